// Stand-in for the Kingdee Cosmic platform: a form's view.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {

	IDataModel getModel();

	void showMessage(String message);

	void showForm(FormShowParameter parameter);
}
