// Stand-in for the Kingdee Cosmic platform: one entity (table) of an entity's metadata.
package kd.bos.metadata.entity;

public class Entity<T, U> {

	private final String tableName;

	public Entity(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}
}
