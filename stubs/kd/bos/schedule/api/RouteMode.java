// Stand-in for the Kingdee Cosmic platform: how a job is routed to a node.
package kd.bos.schedule.api;

public enum RouteMode {
	RAMDOM
}
