// Stand-in for the Kingdee Cosmic platform: a form plug-in; the platform hands in the view
// and fires the events.
package kd.bos.form.plugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;

public abstract class AbstractFormPlugin {

	private IFormView view;

	private final List<String> clickListeners = new ArrayList<>(16);

	public void setView(IFormView view) {
		this.view = view;
	}

	public IFormView getView() {
		return view;
	}

	public IDataModel getModel() {
		return view.getModel();
	}

	public void addClickListeners(String... keys) {
		clickListeners.addAll(Arrays.asList(keys));
	}

	public List<String> getClickListeners() {
		return clickListeners;
	}

	public void registerListener(EventObject e) {
	}

	public void click(EventObject evt) {
	}

	public void propertyChanged(PropertyChangedArgs e) {
	}

	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
	}

	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
	}
}
