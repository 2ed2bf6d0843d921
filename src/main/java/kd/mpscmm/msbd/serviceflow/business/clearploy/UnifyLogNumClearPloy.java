/*
 * Count-based cleanup: when the log entity holds more rows than the application maximum, the
 * oldest rows by the date field are selected for deletion. With classification rules, each rule's
 * key selects rows by classname. Its own limit is compared with the recorded count in the matching
 * TransformLogInfo, the oldest excess rows are collected, and that record's clean count and detail
 * text are updated. Without rules, the overall excess is taken in one query. All collected ids go
 * to deleteLogPkId at the end.
 */
package kd.mpscmm.msbd.serviceflow.business.clearploy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.mpscmm.msbd.serviceflow.business.service.UnifyLogClearPloyContext;
import kd.mpscmm.msbd.serviceflow.common.info.TransformLogInfo;
import kd.mpscmm.msbd.serviceflow.common.info.TransformMsInfo;

/**
 * 清理规则-数量
 * 
 */
public class UnifyLogNumClearPloy extends AbstractUnifyLogClearPloy {

	public UnifyLogNumClearPloy(UnifyLogClearPloyContext unifyLogClearContext) {
		super(unifyLogClearContext);
	}

	/**
	 * 数量清理策略
	 * 
	 * @param transformLogInfoList
	 */
	@Override
	public void exeClearPloy(List<TransformLogInfo> transformLogInfoList) {
		UnifyLogClearPloyContext unifyLogClearContext = getUnifyLogClearContext();
		String logEntity = unifyLogClearContext.getLogEntity();// 实体名称
		String appNumber = unifyLogClearContext.getAppNumber();// 应用ID
		List<String> logLevelList = unifyLogClearContext.getLogCleanLevel();// 日志级别
		Long appMaxRecordNum = unifyLogClearContext.getAppMaxRecordNum();// 日志最大条数
		String datePartField = unifyLogClearContext.getDatePartField();// 时间分界线
		Collection<TransformMsInfo> transformInfoList = unifyLogClearContext.getTransformInfoList();// 分类规则
		// The always-true base filter lets msbd_tracklog add its app and level conditions, while
		// other entities count and query all rows.
		QFilter filter = QFilter.of("1=1");
		if ("msbd_tracklog".equals(logEntity)) {
			QFilter appFilter = new QFilter("appid", QCP.equals, appNumber);
			QFilter levelFilter = new QFilter("level", QCP.in, logLevelList);
			filter.and(appFilter).and(levelFilter);
		}
		int size = (int)ORM.create().count(this.getClass().getName(), logEntity, filter.toArray());// 应用日志记录数
		List<Object> deletePkIDList = new ArrayList<>(16);// 需要删除的pk
		// When the total is not above the maximum, nothing is collected, and deleteLogPkId does
		// nothing with the empty list.
		if (size > appMaxRecordNum) {
			// For example, 12000 rows against a maximum of 10000 gives 2000; this value is used
			// only in the branch without rules.
			int deleteSize = size - appMaxRecordNum.intValue();// 即将要删除数量
			if (transformInfoList != null && transformInfoList.size() > 0) {
				for (TransformMsInfo transformInfo : transformInfoList) {
					String msKey = transformInfo.getMsKey();// 关键字
					List<TransformLogInfo> transformLogInfo =
						transformLogInfoList.stream().filter(v -> msKey.equals(v.getMsKey()))
							.collect(Collectors.toList());
					// Only the first record whose key matches is used; a rule with no matching
					// record is skipped, and none of its rows are deleted.
					if (transformLogInfo != null && transformLogInfo.size() > 0) {
						TransformLogInfo logInfo = transformLogInfo.get(0);
						// 日志条数大于服务流最大记录数
						Long msRecordNum = logInfo.getMsRecordNum();
						Long msMaxRecordNum = transformInfo.getMsMaxRecordNum();// 当前配置记录数
						// For example, 800 recorded rows with a limit of 500 gives 300, and at
						// most the 300 oldest rows of that classname are fetched.
						int d_value = msRecordNum.intValue() - msMaxRecordNum.intValue();
						// When the count is not above the limit, d_value is zero or negative, so
						// the block below adds nothing.
						if (msRecordNum > msMaxRecordNum) {
							QFilter msKeyFilter = new QFilter("classname", QCP.equals, msKey);
							try (
								DataSet ids = QueryServiceHelper.queryDataSet(this.getClass().getName(), logEntity, "id",
									new QFilter[] {filter, msKeyFilter}, datePartField.concat(" asc"), d_value);) {
								int pkSize = deletePkIDList.size();
								ids.forEach(value -> deletePkIDList.add(value.getLong("id")));
								// d_value is replaced by the number actually fetched, because the
								// base filter can leave fewer rows than requested; a request for
								// 300 that returns 120 records 120.
								d_value = deletePkIDList.size() - pkSize;// 实际清理数量(只删清理级别的日志)
							}
						}
						Integer cleanNum = logInfo.getCleanNum();// 清理数量
						if (d_value > 0) {
							cleanNum = cleanNum + d_value;
							List<String> cleanDetailList = logInfo.getCleanDetailList();
							cleanDetailList.add(String.format(
								ResManager.loadKDString("数量清理规则,本次清理数据（%d 条）", "UnifyLogNumClearPloy_2",
									"mpscmm-msbd-serviceflow", new Object[0]),
								d_value));
						}
						logInfo.setCleanNum(cleanNum);
					}
				}
			} else {
				// Without rules, the oldest deleteSize rows matching the base filter are taken,
				// regardless of classname.
				try (
					DataSet ids =
						QueryServiceHelper.queryDataSet(this.getClass().getName(), logEntity, "id", filter.toArray(),
							datePartField.concat(" asc"), deleteSize);) {
					ids.forEach(value -> deletePkIDList.add(value.getLong("id")));
				}
			}
		}
		deleteLogPkId(deletePkIDList);
	}
}
