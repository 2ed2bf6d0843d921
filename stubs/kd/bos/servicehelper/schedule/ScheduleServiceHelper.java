// Stand-in for the Kingdee Cosmic platform: dispatches a job: creates the task class
// that the job names and runs it, at once, in the current request context.
package kd.bos.servicehelper.schedule;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.executor.AbstractTask;

public class ScheduleServiceHelper {

	public static String dispatch(JobInfo jobInfo) {
		try {
			AbstractTask task = (AbstractTask) Class.forName(jobInfo.getTaskClassname()).getDeclaredConstructor().newInstance();
			task.execute(RequestContext.get(), jobInfo.getParams());
		} catch (ReflectiveOperationException e) {
			throw new KDException(e);
		}
		return jobInfo.getId();
	}
}
