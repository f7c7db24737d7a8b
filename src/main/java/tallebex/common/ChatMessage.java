/*
 * Carries one chat line between client and server. The colour is kept as a hex string so the
 * object serializes, and getColor turns it back into a JavaFX Color.
 */
package tallebex.common;

import java.io.Serializable;

import javafx.scene.paint.Color;

public class ChatMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sender;
	private String text;
	private String color;

	public ChatMessage(String sender, String text, Color color) {
		this.sender = sender;
		this.text = text;
		// Each 0.0 to 1.0 channel is scaled and truncated, so a channel of 0.5 gives 127, written
		// as 7F.
		this.color = String.format( "#%02X%02X%02X",
				(int)( color.getRed() * 255 ),
				(int)( color.getGreen() * 255 ),
				(int)( color.getBlue() * 255 ) );
	}
	
	public String getSender() {
		return sender;
	}
	
	public String getText() {
		return text;
	}
	
	public Color getColor() {
		return Color.web(color);
	}
}
