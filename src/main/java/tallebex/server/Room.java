package tallebex.server;

import tallebex.common.Excavation;
import tallebex.common.ImageData;
import tallebex.common.Message;
import tallebex.common.MessageFromServer;
import tallebex.common.Result;

import java.util.HashMap;

import javafx.application.Platform;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;

/**
 * A room holds a 5 x 5 map, its clients by nick and a shared sale list. Methods that touch clients
 * or places lock on the room.
 */
public class Room{

	/**
	 * Connected clients
	 */
	private HashMap<String, ServerClient> clients;
	/**
	 * Shared sale data
	 */
	private SalesData sales;
	/**
	 * The 5 x 5 places to dig
	 */
	private Place[][] places;
	/**
	 * The room panel
	 */
	private BorderPane content;

	/**
	 * Create room
	 * @param roomName the name
	 * @param content the room panel
	 */
	public Room(String roomName, BorderPane content) {
		clients = new HashMap<>();
		sales = new SalesData();
		// Generate places to dig
		places = new Place[5][5];
		for (int x = 0; x < places.length; x++)
			for (int y = 0; y < places[x].length; y++) 
				places[x][y] = new Place(x, y);
		this.content = content;
		showMap();
	}

	/**
	 * Adds the client to the room and announces it
	 * 
	 * @param serverClient the client connection
	 */
	public synchronized void assign(ServerClient serverClient) {
		// A client already stored under the same nick is replaced; the connecting side checks
		// exists first.
		clients.put(serverClient.getNick(), serverClient);
		broadcast(new Message(MessageFromServer.INFO_PLAYER_JOIN, serverClient.getNick()));
	}
	
	/**
	 * Removes the client from the room and announces it
	 * @param nick the name of the tunnel mole
	 */
	public synchronized void leave(String nick) {
		clients.remove(nick);
		broadcast(new Message(MessageFromServer.INFO_PLAYER_LEFT, nick));
	}

	/**
	 * Send map snap to all the clients in the room
	 */
	synchronized void broadcastMap() {
		for (ServerClient client : clients.values())
			client.send(new Message(MessageFromServer.SEND_MAP, mapSnap()));
	}
	
	/**
	 * Tries to dig in the corrisponting place
	 * 
	 * @param x coordinate
	 * @param y coordinate
	 * @param luck the pickaxe luck, defined by the pickaxe level
	 * 
	 * @return the results of digging in the (x, y) coordinate
	 */
	public synchronized Result dig(int x, int y, int luck) {
		// No bounds check here: the coordinates come from a dig that requestDig has already
		// granted.
		return places[x][y].dig(luck);
	}
	
	/**
	 * Sets the place to dug state
	 * 
	 * @param p Excavation request message containing (x, y) coords
	 * @return true if an acknowledge must be returned to the client
	 */
	public synchronized boolean requestDig(Excavation p) {
		int x = p.getX(), y = p.getY();
		// Out-of-range coordinates and already dug places are refused, so each place is granted
		// only once.
		if (x < 0 || y < 0 || x >= places.length || y >= places[0].length || places[x][y].isDug()) return false;
		places[x][y].setDug(true);
		showMap();
		return true;
	}

	/**
	 * Shows the places, free and dug, in the room panel
	 */
	private void showMap() {
		// The snapshot is taken on the calling thread, so the JavaFX thread draws a fixed copy and
		// never reads places.
		final boolean[][] snap = mapSnap();
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				// The centre of the room panel must be the GridPane that Server puts there.
				GridPane map = (GridPane) content.getCenter();
				map.getChildren().clear();
				for (int x = 0; x < snap.length; x++)
					for (int y = 0; y < snap[x].length; y++)
						map.add(new ImageView(snap[x][y] ? ImageData.hole : ImageData.nohole), x, y);
			}
		});
	}

	/**
	 * Sends message to all clients in the room
	 * 
	 * @param message
	 */
	public synchronized void broadcast(Message message) {
		for (ServerClient client : clients.values()) 
			client.send(message);
	}

	/**
	 * @return snapshot of the digged places of the map
	 */
	public boolean[][] mapSnap() {
		// True means dug; the snapshot has the same dimensions as places.
		boolean[][] snap = new boolean[places.length][places[0].length];
		for (int x = 0; x < snap.length; x++) 
			for (int y = 0; y < snap[x].length; y++)
				snap[x][y] = places[x][y].isDug();
		return snap;
	}

	/**
	 * @param nick name of the user trying to enter
	 * @return true if the username is already in the room
	 */
	public synchronized boolean exists(String nick) {
		for (ServerClient client : clients.values()) {
			if(client.getNick().equals(nick))
				return true;
		}
		return false;
	}

	/**
	 * @return sales data access
	 */
	public SalesData getSales() {
		return sales;
	}

	/**
	 * Sends message to different client than sender (sales)
	 * @param seller nickname of the seller
	 * @param message communication shipment
	 */
	public synchronized void sendTo(String seller, Message message) {
		ServerClient client = clients.get(seller);
		// A seller who has left the room is silently skipped.
		if (client != null)
			client.send(message);
	}
}
