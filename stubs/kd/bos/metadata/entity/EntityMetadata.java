// Stand-in for the Kingdee Cosmic platform: an entity's metadata; its first entity is the main table.
package kd.bos.metadata.entity;

import java.util.Collections;
import java.util.List;

import kd.bos.entity.EntityMetadataCache;

public class EntityMetadata {

	private final String entityId;

	public EntityMetadata(String entityId) {
		this.entityId = entityId;
	}

	public List<Entity<?, ?>> getEntitys() {
		return Collections.singletonList(new Entity<>(EntityMetadataCache.getDataEntityType(entityId).getAlias()));
	}
}
