/*
 * Registers UnifyLogManageSaveValidator on the save operation so its checks are applied to the
 * records being saved.
 */
package kd.mpscmm.msbd.serviceflow.opplugin;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;

public class UnifyLogManageSaveOp extends AbstractOperationServicePlugIn {
	public void onAddValidators(AddValidatorsEventArgs args) {
		args.addValidator(new UnifyLogManageSaveValidator());
	}
}
