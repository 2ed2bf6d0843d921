// Stand-in for the Kingdee Cosmic platform: entity metadata from the database's own catalog:
// entity X is table t_X, property p column fp (id: fid), a TIMESTAMP column a DateTimeProp,
// a column whose comment names an entity a base-data field of that entity.
package kd.bos.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.property.DateTimeProp;

public class EntityMetadataCache {

	private static final Map<String, MainEntityType> CACHE = new ConcurrentHashMap<>(16);

	public static MainEntityType getDataEntityType(String entityName) {
		return CACHE.computeIfAbsent(entityName, EntityMetadataCache::load);
	}

	private static MainEntityType load(String entityName) {
		String table = "t_" + entityName;
		String sql = "select lower(table_name) \"table\", lower(column_name) \"column\", data_type \"type\", remarks \"ref\""
				+ " from information_schema.columns where table_schema = 'PUBLIC' and lower(table_name) in (?, ?) order by ordinal_position";
		try (DataSet columns = DB.queryDataSet("EntityMetadataCache", DBRoute.of("meta"), sql, new Object[]{table, table + "_e"})) {
			if (columns.isEmpty()) {
				return null;
			}
			MainEntityType type = new MainEntityType(entityName, table);
			for (Row column : columns) {
				String name = column.getString("column");
				String property = name.substring(1);
				if (!table.equals(column.getString("table"))) {
					if (!"fid".equals(name) && !"fentryid".equals(name) && !"fseq".equals(name)) {
						type.getEntryProperties().add(property);
					}
				} else if (column.getString("type").startsWith("TIMESTAMP")) {
					DateTimeProp dateTimeProp = new DateTimeProp();
					dateTimeProp.setName(property);
					type.addProperty(dateTimeProp, null);
				} else {
					type.addProperty(() -> property, column.getString("ref"));
				}
			}
			return type;
		}
	}
}
