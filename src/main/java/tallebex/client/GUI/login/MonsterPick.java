package tallebex.client.GUI.login;

import tallebex.client.GUI.SimpleButton;
import tallebex.client.GUI.SimpleColorPicker;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.CacheHint;
import javafx.scene.SnapshotParameters;
import javafx.scene.effect.Blend;
import javafx.scene.effect.BlendMode;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.ColorInput;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

/**
 * Widget che permette l'impostazione del Mostro che viene utilizzato in partita.
 * 
 */
public class MonsterPick extends BorderPane{

	/**
	 * Bottoni per impostare gli elementi corpo, occhi, muso e piedi
	 */
	private SimpleButton body, eyes, maw, feet;
	/**
	 * Colori per corpo, occhi, muso e piedi
	 */
	private SimpleColorPicker bodycolor, eyescolor, mawcolor, feetcolor;

	/**
	 * Lista delle immagini del corpo del mostro 
	 */
	private Image[] bodylist = {
			read("body1"),
	};
	/**
	 * Lista delle immagini degli occhi del mostro 
	 */
	private Image[] eyeslist = {
			read("eyes1"),
			read("eyes2"),
	};
	/**
	 * Lista delle immagini del muso del mostro 
	 */
	private Image[] mawlist = {
			read("maw1"),
			read("maw2"),
			read("maw4"),
			read("maw3"),
	};
	/**
	 * Lista delle immagini dei piedi del mostro 
	 */
	private Image[] feetlist = {
			read("feet1"),
	};

	/**
	 * Indici correnti nella lista dei possibili elementi
	 */
	private int sBody = 0, sEyes = 0, sMaw = 0, sFeet = 0;
	/**
	 * ImageView con cui andare a mostrare gli elementi in alto
	 * in modo da tingerli correttamente
	 */
	private ImageView iBody = new ImageView(bodylist[sBody]);
	/**
	 * Each view starts on index 0, so every image list must hold at least one entry.
	 */
	private ImageView iEyes = new ImageView(eyeslist[sEyes]);
	private ImageView iMaw = new ImageView(mawlist[sMaw]);
	private ImageView iFeet = new ImageView(feetlist[sFeet]);

	private StackPane monsterStack;

	public MonsterPick(){
		setMaxSize(500, 225);
		//prepara i bottoni laterali
		body = new SimpleButton("body");
		eyes = new SimpleButton("eyes");
		maw = new SimpleButton("maw");
		feet = new SimpleButton("feet");
		//prepara i color picker
		bodycolor = new SimpleColorPicker(Color.GREEN);
		eyescolor = new SimpleColorPicker(Color.LIGHTGREEN);
		mawcolor = new SimpleColorPicker(Color.GREEN);
		feetcolor = new SimpleColorPicker(Color.MEDIUMSEAGREEN);
		//costruisce il pannello destro dei bottoni
		final VBox rightPane = new VBox(10);
		rightPane.setPadding(new Insets(20));
		rightPane.getChildren().add(body);
		rightPane.getChildren().add(eyes);
		rightPane.getChildren().add(maw);
		rightPane.getChildren().add(feet);
		setRight(rightPane);
		//costruisce il pannello sinistro dei color picker
		final VBox leftPane = new VBox(10);
		leftPane.setPadding(new Insets(20));
		leftPane.getChildren().add(bodycolor);
		leftPane.getChildren().add(eyescolor);
		leftPane.getChildren().add(mawcolor);
		leftPane.getChildren().add(feetcolor);
		setLeft(leftPane);

		//registra gli handler di cambio elemento
		body.setOnAction(new EventHandler<Event>() {
			@Override
			public void handle(Event event) {
				// The index cycles and wraps to 0. With a one-image list, such as body or feet, a
				// click keeps the same image.
				sBody++;
				if(sBody == bodylist.length)
					sBody = 0;
				iBody.setImage(bodylist[sBody]);
				updateCenter();
			}
		});
		eyes.setOnAction(new EventHandler<Event>() {
			@Override
			public void handle(Event event) {
				sEyes++;
				if(sEyes == eyeslist.length)
					sEyes = 0;
				iEyes.setImage(eyeslist[sEyes]);
				updateCenter();
			}
		});
		// The cycle follows array order, so maw4 comes before maw3.
		maw.setOnAction(new EventHandler<Event>() {
			@Override
			public void handle(Event event) {
				sMaw++;
				if(sMaw == mawlist.length)
					sMaw = 0;
				iMaw.setImage(mawlist[sMaw]);
				updateCenter();
			}
		});		
		feet.setOnAction(new EventHandler<Event>() {
			@Override
			public void handle(Event event) {
				sFeet++;
				if(sFeet == feetlist.length)
					sFeet = 0;
				iFeet.setImage(feetlist[sFeet]);
				updateCenter();
			}
		});
		
		//registra gli handler di cambio colore
		bodycolor.setOnAction(new EventHandler<Event>() {
			@Override
			public void handle(Event e) {
				// updateCenter re-tints every part anyway, so this call repeats work but keeps
				// this part current.
				updateImageView(iBody, bodycolor.getValue());
				updateCenter();
			}
		});
		eyescolor.setOnAction(new EventHandler<Event>() {
			@Override
			public void handle(Event e) {
				updateImageView(iEyes, eyescolor.getValue());
				updateCenter();
			}
		});
		mawcolor.setOnAction(new EventHandler<Event>() {
			@Override
			public void handle(Event e) {
				updateImageView(iMaw, mawcolor.getValue());
				updateCenter();
			}
		});
		feetcolor.setOnAction(new EventHandler<Event>() {
			@Override
			public void handle(Event e) {
				updateImageView(iFeet, feetcolor.getValue());
				updateCenter();
			}
		});

		//inserisce il tutto assemblato al centro
		monsterStack = new StackPane();
		setCenter(monsterStack);
		updateCenter();
	}

	private void updateImageView(ImageView iv, Color color){
		//seleziona un clip mospandogli contro la sagoma dell'immagine
		iv.setClip(new ImageView(iv.getImage()));
		//cambia la saturazione a -1 (bianco e nero)
		ColorAdjust monochrome = new ColorAdjust();
		// Grey levels are multiplied by the color, so white becomes exactly the chosen color and
		// black stays black. For example, grey 0.5 times (0, 1, 0) gives (0, 0.5, 0).
		monochrome.setSaturation(-1.0);
		//moltiplica l'effetto precedente ad una colorinput con il colore adatto
		Blend blush = new Blend(
				BlendMode.MULTIPLY,
				monochrome,
				new ColorInput(
						0,
						0,
						iv.getImage().getWidth(),
						iv.getImage().getHeight(),
						color)
				);
		//setta l'effetto
		iv.setEffect(blush);
		iv.setCache(true);//lo cacha, oviamente
		iv.setCacheHint(CacheHint.SPEED);//dichiara che è cachato
	}

	/**
	 * Crea lo stack contenente il mostro configurato, da attaccare al centro della borderpane
	 */
	private void updateCenter() {
		// A node cannot be added twice to the same parent, hence the clear. Later children draw on
		// top: body at the bottom, then feet, maw and eyes.
		monsterStack.getChildren().clear();
		
		monsterStack.getChildren().add(iBody);
		monsterStack.getChildren().add(iFeet);
		monsterStack.getChildren().add(iMaw);
		monsterStack.getChildren().add(iEyes);
		
		// Every part is re-tinted so a newly swapped image gets a clip and color rectangle built
		// from that image.
		updateImageView(iBody, bodycolor.getValue());
		updateImageView(iMaw, mawcolor.getValue());
		updateImageView(iFeet, feetcolor.getValue());
		updateImageView(iEyes, eyescolor.getValue());
	}

	/**
	 * Cerca di leggere l'immagine specificata dalle risorse.
	 * La cartella di ricerca è "tallebex/resources/monsterpick"
	 * @param name file da cercare
	 * @return immagine corrispondente al file specificato
	 */
	private Image read(String name){
		// A missing file makes getSystemResource return null, and the widget then fails with a
		// NullPointerException during construction.
		return new Image(ClassLoader.getSystemResource("tallebex/resources/monsterpick/" + name + ".png").toExternalForm());
	}

	/**
	 * Crea e restituisce limmagine corryspondente al mosto del widget
	 * @return immagine
	 */
	public Image createImage(){
		SnapshotParameters sp = new SnapshotParameters();
		// A transparent fill keeps the area outside the sprite transparent. Passing null makes
		// snapshot allocate a new image each call.
		sp.setFill(Color.TRANSPARENT); //sfondo trasparente
		return monsterStack.snapshot(sp, null);
	}
}
