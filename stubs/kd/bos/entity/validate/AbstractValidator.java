// Stand-in for the Kingdee Cosmic platform: an operation's validator; the operation hands in
// the data entities, runs validate() and reads the messages.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

	protected List<ExtendedDataEntity> dataEntities = new ArrayList<>(16);

	private final List<String> messages = new ArrayList<>(16);

	public abstract void validate();

	public void addMessage(ExtendedDataEntity dataEntity, String message, ErrorLevel level) {
		messages.add(message);
	}

	public void setDataEntities(List<ExtendedDataEntity> dataEntities) {
		this.dataEntities = dataEntities;
	}

	public List<String> getMessages() {
		return messages;
	}
}
