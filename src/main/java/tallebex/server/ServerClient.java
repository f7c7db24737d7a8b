package tallebex.server;

import tallebex.common.Excavation;
import tallebex.common.Message;
import tallebex.common.MessageFromClient;
import tallebex.common.MessageFromServer;
import tallebex.common.Result;
import tallebex.common.Sale;

import java.io.Closeable;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.HashMap;

/**
 * Class that represents a server-side connected client
 */
public class ServerClient {
	/**
	 * Server reference to read and write data
	 */
	private Server server;
	/**
	 * Stream of information to be sent to the client
	 */
	private ObjectOutputStream out;
	/**
	 * The name of the user
	 */
	private String nick;
	/**
	 * Current room that the client is in
	 */
	private Room room;
	/**
	 * Digs granted to the client whose results are not taken yet, by place "x,y"
	 */
	private HashMap<String, Excavation> digs = new HashMap<>();
	
	/**
	 * Create new thread to check incoming messages
	 * @param s socket that will be used
	 * @param svr server reference
	 */
	public ServerClient(Socket s, Server svr) {
		this.server = svr;
		try {
			// The output stream is created before the input stream. The ObjectInputStream
			// constructor blocks until it reads the peer's stream header, so if both sides opened
			// input first neither would proceed.
			out = new ObjectOutputStream(s.getOutputStream());
			ObjectInputStream in = new ObjectInputStream(s.getInputStream()) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Class names are checked before any object of that class is built.
					if (!isAcceptedClass(desc.getName()))
						throw new InvalidClassException(desc.getName(), "Unexpected class in client stream");
					return super.resolveClass(desc);
				}
			};
			// The first object from the client must be its nick.
			this.nick = (String) in.readObject();
			if(!server.exists(nick)) {
				// A new client waits in limbo until it names a room, so its nick counts as taken
				// meanwhile.
				svr.putLimbo(this);
				server.write(nick + " joined.");
				out.writeObject(Server.ROOMS);
				// Activate listener
				new Listener(this, in);
			} else {
				// Close connection if not valid
				out.writeObject(new Message(MessageFromServer.EXISTING_NICKNAME));
				in.close();
				out.close();
				s.close();
			}
		} catch (IOException e) {
			// The nick may still be null if the failure came before it was read.
			server.write(nick + " - Error creating client input stream.");
			close(s);
		} catch (ClassNotFoundException e) {
			server.write(nick + " - Error parsing first client message.");
			close(s);
		}
	}

	/**
	 * Closes the connection to the client
	 * @param connection socket or input stream of the client
	 */
	private static void close(Closeable connection) {
		try {
			connection.close();
		} catch (IOException e) {}
	}

	/**
	 * @param name class name read from the client stream
	 * @return true if the class belongs to the game protocol
	 */
	private static boolean isAcceptedClass(String name) {
		// Strips array brackets from the descriptor. "[[I" becomes "I", a primitive array, and is
		// accepted. "[Ljava.lang.String;" is reduced to "java.lang.String" and then checked
		// against the list. Names without brackets pass through unchanged.
		String element = name.replaceFirst("^\\[+", "");
		boolean array = !element.equals(name);
		if (array && element.length() == 1)
			return true;
		if (array && element.startsWith("L") && element.endsWith(";"))
			element = element.substring(1, element.length() - 1);
		return element.startsWith("tallebex.")
				|| element.equals("java.lang.String")
				|| element.equals("java.lang.Number")
				|| element.equals("java.lang.Long")
				|| element.equals("java.lang.Integer")
				|| element.equals("java.lang.Short")
				|| element.equals("java.lang.Byte")
				|| element.equals("java.lang.Double")
				|| element.equals("java.lang.Float")
				|| element.equals("java.lang.Boolean")
				|| element.equals("java.lang.Character")
				|| element.equals("java.lang.Enum");
	}

	/**
	 * @return the nick
	 */
	public String getNick() {
		return nick;
	}
	
	/**
	 * Request of the map
	 * @param map sends map of places
	 */
	public void sendMap(boolean[][] map) {
		send(new Message(MessageFromServer.SEND_MAP, map));
	}
	
	/**
	 * Writes message to the client
	 * @param message message to send
	 */
	public synchronized void send(Message message) {
		try {
			out.writeObject(message);
			// Forget what was written, so a changed object is sent again as it is now
			out.reset();
		} catch (IOException e) {
			server.write("Could not send " + message.getType() + " to " + nick);
		}
	}
	
	/**
	 * Handles a message received from the client
	 * @param msg the received message
	 * @param type message type
	 */
	private void messageReceived(Message msg, MessageFromClient type) {
		switch (type) {
		case JOIN_ROOM:
			// This announces the client to the room.
			room.broadcast(new Message(MessageFromServer.INFO_PLAYER_JOINED_ROOM, nick));
			break;
		case REQUEST_MAP:
			// Just send back
			send(new Message(MessageFromServer.SEND_MAP, room.mapSnap()));
			break;
		case REQUEST_DIG:	
			if(msg.getPayload() instanceof Excavation) {
				Excavation p = (Excavation) msg.getPayload();
				// A refused dig gets no reply at all.
				if(room.requestDig(p)) {
					// Keyed by place, e.g. "2,3", which is the same form used to look it up for
					// the result.
					digs.put(p.getX() + "," + p.getY(), p);
					server.write(nick + " started digging at " + p);
					send(new Message(MessageFromServer.ANSWER_DIG, p));
					room.broadcastMap();
				}
			}		
			break;
		case REQUEST_DIG_RESULT:
			if(msg.getPayload() instanceof Excavation) {
				Excavation p = (Excavation) msg.getPayload();
				// Only a dig granted to this client gives a result, with the luck it was granted with
				p = digs.remove(p.getX() + "," + p.getY());
				// An unknown or already collected dig gets no reply, so each grant yields at most
				// one result.
				if(p == null)
					break;
				Result result = room.dig(p.getX(), p.getY(), p.getLuck());
				server.write(this.nick + " finished digging at " + p + " and found " + result);
				send(new Message(MessageFromServer.RESULT_DIG, result));
			}
			break;
		case CHAT_SEND_TEXT:
			// LEt the user broadcast!
			room.broadcast(new Message(MessageFromServer.CHAT_BROADCAST_MESSAGE, msg.getPayload()));
			break;
		case REQUEST_SALES:
			// Send all sales
			send(new Message(MessageFromServer.SALES_LIST, room.getSales().getSalesSnap()));
			break;
		case BUY_NOW:
			// Pop sale object from the room sales
			if(msg.getPayload() instanceof Long) {
				long code = (Long) msg.getPayload();
				Sale sale = room.getSales().pop(code);
				if(sale != null) {
					// Send buy to sender
					send(new Message(MessageFromServer.BUY_SUCCESSFUL, sale));
					// Notify seller
					sale.setBuyer(nick);
					room.sendTo(sale.getSeller(), new Message(MessageFromServer.SELL_SUCCESSFUL, sale));
				} else
					send(new Message(MessageFromServer.SALE_EXPIRED, room.getSales().getSalesSnap()));	
			}
			break;
		case SELL_NOW:
			if(msg.getPayload() instanceof Sale)
				room.getSales().insertSale((Sale)msg.getPayload());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Input streams listener class
	 * 
	 */
	private class Listener extends Thread{
		/**
		 * Reads one client's stream. The first message names the room, and every later message is
		 * dispatched.
		 */
		ObjectInputStream in;
		private ServerClient client;

		public Listener(ServerClient serverClient, ObjectInputStream in) {
			this.client = serverClient;
			this.in = in;
			setDaemon(true);
			start();
		}
		
		public void run() {
			try {
				// room stays null until this returns, and messageReceived is only reached after it
				// is set.
				room = server.assignRoom(client, (String)((Message)in.readObject()).getPayload());
				while(!isInterrupted()) {
					try {
						Object obj = in.readObject();
						if(obj instanceof Message) {
							Message msg = (Message)obj;
							if(msg.getType() instanceof MessageFromClient) {
								messageReceived( msg, (MessageFromClient) msg.getType() );
							}
						}
					} catch (ClassNotFoundException e) {
						// Only this object is skipped, and reading goes on.
						server.write(nick + " - Failed to receive a message.");
					}
				}
			} catch (IOException e) {
				// Any IOException ends the listener, including end of stream and a class refused
				// by the name check.
				server.write(nick + " disconnected.");
				server.write(e.getMessage());
				// The client is either in a room or still in limbo, and is removed from whichever
				// holds it.
				if(room != null)
					room.leave(nick);
				else
					server.limbo.remove(nick);
				close(in);
			} catch (ClassNotFoundException e) {
				server.write(nick + " - Failed to assign to a room.");
				server.limbo.remove(nick);
				close(in);
			}
		}
	}
}
