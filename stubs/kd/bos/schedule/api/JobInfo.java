// Stand-in for the Kingdee Cosmic platform: a job to dispatch.
package kd.bos.schedule.api;

import java.util.Map;

public class JobInfo {

	private String id;

	private String appId;

	private String number;

	private String name;

	private JobType jobType;

	private RouteMode routeMode;

	private long jobPrincipal;

	private long runByUserId;

	private String taskClassname;

	private Map<String, Object> params;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setJobType(JobType jobType) {
		this.jobType = jobType;
	}

	public void setRouteMode(RouteMode routeMode) {
		this.routeMode = routeMode;
	}

	public void setJobPrincipal(long jobPrincipal) {
		this.jobPrincipal = jobPrincipal;
	}

	public void setRunByUserId(long runByUserId) {
		this.runByUserId = runByUserId;
	}

	public String getTaskClassname() {
		return taskClassname;
	}

	public void setTaskClassname(String taskClassname) {
		this.taskClassname = taskClassname;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}
}
