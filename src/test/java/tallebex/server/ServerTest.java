/*
 * Starts a real server on port 7513 through FxTest's helpers and drives it with Peer clients that
 * log in by nick, join worlds and exchange typed messages. Each test uses its own nicks and mostly
 * its own world, so messages from one test don't reach another's peers if they share a server. The
 * server's GUI state is read through fx, and effects that arrive later are awaited with waitFor,
 * waitConsole or waitSale rather than asserted at once.
 */
package tallebex.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tallebex.server.FxTest.*;

import tallebex.common.ChatMessage;
import tallebex.common.Excavation;
import tallebex.common.ImageData;
import tallebex.common.Message;
import tallebex.common.MessageFromClient;
import tallebex.common.MessageFromServer;
import tallebex.common.Result;
import tallebex.common.Sale;
import tallebex.common.SalesSnap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;

/**
 * The server's jobs, through a real server and clients that speak its protocol.
 */
public class ServerTest {

	@Test
	public void startShowsConsoleAndOneTabPerWorld() {
		final Server svr = server();
		// The tab list is copied to a plain list inside fx's Callable, and the assertions run on
		// that copy.
		List<String> titles = fx(new Callable<List<String>>() {
			public List<String> call() {
				List<String> list = new ArrayList<String>();
				for (Tab tab : svr.tabs.getTabs())
					list.add(tab.getText());
				return list;
			}
		});
		assertEquals("Console", titles.get(0));
		// After Console comes one tab per world, in the order of Server.ROOMS.
		assertEquals(List.of(Server.ROOMS), titles.subList(1, titles.size()));
		waitConsole("Server started at port 7513");
	}

	@Test
	public void worldTabShowsItsMap() throws Exception {
		// Map index 3 belongs to ROOMS[3], the world the digger joins next.
		final GridPane map = server().roomMaps[3];
		Peer digger = new Peer("s1").join(Server.ROOMS[3]);
		digger.send(MessageFromClient.REQUEST_DIG, new Excavation(2, 4, 0));
		digger.next(MessageFromServer.ANSWER_DIG);
		// The grid updates after the answer arrives, so this polls until the cell at column 2, row
		// 4 shows the hole image and the other 24 of the 25 cells show the free image.
		waitFor("a hole at 2,4 among 24 free places", new BooleanSupplier() {
			public boolean getAsBoolean() {
				int holes = 0, free = 0;
				for (Node cell : map.getChildren()) {
					Image image = ((ImageView) cell).getImage();
					// Images are compared by identity with the shared ImageData instances.
					if (GridPane.getColumnIndex(cell) == 2 && GridPane.getRowIndex(cell) == 4)
						holes += image == ImageData.hole ? 1 : 0;
					else
						free += image == ImageData.nohole ? 1 : 0;
				}
				return holes == 1 && free == 24;
			}
		});
	}

	@Test
	public void loginListsWorldsAndRefusesANickOnline() throws Exception {
		Peer peer = new Peer("s2");
		// The first payload after login is the world list.
		assertArrayEquals(Server.ROOMS, (String[]) peer.first);
		waitConsole("s2 joined.");
		// A second login with a nick that is online gets EXISTING_NICKNAME, and then its stream
		// ends with EOF.
		final Peer again = new Peer("s2");
		assertTrue(((Message) again.first).isType(MessageFromServer.EXISTING_NICKNAME));
		assertThrows(EOFException.class, new Executable() {
			public void execute() throws Exception {
				again.in.readObject();
			}
		});
		// Closing at the world list frees the nick
		peer.socket.close();
		final Server svr = server();
		// The nick can be used again only after it has left limbo; logging in before that would
		// race with the removal.
		waitFor("s2 to leave the limbo", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return !svr.limbo.containsKey("s2");
			}
		});
		assertArrayEquals(Server.ROOMS, (String[]) new Peer("s2").first);
	}

	@Test
	public void worldJoinAndLossAreAnnounced() throws Exception {
		Peer first = new Peer("s3a").join("Alderaan");
		waitConsole("s3a joined room Alderaan");
		final Peer second = new Peer("s3b");
		// The second peer sends the join itself instead of using join, so the first peer's next
		// join notice is the one for s3b.
		second.send(MessageFromClient.JOIN_ROOM, "Alderaan");
		assertEquals("s3b", first.next(MessageFromServer.INFO_PLAYER_JOIN).getPayload());
		// Ending the output stream is seen as a disconnect, and the rest of the world is told that
		// the peer left.
		second.socket.shutdownOutput();
		waitConsole("s3b disconnected.");
		assertEquals("s3b", first.next(MessageFromServer.INFO_PLAYER_LEFT).getPayload());
		// The server closes the connection of the one who left
		assertThrows(EOFException.class, new Executable() {
			public void execute() throws Exception {
				second.next(MessageFromServer.INFO_PLAYER_LEFT);
			}
		});
	}

	@Test
	public void mapAndDig() throws Exception {
		Peer digger = new Peer("s4a").join("Azeroth");
		Peer other = new Peer("s4b").join("Azeroth");
		digger.send(MessageFromClient.REQUEST_MAP, null);
		assertEquals(5, ((boolean[][]) digger.next(MessageFromServer.SEND_MAP).getPayload()).length);

		digger.send(MessageFromClient.REQUEST_DIG, new Excavation(1, 3, 0));
		// The answer echoes the excavation, and every other peer in the world gets the updated map
		// with [1][3] set.
		assertEquals(1, ((Excavation) digger.next(MessageFromServer.ANSWER_DIG).getPayload()).getX());
		assertTrue(((boolean[][]) other.next(MessageFromServer.SEND_MAP).getPayload())[1][3]);

		// A dug or out-of-range cell gets no answer: the next message is the map asked for after.
		digger.send(MessageFromClient.REQUEST_DIG, new Excavation(1, 3, 0));
		digger.send(MessageFromClient.REQUEST_DIG, new Excavation(5, 0, 0));
		digger.send(MessageFromClient.REQUEST_DIG, new Excavation(0, -1, 0));
		digger.send(MessageFromClient.REQUEST_MAP, null);
		// next takes one map; the raw read after it must also be a map, which shows that no answer
		// to the three refused digs came in between.
		digger.next(MessageFromServer.SEND_MAP);
		Message next = (Message) digger.in.readObject();
		assertTrue(next.isType(MessageFromServer.SEND_MAP), "only the asked map follows: " + next);

		digger.send(MessageFromClient.REQUEST_DIG_RESULT, new Excavation(1, 3, 0));
		Result result = (Result) digger.next(MessageFromServer.RESULT_DIG).getPayload();
		// The console line holds the excavation's string form and the Result's own toString.
		waitConsole("s4a finished digging at Excavation[1,3 - 0] and found " + result);
	}

	@Test
	public void chatReachesTheWholeWorld() throws Exception {
		Peer sender = new Peer("s5a").join("Gallifrey");
		Peer other = new Peer("s5b").join("Gallifrey");
		sender.send(MessageFromClient.CHAT_SEND_TEXT, new ChatMessage("s5a", "hello", Color.RED));
		// The broadcast reaches every peer in the world, the sender included.
		for (Peer peer : new Peer[] { sender, other }) {
			ChatMessage message = (ChatMessage) peer.next(MessageFromServer.CHAT_BROADCAST_MESSAGE).getPayload();
			assertEquals("s5a: hello", message.getSender() + ": " + message.getText());
		}
	}

	@Test
	public void marketSellsBuysAndExpires() throws Exception {
		Peer seller = new Peer("s6a").join("Oz");
		Peer buyer = new Peer("s6b").join("Oz");
		seller.send(MessageFromClient.SELL_NOW, new Sale("s6a", 40, "RUBY"));
		// The buys below use code 0, the code waitSale awaits for this first sale in Oz.
		waitSale("Oz", 0);
		buyer.send(MessageFromClient.REQUEST_SALES, null);
		assertTrue(buyer.next(MessageFromServer.SALES_LIST).getPayload() instanceof SalesSnap);
		// The seller has the sale listed before it is bought, and still reads the buyer's name
		seller.send(MessageFromClient.REQUEST_SALES, null);
		seller.next(MessageFromServer.SALES_LIST);

		buyer.send(MessageFromClient.BUY_NOW, 0L);
		assertEquals("RUBY", ((Sale) buyer.next(MessageFromServer.BUY_SUCCESSFUL).getPayload()).getGem());
		assertEquals("s6b", ((Sale) seller.next(MessageFromServer.SELL_SUCCESSFUL).getPayload()).getBuyer());
		// The sale was removed when it was bought, so buying the same code again gets
		// SALE_EXPIRED.
		buyer.send(MessageFromClient.BUY_NOW, 0L);
		buyer.next(MessageFromServer.SALE_EXPIRED);

		// Buying from a seller who has left: the buyer goes on being served
		seller.send(MessageFromClient.SELL_NOW, new Sale("s6a", 5, "TOPAZ"));
		waitSale("Oz", 1);
		seller.socket.close();
		// The buyer sees the seller leave, then buys code 1 and still gets a map, so its own
		// connection keeps being served.
		buyer.next(MessageFromServer.INFO_PLAYER_LEFT);
		buyer.send(MessageFromClient.BUY_NOW, 1L);
		buyer.next(MessageFromServer.BUY_SUCCESSFUL);
		buyer.send(MessageFromClient.REQUEST_MAP, null);
		buyer.next(MessageFromServer.SEND_MAP);
	}

	@Test
	public void streamRefusesAClassOutsideTheGame() throws Exception {
		Peer intruder = new Peer("s8a").join("Alagaësia");
		Peer other = new Peer("s8b").join("Alagaësia");
		// A Date sent where a game object is expected makes the server drop the sender, log the
		// class, and tell the world the sender left.
		intruder.send(MessageFromClient.CHAT_SEND_TEXT, new Date());
		waitConsole("s8a disconnected.");
		waitConsole("java.util.Date; Unexpected class in client stream");
		assertEquals("s8a", other.next(MessageFromServer.INFO_PLAYER_LEFT).getPayload());
	}

	@Test
	public void closingTheWindowClosesTheSocket() throws IOException {
		server();
		// A connection succeeds while the server is open; after closeServer the same port refuses
		// connections.
		new Socket("localhost", 7513).close();
		closeServer();
		assertThrows(ConnectException.class, new Executable() {
			public void execute() throws IOException {
				new Socket("localhost", 7513).close();
			}
		});
	}
}
