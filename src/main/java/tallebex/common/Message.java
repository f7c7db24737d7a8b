package tallebex.common;

import java.io.Serializable;

/**
 * A message of the protocol: its kind and an optional payload, which must be serializable.
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	private MessageType type;
	private Object payload;
	
	public Message(MessageType type) {
		// A message without payload carries null, which toString shows as "null".
		this(type, null);
	}
	
	public Message(MessageType type, Object payload) {
		this.type = type;
		this.payload = payload;
	}
	
	public MessageType getType() {
		return type;
	}
	
	public Object getPayload() {
		return payload;
	}
	
	public boolean isType(MessageType type) {
		// Compares by identity, so only the very same constant matches, and a null type matches a
		// message built with a null type.
		return this.type == type;
	}
	
	@Override
	public String toString() {
		return new StringBuilder("Message[").append(type).append(" - ").append(payload).append("]").toString();
	}
}
