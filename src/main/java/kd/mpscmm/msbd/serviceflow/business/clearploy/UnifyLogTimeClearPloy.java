/*
 * Age-based cleanup: deletes log rows whose date field is earlier than today minus the configured
 * number of retention days. With classification rules, each rule selects rows of its classname
 * that are older than either the global cutoff or the rule's own cutoff. Counts of those rows go
 * into the matching TransformLogInfo records. Without rules, only the global cutoff applies. All
 * collected ids are passed to deleteLogPkId.
 */
package kd.mpscmm.msbd.serviceflow.business.clearploy;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.mpscmm.msbd.serviceflow.business.service.UnifyLogClearPloyContext;
import kd.mpscmm.msbd.serviceflow.common.info.TransformLogInfo;
import kd.mpscmm.msbd.serviceflow.common.info.TransformMsInfo;

/**
 * 清理规则-时间
 * 
 */
public class UnifyLogTimeClearPloy extends AbstractUnifyLogClearPloy {

	public UnifyLogTimeClearPloy(UnifyLogClearPloyContext unifyLogClearContext) {
		super(unifyLogClearContext);
	}

	/**
	 * 时间清理策略
	 * 
	 * @param transformLogInfoList
	 */
	@Override
	public void exeClearPloy(List<TransformLogInfo> transformLogInfoList) {
		UnifyLogClearPloyContext unifyLogClearContext = getUnifyLogClearContext();
		String logEntity = unifyLogClearContext.getLogEntity();// 实体名称
		String appNumber = unifyLogClearContext.getAppNumber();// 应用ID
		List<String> logLevelList = unifyLogClearContext.getLogCleanLevel();// 日志级别
		String datePartField = unifyLogClearContext.getDatePartField();// 时间分界线
		Collection<TransformMsInfo> transformInfoList = unifyLogClearContext.getTransformInfoList();// 分类规则
		String maxTime = unifyLogClearContext.getMaxTime();// 最大保留日志的时间(天)
		// The always-true base filter gets app and level conditions only for msbd_tracklog; other
		// entities are queried across all rows.
		QFilter filter = QFilter.of("1=1");
		if ("msbd_tracklog".equals(logEntity)) {
			QFilter appFilter = new QFilter("appid", QCP.equals, appNumber);
			QFilter levelFilter = new QFilter("level", QCP.in, logLevelList);
			filter.and(appFilter).and(levelFilter);
		}
		LocalDate localDate = LocalDate.now();
		// maxTime must parse as a whole number of days, or parseLong throws; for example, "30"
		// keeps the last 30 days and matches rows dated before today minus 30.
		LocalDate limitDate = localDate.minusDays(Long.parseLong(maxTime));
		// The comparison is strictly less than, so rows dated exactly on the cutoff are kept; this
		// filter is used only in the branch without rules.
		QFilter timeLimitFilter = new QFilter(datePartField, QCP.less_than, limitDate);
		List<Object> deletePkIDList = new ArrayList<>(16);// 需要删除的pk
		if (transformInfoList != null && transformInfoList.size() > 0) {
			for (TransformMsInfo transformInfo : transformInfoList) {
				String msKey = transformInfo.getMsKey();// 关键字
				String msMaxTime = transformInfo.getMsMaxTime();// 当前配置最大日志保留时间(天)
				QFilter msTimeLimitFilter = new QFilter(datePartField, QCP.less_than, limitDate);
				// The OR matches rows older than either cutoff, so the shorter retention applies:
				// a global 30 with a rule of 7 removes rows older than 7 days, while a rule of 90
				// still removes rows older than 30.
				msTimeLimitFilter.or(datePartField, QCP.less_than, localDate.minusDays(Long.parseLong(msMaxTime)));
				QFilter msKeyFilter = new QFilter("classname", QCP.equals, msKey);
				List<TransformLogInfo> transformLogInfo =
					transformLogInfoList.stream().filter(v -> msKey.equals(v.getMsKey())).collect(Collectors.toList());
				// Only the first matching record is used; a rule with no matching record skips the
				// query, and none of that classname's rows are deleted.
				if (transformLogInfo != null && transformLogInfo.size() > 0) {
					TransformLogInfo logInfo = transformLogInfo.get(0);
					int d_value = 0;
					try (DataSet ids = QueryServiceHelper.queryDataSet(this.getClass().getName(), logEntity, "id",
						new QFilter[] {filter, msTimeLimitFilter, msKeyFilter}, datePartField.concat(" asc"));) {
						// d_value counts exactly the ids added for this rule, so the recorded
						// count matches what will be deleted.
						for (Row value : ids) {
							deletePkIDList.add(value.getLong("id"));
							d_value++;
						}
						Integer cleanNum = logInfo.getCleanNum();// 清理数量
						if (d_value > 0) {
							cleanNum = cleanNum + d_value;
							List<String> cleanDetailList = logInfo.getCleanDetailList();
							cleanDetailList.add(String.format(
								ResManager.loadKDString("时间清理规则,本次清理数据（%d 条）", "UnifyLogTimeClearPloy_2",
									"mpscmm-msbd-serviceflow", new Object[0]),
								d_value));
						}
						// The count is written back even when unchanged, so the record always
						// holds the total after this strategy.
						logInfo.setCleanNum(cleanNum);
					}
				}
			}
		} else {
			// Without rules, all rows older than the global cutoff that match the base filter are
			// collected, whatever their classname.
			try (
				DataSet ids = QueryServiceHelper.queryDataSet(this.getClass().getName(), logEntity, "id",
					new QFilter[] {filter, timeLimitFilter}, datePartField.concat(" asc"));) {
				ids.forEach(value -> deletePkIDList.add(value.getLong("id")));
			}
		}
		deleteLogPkId(deletePkIDList);
	}
}
