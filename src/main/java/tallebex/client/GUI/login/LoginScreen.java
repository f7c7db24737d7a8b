package tallebex.client.GUI.login;

import tallebex.client.GUI.Dialog;
import tallebex.client.GUI.SimpleButton;
import tallebex.client.GUI.game.Game;
import tallebex.common.ImageData;
import tallebex.common.Message;
import tallebex.common.MessageFromServer;

import java.awt.Dimension;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * Class che rappresenta il menù iniziale dell'applicazione, in cui inserire
 * i dati utente, scegliere una stanza in cui giocare e configurare un mostro da
 * utilizzare per la partita
 * 
 */
public class LoginScreen extends Application {

	/**
	 * Dimensione principale della finestra
	 */
	private static final Dimension WINDOW_SIZE = 
			new Dimension(768, 512);
	/**
	 * Text field su cui inserire il nickname
	 */
	private TextField txf;
	/**
	 * Widget per scegliere il mostro della partita
	 */
	private MonsterPick monsterpick;
	/**
	 * Nickname inserito nel widget sopra
	 */
	private String nick;
	/**
	 * Pannello in basso contenente il text field e le stanze
	 */
	private HBox bott;
	/**
	 * Bottone per entrare in partita
	 */
	private SimpleButton loginButton;

	@Override
	public void start(final Stage stage) {
		//inizializza la finestra con i valori di configurazione
		stage.getIcons().add(ImageData.getGem("diamond"));
		// The stage is kept in a static field so the game scene can later replace this scene on
		// the same window.
		Game.stage = stage;
		Game.stage.setResizable(false);
		Game.stage.setWidth(WINDOW_SIZE.width);
		Game.stage.setHeight(WINDOW_SIZE.height);
		Game.stage.setTitle("TalleBex");

		txf = new TextField("<nickname>");
		txf.setAlignment(Pos.CENTER);
		txf.setMaxWidth(150);

		loginButton = new SimpleButton("Login");
		loginButton.setOnAction(new EventHandler<Event>() {
			//esegue il login quando viene premuto il tasto
			@Override
			public void handle(Event event) {
				startProcessLogin();
			}
		});

		bott = new HBox();
		bott.setSpacing(20);
		bott.setAlignment(Pos.CENTER);
		bott.getChildren().add(txf);
		bott.getChildren().add(loginButton);

		monsterpick = new MonsterPick();//widget per la selezione del mostro

		//pannello principale centrale, contiene titolo + monsterpick + elementi in basso
		VBox vbox = new VBox();
		vbox.setPadding(new Insets(10));
		vbox.setSpacing(8);
		vbox.setAlignment(Pos.CENTER);
		//aggiunge il titolo
		final ImageView title = new ImageView(ImageData.title);
		title.setFitHeight(100);
		title.setPreserveRatio(true);
		vbox.getChildren().add(title);
		//aggiunge il monsterpick e gli elementi in basso
		vbox.getChildren().add(monsterpick);
		vbox.getChildren().add(bott);

		//assembla il tutto
		final StackPane root = new StackPane();
		root.getChildren().add(vbox);
		//imposta l'immagine del pavimento come sfondo
		root.setBackground(new Background(new BackgroundImage(ImageData.stage, null, null, null, null)));
		//prepara la scena
		Game.stage.setScene(new Scene(root, WINDOW_SIZE.width, WINDOW_SIZE.height));
		Game.stage.show();
		//fa inserire il nick all'utente
		txf.requestFocus();
		txf.selectAll();
	}

	/**
	 * 
	 * @return limmagine del giocatore configurato dall'utente nel monsterpick
	 */
	public Image getMonster(){
		return monsterpick.createImage();
	}

	/**
	 * Inizia la procedura di login. Mostra un dialog di attesa e fa partile
	 * il thread su cui eseguire la connessione col server e l'ottenimento
	 * delle stanze
	 */
	private void startProcessLogin() {
		// The dialog is shown before the thread starts, and processLogin closes it on both the
		// success and the failure path.
		final Dialog dialog = Dialog.showWaitingDialog(Game.stage, "Connecting, Please wait.");
		// Connecting blocks on socket reads, so it runs off the JavaFX application thread to keep
		// the waiting dialog responsive.
		new Thread(){
			public void run() {
				processLogin(dialog);
			}
		}.start();
	}

	/**
	 * Chiude il dialog specificato
	 * @param dialog
	 */
	private void closeDialog(final Dialog dialog) {
		// The dialog has to be closed on the JavaFX thread. runLater queues the Task as a
		// Runnable, which runs call() there.
		Platform.runLater(new Task<Object>(){
			@Override
			protected Object call() throws Exception {
				dialog.close();
				return null;
			}
		});
	}

	/**
	 * Esegue la procedura di login: si connette al server, legge dal server
	 * le stanze oppure l'errore e chiude il dialog di attesa
	 * @param dialog dialog di attesa
	 */
	private void processLogin(final Dialog dialog) {
		nick = txf.getText();
		try {
			// The host comes from the tallebex.host system property, with a default. The port is
			// fixed.
			final Socket socket = new Socket(InetAddress.getByName(System.getProperty("tallebex.host", "game-server.example")), 7513);
			// The ObjectInputStream constructor blocks until the peer's stream header arrives, so
			// this order relies on the server writing its header first.
			final ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			final ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			// The nickname is the first object sent. The reply is either a String[] of room names
			// or an error Message.
			out.writeObject(nick);
			final Object firstmsg = in.readObject();
			// The socket stays open only on success, because the room buttons reuse it and its
			// streams.
			if(!(firstmsg instanceof String[]))
				socket.close();
			// Close and result are queued in this order, so the waiting dialog disappears before
			// the rooms or error appear.
			closeDialog(dialog);			
			Platform.runLater(new Task<Object>(){
				@Override
				protected Object call() throws Exception {
					if(firstmsg instanceof String[]){//successo
						String[] rooms = (String[])firstmsg;
						// The nickname field and login button are replaced by the room buttons, so
						// login cannot be repeated from here. An empty room array leaves the panel
						// empty.
						bott.getChildren().clear();
						for(final String room : rooms){
							//mostra un bottone per ogni stanza
							final Button roomButton = new Button(room);
							roomButton.setOnAction(new EventHandler<ActionEvent>() {
								@Override
								public void handle(ActionEvent e) {
									// Every room button shares the same connection. Only the room
									// name differs.
									gotoGameStage(socket, in, out, room);
								}
							});
							bott.getChildren().add(roomButton);
						}
					}
					else if(firstmsg instanceof Message && 
							((Message)firstmsg).isType(MessageFromServer.EXISTING_NICKNAME))//errore, nick duplicato
						Dialog.showMessageDialog(Game.stage, "Error, Nickname already exists.");
					else//errore, errore generico
						Dialog.showMessageDialog(Game.stage, "Error, Could not receive rooms.");
					return null;
				}
			});
		} catch (IOException | ClassNotFoundException e) {//errore, host non trovato o stanze non ricevute
			// Any I/O or deserialization failure, including one after connecting, is reported as
			// host not found.
			closeDialog(dialog);
			Platform.runLater(new Task<Object>(){
				@Override
				protected Object call() throws Exception {
					Dialog.showMessageDialog(Game.stage, "Error, Could not find host.");
					return null;
				}
			});
		}
	}

	/**
	 * Grazie ai dati ottenuti dal login, cambia scena passando alla scena
	 * di gioco
	 * 
	 * @param socket socket verso il server
	 * @param in inputstream
	 * @param out outputstream
	 * @param room stanza a cui unirsi
	 */
	private void gotoGameStage(Socket socket, ObjectInputStream in, ObjectOutputStream out, String room){
		Game.stage.setTitle(Game.stage.getTitle() + " - " + nick);
		// The monster image is snapshotted at click time, so it reflects the latest picker
		// choices.
		Game game = new Game(nick, getMonster(), room, in, out);
		Game.stage.setScene(new Scene(game, 728, 400));
	}

	public static void main(String[] args) {
		// Images are loaded before launch because start() uses ImageData immediately.
		ImageData.init();
		launch(args);
	}
}
