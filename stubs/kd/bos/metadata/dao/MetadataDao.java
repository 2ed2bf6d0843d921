// Stand-in for the Kingdee Cosmic platform: runtime metadata; a form's id is its number,
// its entity the one of the same number, read from the database's catalog.
package kd.bos.metadata.dao;

import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.FormMetadata;

public class MetadataDao {

	public static String getIdByNumber(String number, MetaCategory category) {
		return number;
	}

	public static Object readRuntimeMeta(String id, MetaCategory category) {
		return category == MetaCategory.Form ? new FormMetadata(id) : new EntityMetadata(id);
	}
}
