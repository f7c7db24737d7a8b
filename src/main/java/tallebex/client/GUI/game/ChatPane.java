/*
 * Left chat column: it logs incoming messages and sends typed ones. Pressing Enter in the input
 * line calls send, which hands the connection a ChatMessage with the nick, the text and the
 * picker's colour. Incoming messages arrive through appendChat, which queues the append on the
 * JavaFX thread so the connection side can call it from any thread.
 */
package tallebex.client.GUI.game;

import tallebex.client.ClientConnection;
import tallebex.common.ChatMessage;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;

/**
 * Chat column of fixed width Game.SIDES_WIDTH, with a read-only log above an input line and a
 * colour picker.
 */
public class ChatPane extends BorderPane
{
	/**
	 * Log area. Only appendChat writes to it.
	 */
	private TextArea chat;
	private TextField text;
	private ClientConnection conn;
	private String nick;
	private ColorPicker colorpicker;
	
	public ChatPane(String nick, ClientConnection conn)
	{
		this.nick = nick;
		this.conn = conn;
		setMaxWidth(Game.SIDES_WIDTH);
		setMinWidth(Game.SIDES_WIDTH);
		setPrefWidth(Game.SIDES_WIDTH);
		
		chat = new TextArea();
		chat.setEditable(false);
		chat.setWrapText(true);
		// Clicking the log moves focus back to the input line so typing can continue.
		chat.setOnMouseClicked(new EventHandler<Event>()
		{
			public void handle(Event event)
			{
				// text is assigned just below this, but the handler only runs on a click, after
				// the constructor has finished.
				text.requestFocus();
			}
		});
		text = new TextField();
		
		
		setCenter(chat);
		
		colorpicker = new ColorPicker(Color.BLACK);
		colorpicker.setStyle("-fx-color-label-visible: false ;");
		
		BorderPane textPane = new BorderPane();
		textPane.setCenter(text);
		textPane.setRight(colorpicker);
		setBottom(textPane);
		
		text.setOnKeyPressed(new EventHandler<KeyEvent>()
		{
			@Override
			public void handle(KeyEvent e)
			{
				// Only Enter triggers a send. All other keys fall through to normal editing.
				if(e.getCode().equals(KeyCode.ENTER))
				{
					send();
				}
				
			}
		});
	}
	public void appendChat(ChatMessage msg)
	{
		// A message from sender "p1" with text "hi" is logged as "p1: hi". The message colour is
		// not used here.
		appendChat(msg.getSender() + ": " + msg.getText());
	}
	public void appendChat(final String text)
	{
		// runLater runs the Task's run(), which calls call() on the JavaFX thread.
		Platform.runLater(new Task<Object>()
		{
			@Override
			protected Object call() throws Exception
			{
				chat.appendText(text + "\n");
				return null;
			}
		});
	}
	public void send()
	{
		// Only spaces are stripped before the check, so input made only of spaces is dropped
		// without sending.
		if (text.getText().replace(" ", "").equals(""))
			return;
		// The original text, spaces included, is sent. Nothing is appended to the log here, and
		// the field is cleared only after the request is made.
		conn.requestSendChatMessage(new ChatMessage(nick, text.getText(), colorpicker.getValue()));
		text.setText("");
	}
}
