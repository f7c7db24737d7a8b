/*
 * Main game screen. It lays out the chat on the left, a right column that switches between the gem
 * and pick lists, the monster in the centre (swapped for the map), the money on top and a row of
 * buttons at the bottom. It owns the ClientConnection built on the given streams, and the chat
 * pane and map share it. The public methods gotResult, showSales, updateSales, receiveChat and
 * closeBuyDialog update shared gem data and UI, and each of them except receiveChat wraps its UI
 * work in Platform.runLater. gemData holds the gem quantities and money that the gem list,
 * selling, feeding and buying all read or change.
 */
package tallebex.client.GUI.game;

import tallebex.client.ClientConnection;
import tallebex.client.GUI.Dialog;
import tallebex.client.GUI.SimpleButton;
import tallebex.client.GemData;
import tallebex.client.PickData;
import tallebex.common.ChatMessage;
import tallebex.common.ImageData;
import tallebex.common.Result;
import tallebex.common.Sale;
import tallebex.common.SalesSnap;
import tallebex.common.enums.Gem;
import tallebex.common.enums.Relic;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Text;
import javafx.stage.Stage;

public class Game extends BorderPane
{
	/**
	 * These sizes are shared. The chat and filter columns use SIDES_WIDTH, and SimpleColorPicker
	 * uses the button size.
	 */
	public static final int SIDES_WIDTH = 215;
	public static final int BUTTON_HEIGHT = 30;
	public static final int BUTTON_WIDTH = 100;
	
	/**
	 * Owner of every dialog opened here. Nothing in this class assigns it, so it must be set
	 * before any button is used.
	 */
	public static Stage stage;
	
	private ChatPane chatPane;
	private GemList gemList;
	private PickList pickList;
	private BorderPane gemsPane, picksPane;
	private Label moneyLabel;
	/**
	 * Counts of each gem and the money total. The same object is handed to GemList, so both see
	 * the same counts.
	 */
	private GemData gemData = new GemData();
	private PickData pickData = new PickData();
	private Map map;
	private StackPane nametag;
	private Text nametagText;
	private ImageView monsterView;
	private VBox monsterInfo;
	private MonsterData monsterData;
	private HBox bottomPane;
	private SimpleButton departButton, buyButton, sellButton, feedButton, mapButton, picksButton;
	
	/**
	 * Holder whose single child switchPicks swaps. putGemsInCenter restores the holder, so
	 * whichever list was chosen comes back after the map.
	 */
	private StackPane rightSelectedPane;
	
	/**
	 * mapIsCenter drives switchMap, and picksIsRight drives switchPicks. Both start false: monster
	 * in the centre, gems on the right.
	 */
	private boolean mapIsCenter, picksIsRight;
	
	private Dialog buyDialog, salesDialog, postDialog;
	
	private String nick;
	private ClientConnection connection;
	/**
	 * Exposed through isDigging and setDigging. gotResult sets it back to false for both result
	 * kinds.
	 */
	private boolean digging;
	
	public Game(String aNick, Image monster, String room, ObjectInputStream in, ObjectOutputStream out)
	{
	    monsterData = new MonsterData();
		nick = aNick;
		mapIsCenter = false;
		picksIsRight = false;
		digging = false;
		
		// The connection is created first because ChatPane and Map both take it.
		connection = new ClientConnection(in, out, this);
		
		// Colors
		setBackground(new Background(new BackgroundFill(Colors.lightBlue, new CornerRadii(20), new Insets(15))));
		setPadding(new Insets(15));
		
		// Chat pane
		chatPane = new ChatPane(nick, connection);
		setLeft(chatPane);
		
		// Gem list
		gemList = new GemList(gemData);
		
		ComboFilter filter = new ComboFilter(gemList, SIDES_WIDTH);
		
		gemsPane = new BorderPane();
		gemsPane.setCenter(gemList);
		gemsPane.setTop(filter);
		BorderPane.setAlignment(filter, Pos.CENTER);
		BorderPane.setAlignment(gemList, Pos.CENTER);
		rightSelectedPane = new StackPane();
		rightSelectedPane.getChildren().add(gemsPane);
		setRight(rightSelectedPane);
		
		// picks
		
		pickList = new PickList(this, pickData);
		Label picksTopLabel = new Label("picks");
		picksTopLabel.setFont(ImageData.fontMedium);
		
		picksPane = new BorderPane();
		picksPane.setCenter(pickList);
		picksPane.setTop(picksTopLabel);
		BorderPane.setAlignment(picksTopLabel, Pos.CENTER);
		BorderPane.setAlignment(picksPane, Pos.CENTER);
		
		// The monster.
		
		monsterView = new ImageView(monster);
		monsterView.setPreserveRatio(true);
		monsterView.setFitHeight(150);
		
		nametag = new StackPane();
		nametag.getChildren().add(new ImageView(ImageData.nametag));
		nametagText = new Text(nick);
		nametagText.setFont(ImageData.fontMedium);
		nametagText.setFill(Colors.darkblue);
		nametag.getChildren().add(nametagText);
		
		monsterInfo = new VBox();
		monsterInfo.setAlignment(Pos.TOP_CENTER);
		monsterInfo.setSpacing(10);
		monsterInfo.getChildren().add(monsterView);
		monsterInfo.getChildren().add(nametag);
		setCenter(monsterInfo);
		
		// Map. The room is entered only now that the panes its replies reach exist, and before
		// the map asks for its snapshot.
		connection.enterRoom(room);
		// Created but not shown until switchMap puts it in the centre.
		map = new Map(connection, this);
		
		// Money indicator
		moneyLabel = new Label(gemData.getMoney() + " $ ");
		moneyLabel.setAlignment(Pos.CENTER_RIGHT);
		moneyLabel.setFont(ImageData.fontLarge);
		BorderPane topPane = new BorderPane();
		topPane.setPadding(new Insets(10));
		topPane.setRight(moneyLabel);
		setTop(topPane);
		
		// === buttons ===
		mapButton = new SimpleButton("Map");
		departButton = new SimpleButton("Depart");
		buyButton = new SimpleButton("Buy");
		sellButton = new SimpleButton("Sell");
		feedButton = new SimpleButton("Feed");
		picksButton = new SimpleButton("Picks");
		
		// Bottom HBox with buttons
		bottomPane = new HBox();
		bottomPane.setAlignment(Pos.CENTER);
		// 4 * 30 / 5.0 gives 24 px between buttons.
		bottomPane.setSpacing(4 * BUTTON_HEIGHT / 5.0);
		bottomPane.setPadding(new Insets(5));
		bottomPane.getChildren().add(mapButton);
		bottomPane.getChildren().add(departButton);
		bottomPane.getChildren().add(buyButton);
		bottomPane.getChildren().add(sellButton);
		bottomPane.getChildren().add(feedButton);
		bottomPane.getChildren().add(picksButton);
		setBottom(bottomPane);
		
		// === button actions ===
		picksButton.setOnAction(new EventHandler<Event>()
		{
			public void handle(Event event)
			{
				switchPicks();
			}
		});
		buyButton.setOnAction(new EventHandler<Event>()
		{
			public void handle(Event event)
			{
				buy();
			}
		});
		sellButton.setOnAction(new EventHandler<Event>()
		{
			public void handle(Event event)
			{
				sell();
			}
		});
		departButton.setOnAction(new EventHandler<Event>()
		{
			public void handle(Event event)
			{
				depart();
			}
		});
		feedButton.setOnAction(new EventHandler<Event>()
		{
			public void handle(Event event)
			{
				feed();
			}
		});
		mapButton.setOnAction(new EventHandler<Event>()
		{
			public void handle(Event event)
			{
				switchMap();
			}
		});
	}
	
	private void buy()
	{
		// The message dialog is kept in buyDialog so closeBuyDialog can close it later. The list
		// request itself returns nothing here.
		buyDialog = Dialog.showMessageDialog(stage, "Requesting Sales List...", "Nevermind");
		connection.requestSalesList();
	}
	
	private void sell()
	{	
		// The gem is captured now, so Post acts on the gem selected when Sell was pressed, even if
		// the selection changes while the dialog is open.
		final Gem selectedGem = gemList.getSelectedGem();
		if(selectedGem == null || gemData.getQuantity(selectedGem) <= 0)
			return;
		EventHandler<Event> action = new EventHandler<Event>()
		{
			@Override
			public void handle(Event e)
			{	
				// Each post removes exactly one gem locally before the sale request is sent.
				gemData.removeQuantity(selectedGem, 1);
				// sellPrice is read when Post is clicked. This class only gives it its initial 0.
				connection.requestSell(new Sale(nick, sellPrice, selectedGem.name()));
				gemList.updateAllBoxes();
				// The dialog is closed only if it is still open.
				if(postDialog != null && postDialog.isShowing())
					postDialog.close();
			}
		};
		this.postDialog = Dialog.showPostDialog(stage, "For how much?", "Post", "Cancel", action);
	}
	
	public static int sellPrice = 0;
	
	private void feed()
	{
		Gem gem = gemList.getSelectedGem();
		if(gem == null) return;
		int qtd = gemData.getQuantity(gem);
		if(qtd <= 0) return;
		
		// One gem is consumed before the points are worked out, and only the selected box is
		// refreshed.
		gemData.removeQuantity(gem, 1);
		gemList.updateSelectedBox();
		
		int redGain   = monsterData.redGain(gem);
        int greenGain = monsterData.greenGain(gem);
        int blueGain  = monsterData.blueGain(gem);
        // Points are the sum of the three colour gains, for example gains of 2, 0 and 3 give 5
        // points.
        int points = redGain+greenGain+blueGain;
        
		Dialog.showMessageDialog(stage, "Congratulations!\nYou got " +
		                                points + " points!");
		
		// The points are added after the message dialog is opened.
		monsterData.addPoints(points);
	}
	
	private void depart()
	{
		// Ends the whole JVM at once.
		System.exit(0);
	}
	
	private void switchMap()
	{
		// Showing the map disables every button except the map button, so the map button labelled
		// "Back" is the only way back.
		if(mapIsCenter)
		{
			putGemsInCenter();
			mapButton.setText("Map");
			mapIsCenter = false;
			departButton.enable();
			buyButton.enable();
			sellButton.enable();
			feedButton.enable();
			picksButton.enable();
		}
		else
		{
			putMapInCenter();
			mapButton.setText("Back");
			mapIsCenter = true;
			departButton.disable();
			buyButton.disable();
			sellButton.disable();
			feedButton.disable();
			picksButton.disable();
		}
	}
	
	private void switchPicks()
	{
		if(picksIsRight)
		{
			// Clearing first keeps exactly one pane in the holder.
			rightSelectedPane.getChildren().clear();
			rightSelectedPane.getChildren().add(gemsPane);
			picksButton.setText("Picks");
			picksIsRight = false;
		}
		else
		{
			rightSelectedPane.getChildren().clear();
			rightSelectedPane.getChildren().add(picksPane);
			picksButton.setText("Gems");
			picksIsRight = true;
		}
	}
	
	public void updateTop()
	{
		// Money is read when the queued task runs, so it shows the latest total.
		Platform.runLater(new Task<Object>()
		{

			@Override
			protected Object call() throws Exception
			{
				moneyLabel.setText(gemData.getMoney() + " $ ");
				return null;
			}
			
		});
		
	}
	
	public String getNick()
	{
		return nick;
	}
	public Dialog getBuyDialog()
	{
		return buyDialog;
	}
	public void closeBuyDialog()
	{
		// The close is queued on the JavaFX thread. buyDialog must have been set by buy first.
		Platform.runLater(new Task<Object>()
		{

			@Override
			protected Object call() throws Exception
			{
				buyDialog.close();
				return null;
			}
			
		});
	}
	public Dialog getSalesDialog()
	{
		return salesDialog;
	}
	public void putMapInCenter()
	{
		setCenter(map);
		// The right column is removed while the map is shown. putGemsInCenter puts it back.
		setRight(null);
	}
	public void putGemsInCenter()
	{
		setRight(rightSelectedPane);
		setCenter(monsterInfo);
	}
	public Map getMap()
	{
		return map;
	}
	
	public boolean isDigging() {return digging;}
	public void setDigging(boolean digging) {this.digging = digging;}
	
	public GemData getData()
	{
		return gemData;
	}
	public GemList getGemList()
	{
		return gemList;
	}
	public PickList getPickList()
	{
		return pickList;
	}
	public void receiveChat(ChatMessage msg)
	{
		chatPane.appendChat(msg);
	}
	public void receiveChat(String msg)
	{
		chatPane.appendChat(msg);
	}
	
	public void buyNow(Sale sale, long code)
	{
		// The request is sent only when the money covers the price. Money is not deducted here,
		// and if it falls short nothing happens.
		if(gemData.getMoney() >= sale.getPrice())
		{
			connection.requestBuyNow(code);
		}
		
	}
	
	public void gotResult(final Result result)
	{
		// Any result whose collectable class is not Gem is cast to Relic.
		if(result.getClassOfCollectable() == Gem.class)
		{
			final Gem gem = (Gem) result.getCollectable();
			Platform.runLater(new Task<Object>()
			{
				@Override
				protected Object call() throws Exception
				{
					Dialog.showImageDialog(stage,"You found something!\n", result.toString()
							+ "\nRed: " + gem.getRed() + " Green: " + gem.getGreen() + " Blue: " + gem.getBlue(), gem.getImage());
					return null;
				}
			});
			// Quantities change on the calling thread right away, while the dialog is queued for
			// the JavaFX thread.
			gemData.addQuantity(gem, result.getAmmount());
			gemList.updateAllBoxes();
			digging = false;
		}
		else
		{
			final Relic relic = (Relic) result.getCollectable();
			Platform.runLater(new Task<Object>()
			{
				@Override
				protected Object call() throws Exception
				{
					Dialog.showImageDialog(stage,"You found something!\n", relic.getName() + " relic of value " + relic.getValue(), relic.getImage());
					return null;
				}
			});
			// The relic's value is added as money. updateTop then refreshes the label.
			gemData.addMoney(relic.getValue());
			updateTop();
			gemList.updateAllBoxes();
			digging = false;
		}
	}
	
	public void showSales(final SalesSnap sales)
	{
		final Game game = this;
		Platform.runLater(new Task<Object>()
		{
			@Override
			protected Object call() throws Exception
			{
				
				// An open sales dialog gets a fresh node list. Otherwise a new list dialog is
				// opened and kept.
				if(salesDialog != null && salesDialog.isShowing())
				{
					salesDialog.updateList(sales.createNodeList(game));
				}
				else
				{
					salesDialog = Dialog.showListDialog(Game.stage, sales.createNodeList(game), "Sales", "No sales.", "Done");
				}
				return null;
			}
		});
	}
	public void updateSales(final SalesSnap payload)
	{
		final Game game = this;
		Platform.runLater(new Task<Object>()
		{
			@Override
			protected Object call() throws Exception
			{
				// Relies on showSales having already created salesDialog.
				salesDialog.updateList(payload.createNodeList(game));
				return null;
			}
		});
	}
	
	/**
	 * Shared palette. Some entries are typed Paint and others Color, depending on what callers
	 * need.
	 */
	public static class Colors
	{
		public static Paint darkblue = new Color(0.15, 0.35, 0.6, 1);
		public static Paint darkerblue = new Color(0, 0.15, 0.5, 1);
		public static Color lighterBlue = new Color(0.7, 0.85, 1, 1);
		public static Color lightBlue = new Color(0.4, 0.6, 1, 1);
		public static Color blue = new Color(0.3, 0.5, 0.8, 1);
		public static Paint grey = new Color(0.4, 0.4, 0.45, 1);
		public static Paint darkgrey = new Color(0.2, 0.2, 0.3, 1);
	}
}
