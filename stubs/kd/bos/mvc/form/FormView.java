// Stand-in for the Kingdee Cosmic platform: the form the platform opens over one data entity
// with one plug-in: it registers the plug-in's listeners, fires click for a registered control and
// propertyChanged for a changed value, and keeps the messages and forms that it was asked to show.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class FormView implements IFormView, IDataModel {

	private final DynamicObject dataEntity;

	private final AbstractFormPlugin plugIn;

	private final List<String> messages = new ArrayList<>(16);

	private final List<FormShowParameter> shownForms = new ArrayList<>(16);

	public FormView(DynamicObject dataEntity, AbstractFormPlugin plugIn) {
		this.dataEntity = dataEntity;
		this.plugIn = plugIn;
		plugIn.setView(this);
		plugIn.registerListener(new EventObject(this));
	}

	public void click(String key) {
		if (plugIn.getClickListeners().contains(key)) {
			plugIn.click(new EventObject(new Control(key)));
		}
	}

	@Override
	public IDataModel getModel() {
		return this;
	}

	@Override
	public void showMessage(String message) {
		messages.add(message);
	}

	@Override
	public void showForm(FormShowParameter parameter) {
		shownForms.add(parameter);
	}

	public List<String> getMessages() {
		return messages;
	}

	public List<FormShowParameter> getShownForms() {
		return shownForms;
	}

	@Override
	public Object getValue(String key) {
		return dataEntity.get(key);
	}

	@Override
	public void setValue(String key, Object value) {
		Object newValue = BusinessDataServiceHelper.toFieldValue(dataEntity.getDataEntityType(), key, value);
		Object oldValue = dataEntity.get(key);
		dataEntity.set(key, newValue);
		if (!Objects.equals(oldValue, newValue)) {
			plugIn.propertyChanged(new PropertyChangedArgs(() -> key, new ChangeData[]{new ChangeData(newValue)}));
		}
	}

	@Override
	public DynamicObject getDataEntity() {
		return dataEntity;
	}
}
