// Stand-in for the Kingdee Cosmic platform: a form's data model.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataModel {

	Object getValue(String key);

	void setValue(String key, Object value);

	DynamicObject getDataEntity();
}
