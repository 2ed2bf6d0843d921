// Stand-in for the Kingdee Cosmic platform: who is called back, with which action id, when a shown form closes.
package kd.bos.form;

public class CloseCallBack {

	private final Object plugin;

	private final String actionId;

	public CloseCallBack(Object plugin, String actionId) {
		this.plugin = plugin;
		this.actionId = actionId;
	}

	public String getActionId() {
		return actionId;
	}
}
