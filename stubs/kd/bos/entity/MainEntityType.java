// Stand-in for the Kingdee Cosmic platform: an entity's metadata, read from the database's
// catalog of its table t_X (and of t_X_e, its entry "entry") by EntityMetadataCache.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class MainEntityType {

	private final String name;

	private final String alias;

	private final Map<String, IDataEntityProperty> properties = new LinkedHashMap<>(16);

	// base-data property -> the referenced entity
	private final Map<String, String> baseEntities = new HashMap<>(16);

	// properties of the entry rows, besides id and seq
	private final List<String> entryProperties = new ArrayList<>(16);

	MainEntityType(String name, String alias) {
		this.name = name;
		this.alias = alias;
	}

	public String getName() {
		return name;
	}

	/**
	 * the table name
	 */
	public String getAlias() {
		return alias;
	}

	public IDataEntityProperty findProperty(String property) {
		return properties.get(property);
	}

	public Collection<IDataEntityProperty> getProperties() {
		return properties.values();
	}

	void addProperty(IDataEntityProperty property, String baseEntity) {
		properties.put(property.getName(), property);
		if (baseEntity != null && !baseEntity.isEmpty()) {
			baseEntities.put(property.getName(), baseEntity);
		}
	}

	public String getBaseEntity(String property) {
		return baseEntities.get(property);
	}

	public List<String> getEntryProperties() {
		return entryProperties;
	}
}
