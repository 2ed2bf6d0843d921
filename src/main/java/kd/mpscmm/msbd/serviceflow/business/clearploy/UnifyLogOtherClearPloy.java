/*
 * Filter-based cleanup: deletes every log row that matches the condition string configured in the
 * context. When the entity has an appid field, the rows are narrowed to the application. With
 * classification rules, rows are also restricted to the rules' keys through classname.
 * Per-classname counts of the selected rows are then added to the matching TransformLogInfo
 * records. The collected ids are deleted in batches through deleteLogPkId.
 */
package kd.mpscmm.msbd.serviceflow.business.clearploy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.mpscmm.msbd.serviceflow.business.service.UnifyLogClearPloyContext;
import kd.mpscmm.msbd.serviceflow.common.info.TransformLogInfo;
import kd.mpscmm.msbd.serviceflow.common.info.TransformMsInfo;

/**
 * 清理规则-过滤其他
 * 
 */
public class UnifyLogOtherClearPloy extends AbstractUnifyLogClearPloy {

	public UnifyLogOtherClearPloy(UnifyLogClearPloyContext unifyLogClearContext) {
		super(unifyLogClearContext);
	}

	/**
	 * 过滤条件清理策略
	 * 
	 * @param transformLogInfoList
	 */
	@Override
	public void exeClearPloy(List<TransformLogInfo> transformLogInfoList) {
		UnifyLogClearPloyContext unifyInfo = getUnifyLogClearContext();
		String cleanFilterStr = unifyInfo.getCleanFilterStr();
		// A blank condition means this strategy deletes nothing, and the JSON parse in
		// getCleanFilter is skipped.
		if (StringUtils.isBlank(cleanFilterStr)) {
			return;
		}
		List<QFilter> filter = new ArrayList<>(16);// 清理条件
		List<QFilter> cleanFilterList = getCleanFilter();
		if (cleanFilterList != null) {
			filter.addAll(cleanFilterList);
		}
		// The app condition is added only when the entity declares appid; entities without it are
		// filtered on the configured condition alone.
		boolean flag = checkFieldIsExist("appid");
		if (flag) {
			QFilter appFilter = new QFilter("appid", QCP.equals, unifyInfo.getAppNumber());
			filter.add(appFilter);
		}
		String logEntity = unifyInfo.getLogEntity();// 实体名称
		List<Object> deletePkIdList = new ArrayList<>(16);
		Collection<TransformMsInfo> transformInfoList = unifyLogClearContext.getTransformInfoList();// 分类规则
		if (transformInfoList != null && transformInfoList.size() > 0) {
			// The keys are collected into a set, so duplicate rule keys produce one IN value each.
			Set<String> msKeyList = transformInfoList.stream().map(v -> v.getMsKey()).collect(Collectors.toSet());
			QFilter msKeyFilterList = new QFilter("classname", QCP.in, msKeyList);
			filter.add(msKeyFilterList);
			// No ordering is requested because every matching row is deleted, not just the oldest
			// ones.
			try (
				DataSet cleanList = QueryServiceHelper.queryDataSet(this.getClass().getName(), logEntity, "id, classname",
					filter.toArray(new QFilter[] {}), null);) {
				// 带出待清理日志id数据集
				try (DataSet deleteIdList = cleanList.copy();) {
					for (Row row : deleteIdList) {
						deletePkIdList.add(row.getLong("id"));
					}
				}
				// Produces one row per classname with its id count; for example, three rows of A
				// and two of B give (A,3) and (B,2).
				DataSet ids =  cleanList.groupBy(new String[]{"classname"}).count("id").finish();
				for (Row row : ids) {
					String className = row.getString("classname");
					List<TransformLogInfo> transformLogInfo = transformLogInfoList.stream()
							.filter(v -> className.equals(v.getMsKey())).collect(Collectors.toList());
					// Rows whose classname has no matching record are still deleted but are not
					// counted anywhere.
					if (transformLogInfo != null && transformLogInfo.size() > 0) {
						TransformLogInfo logInfo = transformLogInfo.get(0);
						Integer cleanNum = logInfo.getCleanNum();// 清理数量
						Integer idCount = row.getInteger("id");
						if(idCount>0){
							cleanNum = cleanNum + idCount;
							List<String> cleanDetailList = logInfo.getCleanDetailList();
							cleanDetailList.add(String.format(
									ResManager.loadKDString("条件清理规则,本次清理数据（%d 条）", "UnifyLogOtherClearPloy_0", "mpscmm-msbd-serviceflow"), idCount));
							logInfo.setCleanNum(cleanNum);
						}
					}
				}
			}
		} else {
			// Without rules, every row matching the condition, and the app filter when present, is
			// collected, whatever its classname.
			try (
				DataSet ids = QueryServiceHelper.queryDataSet(this.getClass().getName(), logEntity, "id",
					filter.toArray(new QFilter[] {}), null);) {
				ids.forEach(value -> deletePkIdList.add(value.getLong("id")));
			}
		}
		deleteLogPkId(deletePkIdList);
	}
}
