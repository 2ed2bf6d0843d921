// Stand-in for the Kingdee Cosmic platform: an operation's service plug-in.
package kd.bos.entity.plugin;

public abstract class AbstractOperationServicePlugIn {

	public void onAddValidators(AddValidatorsEventArgs args) {
	}
}
