package tallebex.server;

import static org.junit.jupiter.api.Assertions.fail;

import tallebex.client.GUI.Dialog;
import tallebex.client.GUI.game.Game;
import tallebex.common.ImageData;
import tallebex.common.Message;
import tallebex.common.MessageFromClient;
import tallebex.common.MessageFromServer;
import tallebex.common.MessageType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

/**
 * Test support: one JavaFX toolkit and one real server on port 7513 for the whole run, and helpers
 * that act on the windows as a player would.
 */
public class FxTest {

	private static boolean started;
	private static Server server;
	private static Stage serverStage;

	/**
	 * Starts the toolkit and loads the resources, as the programs' main methods do.
	 */
	public static synchronized void startFx() {
		// Platform.startup may run only once per JVM, hence the flag under the lock.
		if (started) return;
		started = true;
		Platform.startup(new Runnable() {
			public void run() {
			}
		});
		// Without this, closing the last window, such as the server's, would end the toolkit for
		// the later tests.
		Platform.setImplicitExit(false);
		ImageData.init();
	}

	/**
	 * @return the running server, started on a stage of its own when there is none
	 */
	public static synchronized Server server() {
		startFx();
		if (server == null) {
			server = fx(new Callable<Server>() {
				public Server call() {
					serverStage = new Stage();
					Server svr = new Server();
					svr.start(serverStage);
					return svr;
				}
			});
			// No client connects before the server reports its port.
			waitConsole("Server started at port 7513");
		}
		return server;
	}

	/**
	 * Closes the server's window as a player would; the next call to server starts a new one.
	 */
	public static synchronized void closeServer() {
		server();
		fx(new Callable<Object>() {
			public Object call() {
				// Stage.close does not fire the close request, so it is fired first to run the
				// server's closing.
				serverStage.fireEvent(new WindowEvent(serverStage, WindowEvent.WINDOW_CLOSE_REQUEST));
				serverStage.close();
				return null;
			}
		});
		// The next call to server() starts a new server on the same port.
		server = null;
	}

	public static <T> T fx(Callable<T> call) {
		// Must not be called on the JavaFX thread: the task would queue behind the caller and get
		// would never return.
		FutureTask<T> task = new FutureTask<T>(call);
		Platform.runLater(task);
		try {
			return task.get();
		} catch (Exception e) {
			// Failures inside the task, assertions included, reach the caller wrapped in a
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Polls the condition on the JavaFX thread for ten seconds at most.
	 */
	public static void waitFor(String what, final BooleanSupplier condition) {
		// 200 polls of 50 ms give ten seconds.
		for (int i = 0; i < 200; i++) {
			if (fx(new Callable<Boolean>() {
				public Boolean call() {
					return condition.getAsBoolean();
				}
			})) return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt stops the polling and fails at once.
				break;
			}
		}
		// The server's console is added to the failure text when a server runs.
		fail("Timed out waiting for " + what + (server == null ? "" : "\n" + server.textArea.getText()));
	}

	public static void waitConsole(final String text) {
		waitFor("console: " + text, new BooleanSupplier() {
			public boolean getAsBoolean() {
				// Needs a running server.
				return server.textArea.getText().contains(text);
			}
		});
	}

	/**
	 * Waits until the world holds the sale of the code; a post may reach the server after a later
	 * request of another client.
	 */
	public static void waitSale(final String world, final long code) {
		waitFor("sale " + code + " in " + world, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return server.rooms.get(world).getSales().exists(code);
			}
		});
	}

	public static String chat(Game game) {
		return ((TextArea) ((Parent) game.getLeft()).getChildrenUnmodifiable().get(0)).getText();
	}

	public static void waitChat(final Game game, final String text) {
		waitFor("chat: " + text, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return chat(game).contains(text);
			}
		});
	}

	/**
	 * @return every node below root, the contents of scroll panes included; walked on the JavaFX
	 *         thread, where skins rebuild their children
	 */
	public static List<Node> nodes(final Node root) {
		// Called from any other thread, it re-runs itself on the JavaFX thread.
		if (!Platform.isFxApplicationThread()) return fx(new Callable<List<Node>>() {
			public List<Node> call() {
				return nodes(root);
			}
		});
		List<Node> all = new ArrayList<Node>();
		all.add(root);
		// A scroll pane's content is walked instead of its skin's children.
		if (root instanceof ScrollPane && ((ScrollPane) root).getContent() != null)
			all.addAll(nodes(((ScrollPane) root).getContent()));
		else if (root instanceof Parent)
			for (Node child : ((Parent) root).getChildrenUnmodifiable())
				all.addAll(nodes(child));
		return all;
	}

	/**
	 * @return the first label below root whose text starts with prefix, or null
	 */
	public static Label label(Node root, String prefix) {
		for (Node node : nodes(root))
			if (node instanceof Label && ((Label) node).getText().startsWith(prefix))
				return (Label) node;
		return null;
	}

	public static List<Dialog> dialogs() {
		List<Dialog> list = new ArrayList<Dialog>();
		// Only Dialog windows that are showing.
		for (Window window : Window.getWindows())
			if (window instanceof Dialog && window.isShowing())
				list.add((Dialog) window);
		return list;
	}

	/**
	 * @return the label of an open dialog that starts with prefix, or null
	 */
	public static Label dialogLabel(String prefix) {
		for (Dialog dialog : dialogs()) {
			Label label = label(dialog.getScene().getRoot(), prefix);
			if (label != null) return label;
		}
		return null;
	}

	public static Label waitDialog(final String prefix) {
		waitFor("dialog: " + prefix, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return dialogLabel(prefix) != null;
			}
		});
		// Read again on the JavaFX thread after the wait.
		return fx(new Callable<Label>() {
			public Label call() {
				return dialogLabel(prefix);
			}
		});
	}

	public static void closeDialogs() {
		fx(new Callable<Object>() {
			public Object call() {
				// dialogs() returns a new list, so closing inside the loop does not change it.
				for (Dialog dialog : dialogs())
					dialog.close();
				return null;
			}
		});
	}

	/**
	 * Fires a mouse event of the type at the node on the JavaFX thread.
	 */
	public static void mouse(final Node node, final EventType<MouseEvent> type) {
		fx(new Callable<Object>() {
			public Object call() {
				// One primary click with the button marked down, at 0, 0, with no pick result.
				Event.fireEvent(node, new MouseEvent(type, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
						false, false, false, false, true, false, false, false, false, false, null));
				return null;
			}
		});
	}

	public static void click(Node node) {
		mouse(node, MouseEvent.MOUSE_CLICKED);
	}

	/**
	 * Clicks the button whose text starts with prefix, below root.
	 */
	public static void click(final Node root, final String prefix) {
		click(fx(new Callable<Node>() {
			public Node call() {
				// The button is the label's parent; with no matching label this throws and the
				// test fails.
				return label(root, prefix).getParent();
			}
		}));
	}

	/**
	 * Logs in with the nick and enters the world with a Game on the streams of a real socket, as
	 * LoginScreen does, shown in a window of its own.
	 */
	public static Game game(String nick, String world) throws Exception {
		server();
		// The same handshake as LoginScreen: the nick, then its answer, before the Game takes the
		// streams.
		Socket socket = new Socket("localhost", 7513);
		ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
		ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
		out.writeObject(nick);
		in.readObject();
		Game game = show(nick, world, in, out);
		// Returns only once the world has announced the player.
		waitChat(game, nick + " joined this world.");
		return game;
	}

	public static Game show(final String nick, final String world, final ObjectInputStream in, final ObjectOutputStream out) {
		startFx();
		return fx(new Callable<Game>() {
			public Game call() {
				Stage stage = new Stage();
				// The first game shown sets Game.stage; later games leave it.
				if (Game.stage == null) Game.stage = stage;
				Game game = new Game(nick, null, world, in, out);
				stage.setScene(new Scene(game, 728, 400));
				stage.show();
				return game;
			}
		});
	}

	/**
	 * A client that speaks the protocol as LoginScreen does: the nick, the world list, then
	 * messages.
	 */
	public static class Peer {

		public Socket socket;
		public ObjectInputStream in;
		public ObjectOutputStream out;
		public Object first;
		private String nick;

		public Peer(String nick) throws Exception {
			server();
			this.nick = nick;
			socket = new Socket("localhost", 7513);
			// Reads time out after ten seconds, so next cannot hang the run.
			socket.setSoTimeout(10000);
			in = new ObjectInputStream(socket.getInputStream());
			out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(nick);
			// Keeps the answer to the nick.
			first = in.readObject();
		}

		/**
		 * Enters the world and waits until the server announces it, so the peer is in the world.
		 */
		public Peer join(String world) throws Exception {
			send(MessageFromClient.JOIN_ROOM, world);
			while (!nick.equals(next(MessageFromServer.INFO_PLAYER_JOIN).getPayload()));
			return this;
		}

		public void send(MessageType type, Object payload) throws IOException {
			out.writeObject(new Message(type, payload));
		}

		/**
		 * @return the next message of the type, skipping any other
		 */
		public Message next(MessageType type) throws Exception {
			while (true) {
				Message message = (Message) in.readObject();
				// Messages of other types are dropped.
				if (message.isType(type)) return message;
			}
		}
	}
}
