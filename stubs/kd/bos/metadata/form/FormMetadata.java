// Stand-in for the Kingdee Cosmic platform: a form's metadata.
package kd.bos.metadata.form;

public class FormMetadata {

	private final String entityId;

	public FormMetadata(String entityId) {
		this.entityId = entityId;
	}

	public String getEntityId() {
		return entityId;
	}
}
