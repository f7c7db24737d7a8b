/*
 * Drives the game screen through Game instances that FxTest opens on sockets to the shared server.
 * It acts on the scene graph with synthetic clicks, mouse presses and key events, then polls until
 * the expected state appears. Tests use nicks of their own but share worlds and the one server, so
 * each waits on its own players' traces. The helpers find nodes by child index or label prefix,
 * which ties them to the screen's layout. Two tests build their own streams, one to answer the
 * entry early and one to lose the server, and one runs a client in a separate process.
 */
package tallebex.client.GUI.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tallebex.server.FxTest.*;

import tallebex.common.ImageData;
import tallebex.common.Message;
import tallebex.common.MessageFromServer;
import tallebex.common.enums.Gem;
import tallebex.common.enums.Pick;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

/**
 * The game screen's jobs, each through Game on a real socket to a real server.
 */
public class GameTest {

	/**
	 * Dialogs left open by one test would otherwise satisfy a later waitDialog or break a
	 * dialogs().isEmpty() check.
	 */
	@AfterEach
	public void closeAll() {
		closeDialogs();
	}

	/**
	 * The rows are the children of the VBox inside the gem list's scroll pane, so after a filter
	 * only the shown gems are counted.
	 */
	private static List<Node> gemRows(Game game) {
		return ((VBox) game.getGemList().getContent()).getChildren();
	}

	/**
	 * A row is found by its gem's name label; the label's grandparent is the row, whose first
	 * child is the quantity label that waitQuantity reads.
	 */
	private static Parent gemRow(Game game, Gem gem) {
		return label(game.getGemList(), gem.getName()).getParent().getParent();
	}

	private static void selectGem(Game game, Gem gem) {
		mouse(gemRow(game, gem), MouseEvent.MOUSE_PRESSED);
	}

	/**
	 * Sets the value of the combo at the top of the BorderPane that is the right pane's first
	 * child, on the JavaFX thread where the rows change.
	 */
	private static void filter(final Game game, final GemFilter colour) {
		fx(new Callable<Object>() {
			public Object call() {
				((ComboFilter) ((BorderPane) ((Parent) game.getRight()).getChildrenUnmodifiable().get(0)).getTop()).setValue(colour);
				return null;
			}
		});
	}

	/**
	 * Adds one to the client's stock without the server, then redraws every row so the new
	 * quantity shows before the gem is selected, fed or sold.
	 */
	private static void give(final Game game, final Gem gem) {
		game.getData().addQuantity(gem, 1);
		game.getGemList().updateAllBoxes();
	}

	private static void waitFree(final Game game) {
		waitFor("the dig to end", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return !game.isDigging();
			}
		});
	}

	/**
	 * Both the stock and the row's label must show the quantity, so a change the row has not yet
	 * drawn keeps the wait going.
	 */
	private static void waitQuantity(final Game game, final Gem gem, final int quantity) {
		waitFor(gem + " " + quantity, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return game.getData().getQuantity(gem) == quantity
						&& ((Label) gemRow(game, gem).getChildrenUnmodifiable().get(0)).getText().equals(quantity + "");
			}
		});
	}

	private static void waitLabel(final Node root, final String prefix) {
		waitFor(prefix, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return label(root, prefix) != null;
			}
		});
	}

	private static void say(final Game game, final String text) {
		fx(new Callable<Object>() {
			public Object call() {
				// The chat field is the centre of the bottom of the left pane; an Enter press is
				// fired at it as a typed line would be sent.
				TextField field = (TextField) ((BorderPane) ((BorderPane) game.getLeft()).getBottom()).getCenter();
				field.setText(text);
				KeyEvent.fireEvent(field, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
				return null;
			}
		});
	}

	/**
	 * Selects the gem, presses Sell and posts it for the price.
	 */
	private static void sell(final Game game, Gem gem, final String price) {
		selectGem(game, gem);
		click(game.getBottom(), "Sell");
		final Parent dialog = waitDialog("For how much?").getScene().getRoot();
		fx(new Callable<Object>() {
			public Object call() {
				// Every text field in the dialog gets the price, so the dialog's layout need not
				// be known.
				for (Node node : nodes(dialog))
					if (node instanceof TextField) ((TextField) node).setText(price);
				return null;
			}
		});
		click(dialog, "Post");
	}

	private static Node cell(Game game, int x, int y) {
		return game.getMap().getCell(x, y);
	}

	@Test
	public void chatReachesTheWorld() throws Exception {
		Game first = game("c4a", "Narnia");
		Game second = game("c4b", "Narnia");
		waitChat(first, "c4b joined this world.");
		// A line of only spaces, which the chat check further down shows never reached the other
		// player.
		say(first, "   ");
		say(first, "hello");
		waitChat(second, "c4a: hello");
		waitChat(first, "c4a: hello");
		assertTrue(!chat(second).contains("c4a:    "), "a line of spaces is not sent");
		// A bare peer joins and drops its socket, so the leave notice comes from a lost connection
		// rather than from a Game.
		new Peer("c4c").join("Narnia").socket.close();
		waitChat(second, "c4c left this world.");

		// A server that answers the entry at once, while the game is still being built
		PipedOutputStream toGame = new PipedOutputStream();
		PipedInputStream fromServer = new PipedInputStream(toGame);
		// The answer stream's header is written into the pipe here, before the Game's
		// ObjectInputStream is built, so that constructor reads it at once instead of blocking.
		final ObjectOutputStream answer = new ObjectOutputStream(toGame);
		// The outgoing stream discards every byte; only the count of writes matters.
		ObjectOutputStream out = new ObjectOutputStream(new OutputStream() {
			private int writes;
			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}
			public void write(byte[] b, int off, int len) throws IOException {
				// The first write after the stream header is the entry; the game waits while its answer is read
				if (writes++ != 1) return;
				// The join notice is in the pipe before the entry's write returns, so it is ready
				// the moment the game starts reading.
				answer.writeObject(new Message(MessageFromServer.INFO_PLAYER_JOIN, "c4d"));
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
		});
		// Passes only if the early notice shows in the chat, so it was not lost while the game was
		// being built.
		waitChat(show("c4d", "Narnia", new ObjectInputStream(fromServer), out), "c4d joined this world.");
	}

	@Test
	public void gemListFiltersAndShowsTheSelectedGem() throws Exception {
		Game game = game("c5", "Narnia");
		assertEquals(Gem.values().length, gemRows(game).size());
		filter(game, GemFilter.Red);
		// Red is counted from the gems themselves, so the filter must show exactly the gems for
		// which isColor("Red") holds.
		int red = 0;
		for (Gem gem : Gem.values())
			if (gem.isColor("Red")) {
				red++;
				assertNotNull(label(game.getGemList(), gem.getName()));
			}
		assertEquals(red, gemRows(game).size());
		filter(game, GemFilter.All);
		assertEquals(Gem.values().length, gemRows(game).size());

		selectGem(game, Gem.RUBY);
		assertSame(Gem.RUBY, game.getGemList().getSelectedGem());
		Node row = gemRow(game, Gem.RUBY);
		// The selected row shows the gem's red, green and blue numbers as label texts.
		for (int value : new int[] { Gem.RUBY.getRed(), Gem.RUBY.getGreen(), Gem.RUBY.getBlue() })
			assertNotNull(label(row, value + ""), "shows " + value);
	}

	@Test
	public void mapAndDig() throws Exception {
		final Game digger = game("c6a", "Middle-Earth");
		final Game other = game("c6b", "Middle-Earth");
		// Map puts the map in the centre; Back at the end must put a VBox there again.
		click(digger.getBottom(), "Map");
		assertSame(digger.getMap(), digger.getCenter());
		final Parent cell = (Parent) cell(digger, 0, 0);
		click(cell);
		waitFor("a progress bar", new BooleanSupplier() {
			public boolean getAsBoolean() {
				// Digging is seen as a progress bar added as the cell's last child.
				return cell.getChildrenUnmodifiable().get(cell.getChildrenUnmodifiable().size() - 1) instanceof ProgressBar;
			}
		});
		waitDialog("You found something!");
		waitFor("a gem or the relic's value", new BooleanSupplier() {
			public boolean getAsBoolean() {
				// The dig yields either a gem in stock or money of 260, the starting 250 plus 10,
				// which the waited-for text names as a relic's value.
				return digger.getData().getTotal() > 0 || digger.getData().getMoney() == 250 + 10;
			}
		});
		waitFor("the hole on the other's map", new BooleanSupplier() {
			public boolean getAsBoolean() {
				// The other player in the same world must see cell 0,0 turn to the hole image.
				return ((ImageView) ((Parent) cell(other, 0, 0)).getChildrenUnmodifiable().get(0)).getImage() == ImageData.hole;
			}
		});
		click(digger.getBottom(), "Back");
		assertTrue(digger.getCenter() instanceof VBox);
	}

	@Test
	public void picksAreBoughtAndDigWithTheirLuck() throws Exception {
		final Game game = game("c7a", "Middle-Earth");
		click(game.getBottom(), "Picks");
		PickList picks = game.getPickList();
		mouse(label(picks, "Wooden").getParent(), MouseEvent.MOUSE_PRESSED);
		// The Buy label carries the cost, 150 for wooden.
		click(picks, "Buy for " + Pick.WOODEN.cost);
		// 250 - 150 leaves 100 $ in the top bar.
		waitLabel(game.getTop(), (250 - Pick.WOODEN.cost) + " $");
		assertSame(Pick.WOODEN, picks.getSelectedPick().getPick());

		click(game.getBottom(), "Map");
		click(cell(game, 1, 1));
		// The server logs the dig with the pick's base luck, 10 for wooden.
		waitConsole("c7a started digging at Excavation[1,1 - " + Pick.WOODEN.baseluck + "]");
		// The test expects one dig to take one of the wooden pick's 20 durability points: 19 / 20
		// is 95 %.
		waitLabel(picks, "Durability 95 %");
		// The next dig is clicked only after this one has ended.
		waitFree(game);

		// A worn pick digs with the luck of hands.
		while (picks.getSelectedPick().getDurability() > 0)
			picks.getSelectedPick().decreaseDurability();
		// With durability worn to zero the logged luck must be the hands' 0, not the wooden 10.
		click(cell(game, 2, 1));
		waitConsole("c7a started digging at Excavation[2,1 - " + Pick.HANDS.baseluck + "]");
	}

	@Test
	public void upgradeAndRepairChargeTheShownPriceAndRefreshTheRow() throws Exception {
		Game game = game("c7b", "Middle-Earth");
		click(game.getBottom(), "Picks");
		PickList picks = game.getPickList();
		mouse(label(picks, "Wooden").getParent(), MouseEvent.MOUSE_PRESSED);
		click(picks, "Buy for");
		// After buying, 100 $ remain; adding 150 * 2 - 250 = 50 leaves exactly the first upgrade's
		// 150.
		game.getData().addMoney(Pick.WOODEN.cost * 2 - 250);
		waitLabel(picks, "Upgrade: " + Pick.WOODEN.cost + " $");
		click(picks, "Upgrade:");
		waitLabel(picks, "Level 2");
		// The next upgrade costs double, 300, and luck rises by 5, from 10 to 15.
		waitLabel(picks, "Upgrade: " + Pick.WOODEN.cost * 2 + " $");
		assertNotNull(label(picks, "Luck " + (Pick.WOODEN.baseluck + 5)));
		assertEquals(0, game.getData().getMoney());
		// With 0 $ this upgrade must change nothing: the level stays 2 and no money is taken.
		click(picks, "Upgrade:");
		waitLabel(picks, "Level 2");
		assertEquals(0, game.getData().getMoney());
		assertNull(label(picks, "Level 3"));

		// Ten decreases, half of 20, leave 50 %; updateSelectedBox redraws the row since the pick
		// changed outside the UI.
		for (int i = 0; i < Pick.WOODEN.getDurability() / 2; i++)
			picks.getSelectedPick().decreaseDurability();
		picks.updateSelectedBox();
		// A quarter of the cost, 150 / 4 = 37 in integer division, is the price shown at half
		// wear.
		int repair = Pick.WOODEN.cost / 4;
		waitLabel(picks, "Repair: " + repair + " $");
		click(picks, "Repair:");
		// With 0 $ the repair must be refused.
		assertNull(label(picks, "Durability 100 %"), "too little money repairs nothing");
		game.getData().addMoney(repair);
		click(picks, "Repair:");
		waitLabel(picks, "Durability 100 %");
		// Once repaired, the price drops to 0 and the 37 $ are spent.
		waitLabel(picks, "Repair: 0 $");
		assertEquals(0, game.getData().getMoney());
	}

	@Test
	public void feedingUsesTheSelectedGem() throws Exception {
		Game game = game("c8a", "Narnia");
		// Feeding before any gem is owned or selected must open no dialog.
		click(game.getBottom(), "Feed");
		give(game, Gem.RUBY);
		click(game.getBottom(), "Feed");
		assertTrue(dialogs().isEmpty(), "nothing selected, nothing fed");
		selectGem(game, Gem.RUBY);
		click(game.getBottom(), "Feed");
		// 36 is the sum of ruby's red, green and blue gains checked in ClientRulesTest: 24 + 9 +
		// 3.
		waitDialog("Congratulations!\nYou got 36 points!");
		waitQuantity(game, Gem.RUBY, 0);
		closeDialogs();
		click(game.getBottom(), "Feed");
		assertTrue(dialogs().isEmpty(), "none left, nothing fed");
	}

	@Test
	public void feedingAfterAFilterFeedsOnlyAShownGem() throws Exception {
		Game game = game("c8b", "Narnia");
		give(game, Gem.RUBY);
		give(game, Gem.TOPAZ);
		selectGem(game, Gem.RUBY);
		// Ruby is not green, so the Green filter hides the selected ruby and Feed must leave it in
		// stock.
		filter(game, GemFilter.Green);
		click(game.getBottom(), "Feed");
		assertEquals(1, game.getData().getQuantity(Gem.RUBY));
		// Topaz stays listed under Green, so it can be selected and fed.
		selectGem(game, Gem.TOPAZ);
		click(game.getBottom(), "Feed");
		waitQuantity(game, Gem.TOPAZ, 0);
	}

	@Test
	public void sellingPutsTheGemOnSale() throws Exception {
		Game seller = game("c9a", "Westeros");
		Game buyer = game("c9b", "Westeros");
		give(seller, Gem.OPAL);
		sell(seller, Gem.OPAL, "40");
		waitQuantity(seller, Gem.OPAL, 0);
		// The first sale in Westeros is expected to get code 0; waiting for it on the server keeps
		// the buyer from asking for the list before the post arrives.
		waitSale("Westeros", 0);
		click(buyer.getBottom(), "Buy");
		waitDialog("Buy for 40 $");
		assertNotNull(label(buyer.getSalesDialog().getScene().getRoot(), "sold by c9a"));

		// A price that is not a whole number is refused with a word, and the gem stays
		give(seller, Gem.RUBY);
		// A price that is not a number must leave the ruby in stock.
		sell(seller, Gem.RUBY, "forty");
		waitDialog("The price must be a whole number.");
		assertEquals(1, seller.getData().getQuantity(Gem.RUBY));
	}

	@Test
	public void buyingPaysTheSellerOnce() throws Exception {
		final Game seller = game("c10a", "Alderaan");
		final Game buyer = game("c10b", "Alderaan");
		final Game late = game("c10c", "Alderaan");
		give(seller, Gem.CORAL);
		sell(seller, Gem.CORAL, "30");
		waitQuantity(seller, Gem.CORAL, 0);
		waitSale("Alderaan", 0);
		// Both buyers open the sales list while the coral is still for sale.
		for (final Game game : new Game[] { buyer, late }) {
			click(game.getBottom(), "Buy");
			waitFor("the sales list", new BooleanSupplier() {
				public boolean getAsBoolean() {
					return game.getSalesDialog() != null && label(game.getSalesDialog().getScene().getRoot(), "Buy for 30 $") != null;
				}
			});
		}
		// Taking 240 leaves 10 $, below the 30 $ price, so this click should not buy; the money is
		// restored so the final check of 250 holds.
		late.getData().addMoney(-240);
		click(late.getSalesDialog().getScene().getRoot(), "Buy for 30 $");
		late.getData().addMoney(240);

		click(buyer.getSalesDialog().getScene().getRoot(), "Buy for 30 $");
		waitDialog("Transfer Complete!");
		waitDialog("Your item was purchased!");
		waitQuantity(buyer, Gem.CORAL, 1);
		// The buyer pays 30, 250 - 30 = 220, and the seller gets 250 + 30 = 280.
		assertEquals(220, buyer.getData().getMoney());
		waitFor("the seller's money", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return seller.getData().getMoney() == 280;
			}
		});
		// The late buyer, now able to pay, finds the sale gone and keeps 250.
		click(late.getSalesDialog().getScene().getRoot(), "Buy for 30 $");
		waitDialog("Sale Expired :(");
		assertEquals(250, late.getData().getMoney());
	}

	@Test
	public void departingLeavesTheWorld() throws Exception {
		// The peer joins first so it receives the other client's join and leave notices.
		Peer other = new Peer("c11b").join("Oz");
		// The client runs in a new JVM on this test's classpath, since Depart ends its process;
		// its output is discarded.
		Process client = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), DepartClient.class.getName(), "c11a", "Oz")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals("c11a", other.next(MessageFromServer.INFO_PLAYER_JOIN).getPayload());
		// The newline unblocks DepartClient's read of standard input, so it presses Depart.
		client.getOutputStream().write('\n');
		client.getOutputStream().flush();
		assertTrue(client.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, client.exitValue());
		waitConsole("c11a disconnected.");
		assertEquals("c11a", other.next(MessageFromServer.INFO_PLAYER_LEFT).getPayload());
	}

	@Test
	public void serverGoneEndsTheGame() throws Exception {
		// A listener on a free loopback port plays the server; the shared server takes no part.
		ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Socket socket = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
		Socket accepted = listener.accept();
		// Writing the stream header first lets the game's ObjectInputStream, built just after,
		// read it instead of blocking.
		new ObjectOutputStream(accepted.getOutputStream());
		show("c12", "Oz", new ObjectInputStream(socket.getInputStream()), new ObjectOutputStream(socket.getOutputStream()));
		// Closing the accepted socket ends the game's input, which must be reported as the server
		// closing.
		accepted.close();
		listener.close();
		waitDialog("Server Closed");
		assertNotNull(waitDialog("Exit Game"));
	}
}
