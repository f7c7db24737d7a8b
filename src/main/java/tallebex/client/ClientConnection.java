/*
 * Connects the game client to a server over Java object streams. The constructor starts a daemon
 * listener thread that reads objects and keeps only Messages whose type is a MessageFromServer. It
 * dispatches each one by type to update the Game's map, chat, gem data and dialogs. Outgoing
 * requests each wrap a MessageFromClient type and an optional payload in a Message and go through
 * the synchronized send. When reading throws an IOException, the listener stops and a dialog on
 * the JavaFX thread offers to exit the process.
 */
package tallebex.client;

import tallebex.client.GUI.Dialog;
import tallebex.client.GUI.game.Game;
import tallebex.common.ChatMessage;
import tallebex.common.Excavation;
import tallebex.common.Message;
import tallebex.common.MessageFromClient;
import tallebex.common.MessageFromServer;
import tallebex.common.Result;
import tallebex.common.Sale;
import tallebex.common.SalesSnap;
import tallebex.common.enums.Gem;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javafx.application.Platform;
import javafx.concurrent.Task;

/*
 * the ClientConnection is just responsible for interpreting the received messages and representing them into the game
 */
public class ClientConnection
{
	/**
	 * Shared by every request method and by the listener thread, which sends a new sales request
	 * after a purchase.
	 */
	private ObjectOutputStream out;		// write messages to server
	private Game game;

	public ClientConnection(ObjectInputStream in, ObjectOutputStream out, Game game)
	{
		this.out = out;
		this.game = game;
		// The fields are assigned before the listener starts because the thread may call
		// messageReceived at once, and that reads game.
		new Listener(in);
	}

	// receives messages from server
	private class Listener extends Thread
	{
		ObjectInputStream in;

		public Listener(ObjectInputStream in)
		{
			this.in = in;
			// As a daemon, the thread does not keep the JVM alive when the rest of the client
			// exits.
			setDaemon(true);
			start();
		}

		public void run()
		{
			try 
			{
				// Nothing here interrupts the thread, so in practice the loop ends only when an
				// IOException escapes the inner try. A ClassNotFoundException skips just that one
				// object and reading goes on.
				while (! isInterrupted())
				{
					Object obj;
					try {
						obj = in.readObject();

						// Objects that are not Messages, and Messages carrying a client-side type,
						// are dropped without notice.
						if (obj instanceof Message) {
							Message msg = (Message) obj;
							if (msg.getType() instanceof MessageFromServer) {
								messageReceived(msg, (MessageFromServer) msg.getType());
							}
						}

					} catch (ClassNotFoundException e) {
						System.out.println("Failed to receive a message.");
					}
				}
			} catch (final IOException e) {
				// The dialog must be built on the JavaFX application thread; the Task serves as
				// the Runnable, and its call runs when runLater executes it.
				Platform.runLater(new Task<Object>() {
					@Override
					protected Object call() throws Exception {

						// A null exception message or "Connection reset" is shown as "Server
						// Closed", and any other text is shown as it is. The button closes the
						// dialog and then calls System.exit(0).
						Dialog.showActionDialog(Game.stage,(
								e.getMessage() == null || e.getMessage().equals("Connection reset") ? "Server Closed" : e.getMessage()), 
								"Exit Game", new Runnable() {
									public void run()
									{
										System.exit(0);
									}
								});
						return null;
					}

				});

				System.out.println("Disconnected.");
			}
		}
	}

	// return false if failed to send
	public synchronized boolean send(Message message) 
	{ 
		// Because the method is synchronized, two threads writing at once send whole objects one
		// after another instead of mixing their bytes on the stream.
		try 
		{
			System.out.println("Sent - "+ message);
			out.writeObject(message);
		}
		catch (IOException e) { 
			return false; 
		};

		return true;
	}




	// runs on the listener thread
	private void messageReceived(Message msg, MessageFromServer type) {

		// Each case checks the payload class before casting, so a payload of the wrong type is
		// ignored rather than throwing a ClassCastException on the listener thread.
		System.out.println("Rcvd - "+ msg);
		switch (type) 
		{

		case SEND_MAP: 
			// Map updates and dig answers are skipped while the game has no map.
			if (game.getMap() != null) {
				if (msg.getPayload() instanceof boolean[][]) {
					game.getMap().update((boolean[][]) msg.getPayload());
				}
			}
			break;

		case ANSWER_DIG: 
			if (game.getMap() != null) {
				if (msg.getPayload() instanceof Excavation) {
				game.getMap().dig((Excavation) msg.getPayload());
				}
			}
			break;

		case RESULT_DIG: 
			if (msg.getPayload() instanceof Result) {
				game.gotResult( (Result) msg.getPayload() );
			}
			break; 

		case CHAT_BROADCAST_MESSAGE:	
			if (msg.getPayload() instanceof ChatMessage) {
				game.receiveChat( (ChatMessage) msg.getPayload() ); 
			}

		case INFO_PLAYER_JOIN:	
			if (msg.getPayload() instanceof String) {
				game.receiveChat( msg.getPayload() + " joined this world." ); 
			}
			break;

		case INFO_PLAYER_LEFT: 
			if (msg.getPayload() instanceof String) {
				game.receiveChat( msg.getPayload() + " left this world." ); 
			}
			break;

		case SALES_LIST:
			// Acts only while a buy dialog is open: it closes that dialog and opens the sales view
			// with the snapshot.
			if (game.getBuyDialog() != null) { 
				if (msg.getPayload() instanceof SalesSnap) {
					game.closeBuyDialog();
					game.showSales((SalesSnap) msg.getPayload()  );
				}
			}
			break;

		case BUY_SUCCESSFUL: 
			if (game.getSalesDialog() != null) {
				if (msg.getPayload() instanceof Sale) {

					Platform.runLater(new Task<Object>() {
						@Override
						protected Object call() throws Exception {

							Dialog.showMessageDialog(Game.stage,	"Transfer Complete!"); 
							return null;
						}
					});

					// Asks for a fresh sales list right away so the open view drops the bought
					// entry. Then it adds one gem of the sale's type and subtracts the price.
					// Gem.valueOf throws IllegalArgumentException for a name that matches no
					// constant.
					this.requestSalesList();

					Sale check = (Sale) msg.getPayload();
					game.getData().addQuantity( Gem.valueOf(check.getGem()) , 1);
					game.getData().addMoney(-check.getPrice());
					game.getGemList().updateAllBoxes();
					game.updateTop();
				}
			}
			break;

		case SALE_EXPIRED:
			// caso tenha alguem buscando vendas, atualiza
			if (game.getSalesDialog() != null) {
				if (msg.getPayload() instanceof SalesSnap) {
					Platform.runLater(new Task<Object>() {
						@Override
						protected Object call() throws Exception {

							Dialog.showMessageDialog(Game.stage,	"Sale Expired :("); 
							return null;
						}
					});
					// Refreshes the open sales view with the snapshot sent along with the expiry
					// notice.
					game.updateSales( (SalesSnap) msg.getPayload() );
				}
			}
			break;

		case SELL_SUCCESSFUL:
			if (msg.getPayload() instanceof Sale) {

				// Declared final so the dialog runnable can read it. The money is added on the
				// listener thread before the dialog appears.
				final Sale sale = (Sale) msg.getPayload();
				game.getData().addMoney( sale.getPrice() );
				game.updateTop();
				Platform.runLater(new Task<Object>() {
					@Override
					protected Object call() throws Exception {

						Gem gem = Gem.valueOf(sale.getGem());

						Dialog.showImageDialog(Game.stage, 
								"Your item was purchased!", 
								gem.getName() + " purchased for " + sale.getPrice()+ " $ by " 
								+ sale.getBuyer(),
								gem.getImage());

						return null;
					}
				});

			}
			break;


		default:
			break;

		}

	}





	public void requestMap() 
	{
		send(new Message(MessageFromClient.REQUEST_MAP)); 
	}

	public void enterRoom(String roomName)
	{
		send(new Message(MessageFromClient.JOIN_ROOM, roomName)); 
	}

	public void requestDig(Excavation excavation) 
	{
		send(new Message(MessageFromClient.REQUEST_DIG, excavation)); 
	}

	/**
	 * Builds the Excavation from the coordinates and luck, whereas requestDig forwards one the
	 * caller built.
	 */
	public void requestDigResult(int x, int y, int luck) 
	{
		send(new Message(MessageFromClient.REQUEST_DIG_RESULT, new Excavation(x, y, luck)));
	}

	public void requestSendChatMessage(ChatMessage chatMessage) 
	{
		send(new Message(MessageFromClient.CHAT_SEND_TEXT, chatMessage));
	}

	public void requestSalesList() 
	{
		send(new Message(MessageFromClient.REQUEST_SALES));
	}

	public void requestBuyNow(long code) 
	{
		// The code is boxed as a Long payload.
		send(new Message(MessageFromClient.BUY_NOW, Long.valueOf(code)));
	}

	public void requestSell(Sale sale) 
	{
		send(new Message(MessageFromClient.SELL_NOW, sale));
	}

}
