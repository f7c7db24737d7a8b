/*
 * Opens real login windows on the JavaFX thread and drives them with synthetic clicks. It checks
 * the monster designer, the answers a login can get and the switch to the game screen once a world
 * is chosen. Logins go to the shared server FxTest keeps on port 7513; one test closes it and
 * listens on that port with a silent socket of its own.
 */
package tallebex.client.GUI.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tallebex.server.FxTest.*;

import tallebex.client.GUI.SimpleButton;
import tallebex.client.GUI.SimpleColorPicker;
import tallebex.client.GUI.game.Game;
import tallebex.server.Server;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.effect.Blend;
import javafx.scene.effect.ColorInput;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.stage.Stage;

/**
 * The login window's jobs: designing the monster, logging in and entering a world.
 */
public class LoginScreenTest {

	/**
	 * Error dialogs left by one test would otherwise satisfy the next test's waitDialog.
	 */
	@AfterEach
	public void closeAll() {
		closeDialogs();
	}

	/**
	 * Opens a login window, types the nick and presses Login, as a player would.
	 * 
	 * @return the bottom row, where the world buttons appear
	 */
	private static HBox login(final String nick) {
		startFx();
		System.setProperty("tallebex.host", "localhost");
		final HBox bottom = fx(new Callable<HBox>() {
			public HBox call() {
				Stage stage = new Stage();
				new LoginScreen().start(stage);
				// The login row is the third child of the root's first VBox, with the nick field
				// as its first child.
				HBox bottom = (HBox) ((VBox) stage.getScene().getRoot().getChildrenUnmodifiable().get(0)).getChildren().get(2);
				((TextField) bottom.getChildren().get(0)).setText(nick);
				return bottom;
			}
		});
		// The same row later holds the world buttons, so it is returned to be polled.
		click(bottom, "Login");
		return bottom;
	}

	private static List<Node> worlds(HBox bottom) {
		return bottom.getChildren();
	}

	@Test
	public void designerCyclesPartsAndTintsThem() {
		startFx();
		final MonsterPick pick = fx(new Callable<MonsterPick>() {
			public MonsterPick call() {
				Game.stage = new Stage();
				MonsterPick pick = new MonsterPick();
				Game.stage.setScene(new Scene(pick));
				Game.stage.show();
				return pick;
			}
		});
		List<Node> parts = ((Parent) pick.getCenter()).getChildrenUnmodifiable();
		// The fourth part is the eyes; two presses of the eyes button must bring back an image of
		// the first width.
		ImageView eyes = (ImageView) parts.get(3);
		double firstWidth = eyes.getImage().getWidth();
		click(pick, "eyes");
		assertTrue(firstWidth != eyes.getImage().getWidth());
		click(pick, "eyes");
		assertEquals(firstWidth, eyes.getImage().getWidth());

		SimpleColorPicker bodyColor = (SimpleColorPicker) ((VBox) pick.getLeft()).getChildren().get(0);
		click(bodyColor);
		Node red = null;
		int swatches = 0;
		// The swatches are the SimpleButtons of the colour dialog; the one whose background fill
		// is pure red is kept to click.
		for (Node node : nodes(dialogs().get(0).getScene().getRoot()))
			if (node instanceof SimpleButton) {
				swatches++;
				if (((SimpleButton) node).getBackground().getFills().get(0).getFill().equals(Color.RED)) red = node;
			}
		assertEquals(ColorsOfJava.colors.size(), swatches);
		assertTrue(swatches > 100);
		click(red);
		assertEquals(Color.RED, bodyColor.getValue());
		// Choosing a swatch sets the picker's value, tints the body part through the ColorInput of
		// its Blend effect and closes the dialog.
		assertEquals(Color.RED, ((ColorInput) ((Blend) parts.get(0).getEffect()).getTopInput()).getPaint());
		assertTrue(dialogs().isEmpty());
	}

	@Test
	public void loginListsWorldsOrSaysWhy() throws Exception {
		server();
		final HBox bottom = login("c2");
		waitFor("world buttons", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return worlds(bottom).size() == Server.ROOMS.length && worlds(bottom).get(0) instanceof Button;
			}
		});
		// Buttons follow the order of Server.ROOMS.
		assertEquals(Server.ROOMS[7], ((Button) worlds(bottom).get(7)).getText());

		// The first window is still logged in as c2, so a second c2 is refused.
		login("c2");
		waitDialog("Error, Nickname already exists.");
		closeDialogs();

		// With the server closed nothing listens on the port, so this login cannot connect.
		closeServer();
		login("c2b");
		waitDialog("Error, Could not find host.");
		closeDialogs();

		// A server that does not answer leaves the window working, and its loss is told
		ServerSocket silent = new ServerSocket(7513);
		login("c2c");
		Socket accepted = silent.accept();
		FutureTask<Object> ping = new FutureTask<Object>(new Callable<Object>() {
			public Object call() {
				return null;
			}
		});
		// An empty task on the JavaFX thread must finish within five seconds, showing the waiting
		// login does not block that thread; get throws on timeout.
		Platform.runLater(ping);
		try {
			ping.get(5, TimeUnit.SECONDS);
		} finally {
			// Closing the silent socket ends the connection, which the window must report as a
			// missing host.
			accepted.close();
			silent.close();
		}
		waitDialog("Error, Could not find host.");
	}

	@Test
	public void enteringAWorldOpensTheGame() {
		server();
		final HBox bottom = login("c3");
		waitFor("world buttons", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return worlds(bottom).get(0) instanceof Button;
			}
		});
		Stage stage = (Stage) bottom.getScene().getWindow();
		fx(new Callable<Object>() {
			public Object call() {
				((Button) worlds(bottom).get(7)).fire();
				return null;
			}
		});
		Game game = (Game) stage.getScene().getRoot();
		assertEquals("TalleBex - c3", stage.getTitle());
		waitChat(game, "c3 joined this world.");
		VBox monster = (VBox) game.getCenter();
		assertTrue(((ImageView) monster.getChildren().get(0)).getImage().getWidth() > 0);
		assertEquals("c3", ((Text) ((Parent) monster.getChildren().get(1)).getChildrenUnmodifiable().get(1)).getText());
		// A new player starts with 250 $.
		assertEquals("250 $ ", ((Label) ((BorderPane) game.getTop()).getRight()).getText());
		assertSame(game.getGemList(), ((BorderPane) ((Parent) game.getRight()).getChildrenUnmodifiable().get(0)).getCenter());
	}
}
