// Stand-in for the Kingdee Cosmic platform: a data entity, its values by property name;
// a base-data property holds the referenced DynamicObject, an entry a DynamicObjectCollection.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.MainEntityType;

public class DynamicObject {

	private final MainEntityType dataEntityType;

	private final Map<String, Object> values = new HashMap<>(16);

	public DynamicObject(MainEntityType dataEntityType) {
		this.dataEntityType = dataEntityType;
	}

	public MainEntityType getDataEntityType() {
		return dataEntityType;
	}

	public Object get(String property) {
		return values.get(property);
	}

	public void set(String property, Object value) {
		values.put(property, value);
	}

	/**
	 * True here only once a value was set; the platform's DynamicObject checks its entity type's
	 * properties instead.
	 */
	public boolean containsProperty(String property) {
		return values.containsKey(property);
	}

	public String getString(String property) {
		Object value = get(property);
		return value == null ? null : value.toString();
	}

	public long getLong(String property) {
		Object value = get(property);
		return value == null ? 0L : ((Number) value).longValue();
	}

	public DynamicObject getDynamicObject(String property) {
		return (DynamicObject) get(property);
	}

	public DynamicObjectCollection getDynamicObjectCollection(String property) {
		return (DynamicObjectCollection) values.computeIfAbsent(property, key -> new DynamicObjectCollection());
	}

	public Object getPkValue() {
		return get("id");
	}
}
