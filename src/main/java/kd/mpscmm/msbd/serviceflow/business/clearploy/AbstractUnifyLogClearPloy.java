/*
 * Base for log-cleanup strategies that share one context, which holds the log entity, its table
 * name, a filter string and the limits. Each subclass implements exeClearPloy to collect primary
 * keys of log rows and passes them to deleteLogPkId. deleteLogPkId splits the keys with
 * BATCH_COUNT and runs a parameterized delete by fid on the scm route. getCleanFilter turns the
 * JSON condition held in the context into QFilters built against the log entity's metadata.
 * createLogClearPloy builds the count, time and filter strategies in that order, all sharing the
 * same context.
 */
package kd.mpscmm.msbd.serviceflow.business.clearploy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.mpscmm.msbd.serviceflow.business.service.UnifyLogClearPloyContext;
import kd.mpscmm.msbd.serviceflow.business.service.UnifyLogController;
import kd.mpscmm.msbd.serviceflow.common.info.TransformLogInfo;

/**
 * 业务日志清理策略
 * 
 */
public abstract class AbstractUnifyLogClearPloy {

	public static final Log log = LogFactory.getLog(AbstractUnifyLogClearPloy.class);

	/**
	 * 执行批次
	 */
	private static final int BATCH_COUNT = 10000;

	/**
	 * 清理上下文
	 */
	public UnifyLogClearPloyContext unifyLogClearContext;

	public AbstractUnifyLogClearPloy(UnifyLogClearPloyContext unifyLogClearContext) {
		this.unifyLogClearContext = unifyLogClearContext;
	}

	/**
	 * A null or empty list issues no SQL; otherwise the keys are split by
	 * UnifyLogController.partition using BATCH_COUNT, and each part is one batch execution.
	 */
	public void deleteLogPkId(List<Object> pks) {
		if (pks != null && pks.size() > 0) {
			String logEntityTableName = unifyLogClearContext.getLogEntityTableName();
			List<List<Object>> partitionList = UnifyLogController.partition(pks, BATCH_COUNT);
			for (List<Object> pkListParameter : partitionList) {
				// Each key becomes a one-element parameter row that binds the single placeholder
				// in the delete statement.
				List<Object[]> deleteList = pkListParameter.stream().map(v -> new Object[] { v })
					.collect(Collectors.toList());
				exeDeleteSql(deleteList, logEntityTableName);
			}
		}
	}

	/**
	 * 由于实体里是过滤字符串，则需要使用FilterBuilder转换成QFilter
	 * 
	 * @return
	 */
	public List<QFilter> getCleanFilter() {
		String cleanFilterStr = unifyLogClearContext.getCleanFilterStr();
		// The context string must be a serialized CRCondition; UnifyLogOtherClearPloy returns
		// early on a blank string before calling this.
		CRCondition condition = SerializationUtils.fromJsonString(cleanFilterStr, CRCondition.class);
		FilterCondition filterCondition = condition.getFilterCondition();
		// The filter is resolved against the log entity's data entity type, so the field names in
		// the condition must belong to that entity.
		FilterBuilder fb = new FilterBuilder(
			EntityMetadataCache.getDataEntityType(unifyLogClearContext.getLogEntity()), filterCondition);
		fb.buildFilter();
		return fb.getQFilters();
	}

	/**
	 * 抽取sql进行执行
	 * 
	 * @param deleteList
	 * @param logEntityTableName
	 */
	public void exeDeleteSql(List<Object[]> deleteList, String logEntityTableName) {
		// The table name comes from the context and is formatted into the statement, while the key
		// values are bound as parameters; rows are matched on the fid column.
		String deleteSql = String.format("delete  from  %s  where  fid=?", logEntityTableName);
		DB.executeBatch(DBRoute.of("scm"), deleteSql, deleteList);
	}

	/**
	 * Returns true only when metadata for the log entity loads and it declares the named property;
	 * a missing entity or a missing field both give false.
	 */
	public boolean checkFieldIsExist(String field) {
		String logEntity = unifyLogClearContext.getLogEntity();
		MainEntityType entityType = MetadataServiceHelper.getDataEntityType(logEntity);
		boolean flag = false;
		if (entityType != null) {
			IDataEntityProperty property = entityType.findProperty(field);
			if (property != null) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 工厂模式 构造清理策略
	 */
	public static List<AbstractUnifyLogClearPloy> createLogClearPloy(
		final UnifyLogClearPloyContext unifyLogClearContext) {
		// All three strategies receive the same context instance, so any change one of them makes
		// to it is seen by the others.
		List<AbstractUnifyLogClearPloy> exePloyList = new ArrayList<>(16);
		Collections.addAll(exePloyList,
			new AbstractUnifyLogClearPloy[] {new UnifyLogNumClearPloy(unifyLogClearContext),
				new UnifyLogTimeClearPloy(unifyLogClearContext),
				new UnifyLogOtherClearPloy(unifyLogClearContext)});
		return exePloyList;
	}

	/**
	 * Implementations are given per-classification records and add their own removed-row counts
	 * and detail lines to those records.
	 */
	public abstract void exeClearPloy(List<TransformLogInfo> transformLogInfoList);

	public UnifyLogClearPloyContext getUnifyLogClearContext() {
		return unifyLogClearContext;
	}

}
