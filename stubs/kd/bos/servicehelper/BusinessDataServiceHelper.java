// Stand-in for the Kingdee Cosmic platform: loads data entities from their tables
// (a base-data column's id becomes the referenced DynamicObject, t_X_e the entry "entry").
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

	public static DynamicObject newDynamicObject(String entityName) {
		DynamicObject dataEntity = new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
		dataEntity.set("id", 0L);
		return dataEntity;
	}

	/**
	 * This stub ignores selectProperties and reads every property straight from the database on
	 * each call, with no cache, while the platform's loadFromCache serves entities through its
	 * cache and loads only the properties listed.
	 */
	public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties, QFilter[] filters) {
		MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
		List<Object> params = new ArrayList<>(16);
		String sql = "select * from " + type.getAlias() + " where fid in (select m.fid" + QFilter.from(entityName, filters, false, params) + ")";
		Map<Object, DynamicObject> dataEntities = new LinkedHashMap<>(16);
		try (DataSet rows = DB.queryDataSet(entityName, DBRoute.of("load"), sql, params.toArray())) {
			for (Row row : rows) {
				DynamicObject dataEntity = new DynamicObject(type);
				for (IDataEntityProperty property : type.getProperties()) {
					String name = property.getName();
					dataEntity.set(name, toFieldValue(type, name, row.get("f" + name)));
				}
				if (!type.getEntryProperties().isEmpty()) {
					loadEntry(type, dataEntity);
				}
				dataEntities.put(dataEntity.getPkValue(), dataEntity);
			}
		}
		return dataEntities;
	}

	public static DynamicObject loadSingleFromCache(String entityName, String selectProperties, QFilter[] filters) {
		return loadFromCache(entityName, selectProperties, filters).values().stream().findFirst().orElse(null);
	}

	/**
	 * the value that a property holds: for a base-data property, the referenced data entity
	 */
	public static Object toFieldValue(MainEntityType type, String property, Object value) {
		String baseEntity = type.getBaseEntity(property);
		if (baseEntity == null || value == null || value instanceof DynamicObject) {
			return value;
		}
		return loadSingleFromCache(baseEntity, "id", new QFilter("id", "=", value).toArray());
	}

	private static void loadEntry(MainEntityType type, DynamicObject dataEntity) {
		DynamicObjectCollection entry = dataEntity.getDynamicObjectCollection("entry");
		String sql = "select * from " + type.getAlias() + "_e where fid = ? order by fseq";
		try (DataSet rows = DB.queryDataSet(type.getName(), DBRoute.of("load"), sql, new Object[]{dataEntity.getPkValue()})) {
			for (Row row : rows) {
				DynamicObject entryRow = entry.addNew();
				entryRow.set("id", row.get("fentryid"));
				entryRow.set("seq", row.get("fseq"));
				for (String property : type.getEntryProperties()) {
					entryRow.set(property, row.get("f" + property));
				}
			}
		}
	}
}
