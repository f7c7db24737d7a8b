/*
 * Checks that results and chat messages keep their values through Java serialization, and that
 * gems report and match their colours.
 */
package tallebex.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import tallebex.common.enums.Gem;
import tallebex.common.enums.Relic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

import javafx.scene.paint.Color;

/**
 * What crosses the stream keeps its meaning, and gems show and filter by their colours.
 */
public class CommonTest {

	/**
	 * Writes the object to a byte array and reads it back, a full round trip through object
	 * streams.
	 */
	private static Object copy(Object object) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(object);
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	@Test
	public void resultsAndChatSurviveTheStream() throws Exception {
		Result gem = (Result) copy(new Result(Gem.LAPIS_LAZULI, 2));
		assertEquals(Gem.LAPIS_LAZULI, gem.getCollectable());
		assertEquals(Gem.class, gem.getClassOfCollectable());
		assertEquals(2, gem.getAmmount());
		assertEquals(Relic.BROKEN_VASE, ((Result) copy(new Result(Relic.BROKEN_VASE, 1))).getCollectable());

		ChatMessage chat = (ChatMessage) copy(new ChatMessage("ann", "hi", new Color(1, 0.5, 0, 1)));
		assertEquals("ann: hi", chat.getSender() + ": " + chat.getText());
		// Green at 0.5 comes back as 7F, 127 of 255 rather than 127.5, so the colour crosses as
		// whole channels.
		assertEquals(Color.web("#FF7F00"), chat.getColor());
	}

	@Test
	public void gemColours() {
		assertEquals(Color.rgb(152, 152, 152), Gem.SAPPHIRE.getColor());
		assertEquals(Color.rgb(255, 106, 101), Gem.GARNET.getColor());
		assertTrue(Gem.ZIRCON.isColor("Blue"));
		assertTrue(Gem.OPAL.isColor("Prismatic"));
		assertFalse(Gem.RUBY.isColor("Green"));
		// isColor matches the colour name with its case, so a lower-case "red" fails.
		assertFalse(Gem.RUBY.isColor("red"));
	}
}
