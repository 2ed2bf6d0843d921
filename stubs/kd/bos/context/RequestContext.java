// Stand-in for the Kingdee Cosmic platform: the one current request context (user, trace id),
// seen on background threads too.
package kd.bos.context;

import kd.bos.dataentity.utils.Uuid16;

public class RequestContext {

	private static final RequestContext CURRENT = new RequestContext();

	private String userId;

	private String traceId = Uuid16.create().toString();

	public static RequestContext get() {
		return CURRENT;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getCurrUserId() {
		return userId == null ? 0L : Long.parseLong(userId);
	}

	public String getTraceId() {
		return traceId;
	}
}
