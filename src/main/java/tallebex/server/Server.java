/*
 * Runs the server window and tracks where each client is. start builds a console tab plus one tab
 * per name in ROOMS, each with a Room drawn into that tab's grid, and opens the listening
 * connection on port 7513. A new client waits in limbo under its nick until assignRoom moves it
 * into a named room. exists searches the rooms and then limbo, and write lets any thread log to
 * the console.
 */
package tallebex.server;

import tallebex.common.ImageData;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * Server window: a console tab and one tab per room
 */
public class Server extends Application {
	/**
	 * Used as tab titles and as keys of rooms; clients receive this array and choose a room by one
	 * of these exact strings.
	 */
	public static final String[] ROOMS = { 
		"Alderaan",
		"Azeroth",
		"Alagaësia",
		"Gallifrey",
		"Middle-Earth",
		"Narnia",
		"Oz",
		"Westeros"
	};

	GridPane[] roomMaps;
	HashMap<String, Room> rooms;
	Map<String, ServerClient> limbo;

	ServerConnection server;
	TabPane tabs;
	TextArea textArea;

	@Override
	public void start(Stage stage) {
		stage.getIcons().add(ImageData.hole);
		// Synchronized because client connection threads add and remove entries while other
		// threads look them up.
		limbo = Collections.synchronizedMap(new HashMap<String, ServerClient>());

		roomMaps = new GridPane[ROOMS.length];

		textArea = new TextArea();
		textArea.setEditable(false);

		textArea.setStyle("-fx-font-size: 10pt; -fx-background-color: #000000;");

		// Created after textArea because the connection's constructor logs through write, whose
		// queued task appends to textArea.
		server = new ServerConnection(7513, this);

		stage.setTitle("Server");

		tabs = new TabPane();

		Tab consoleTab = new Tab("Console");
		consoleTab.setContent(textArea);
		consoleTab.setClosable(false);
		tabs.getTabs().add(consoleTab);

		rooms = new HashMap<>();
		
		/*
		 * ROOM TABS (2 to n)
		 */
		for (int i = 0; i < roomMaps.length; i++) {
			Tab roomTab = new Tab(ROOMS[i]);
			roomTab.setClosable(false);

			BorderPane content = new BorderPane();
			
			Label name = new Label(ROOMS[i]);
			name.setPadding(new Insets(20));
			name.setTextFill(Color.web("#0076a3"));
			name.setFont(Font.font("Trebuchet MS", 32));
			name.setTextAlignment(TextAlignment.CENTER);
			content.setTop(name);
			BorderPane.setAlignment(name, Pos.CENTER);

			// Room later reads this grid back with content.getCenter() cast to GridPane, so this
			// pane must stay the center.
			GridPane map = roomMaps[i] = new GridPane();
			map.setAlignment(Pos.CENTER);

			content.setCenter(map);

			roomTab.setContent(content);
			tabs.getTabs().add(roomTab);

			rooms.put(ROOMS[i], new Room(ROOMS[i], content));
		}

		stage.setScene(new Scene(tabs, 590, 590));
		stage.show();
		
		// Closing the window closes the listening socket, which ends the accept loop.
		stage.setOnCloseRequest( new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent event) {
				server.close();
			}
			
		} );
	}

	public static void main(String[] args) {
		// Images load before launch because start and each Room's map drawing use them.
		ImageData.init();
		launch(args);
	}

	public void write(final String string) {
		// Queued onto the JavaFX thread, so client threads can log without touching the TextArea
		// directly.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				textArea.appendText(string + "\n");
			}
		});
	}

	/**
	 * An unknown name throws IOException, which the client's listener handles as a disconnect;
	 * otherwise the nick leaves limbo before the room announces it.
	 */
	public Room assignRoom(ServerClient serverClient, String room) throws IOException {
		if(!rooms.containsKey(room))
			throw new IOException("No room " + room);
		if(limbo.containsKey(serverClient.getNick()))
			limbo.remove(serverClient.getNick());
		write(serverClient.getNick() + " joined room " + room);
		rooms.get(room).assign(serverClient);
		return rooms.get(room);
	}
	/**
	 * Check's if username already exists in the server or not
	 * @param nick name of the tunnel mole
	 * @return	true if there is a nick already in the users
	 */
	public boolean exists(String nick) {
		for (Room r: rooms.values())
			if(r.exists(nick)) return true;
		
		// Iterating a synchronized map's view needs the map's own lock held by hand.
		synchronized (limbo) {
			for (ServerClient serverClient : limbo.values())
				if(serverClient.getNick().equals(nick))
					return true;
		}
		
		return false;
	}
	
	public void putLimbo(ServerClient client) {
		limbo.put(client.getNick(), client);
	}
}
