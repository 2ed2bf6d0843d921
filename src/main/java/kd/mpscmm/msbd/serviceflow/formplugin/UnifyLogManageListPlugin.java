/*
 * When the list's "clean" operation starts, this collects the primary keys of the selected
 * log-management rows and dispatches a realtime schedule job that runs the log clear service with
 * those keys. beforeDoOperation builds the job through getJobInfo, attaches the keys as a JSON
 * string parameter and hands the job to ScheduleServiceHelper. The operation itself is not
 * cancelled here.
 */
package kd.mpscmm.msbd.serviceflow.formplugin;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.Uuid16;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.api.RouteMode;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

public class UnifyLogManageListPlugin extends AbstractListPlugin {
	public static final String LOG_CLEAN_SERVICE = "kd.mpscmm.msbd.serviceflow.business.service.UnifyLogClearService";

	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		FormOperate formOperate = (FormOperate) args.getSource();
		if ("clean".equals(formOperate.getOperateKey())) {
			JobInfo jobInfo = getJobInfo();
			ListSelectedRowCollection selectedRows = args.getListSelectedData();
			// Collecting into a set passes each selected key once even if it appears in several
			// rows. With no selection, the job is still dispatched with an empty key set.
			Set<Object> primaryKeyValueSet = selectedRows.stream()
					.map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toSet());
			Map<String, Object> parameter = new HashMap<>(16);
			parameter.put("primaryKeyValueStr", SerializationUtils.toJsonString(primaryKeyValueSet));
			jobInfo.setParams(parameter);
			ScheduleServiceHelper.dispatch(jobInfo);
		}
	}

	private JobInfo getJobInfo() {
		JobInfo jobinfo = new JobInfo();
		jobinfo.setAppId("msbd");
		jobinfo.setJobType(JobType.REALTIME);
		jobinfo.setJobPrincipal(RequestContext.get().getCurrUserId());
		jobinfo.setNumber("UnifyLog.UnifyLogClearService");
		jobinfo.setName("UnifyLog.UnifyLogClearService");
		// A fresh id on every call makes each clean request its own job. The principal and the
		// run-as user both come from the current request's user.
		jobinfo.setId(Uuid16.create().toString());
		jobinfo.setRunByUserId(RequestContext.get().getCurrUserId());
		jobinfo.setRouteMode(RouteMode.RAMDOM);
		jobinfo.setTaskClassname(LOG_CLEAN_SERVICE);
		return jobinfo;
	}
}
