// Stand-in for the Kingdee Cosmic platform: kinds of job.
package kd.bos.schedule.api;

public enum JobType {
	REALTIME
}
