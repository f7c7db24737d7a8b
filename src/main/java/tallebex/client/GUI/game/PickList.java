/*
 * Shows the player's picks from PickData as a scrolling list in which exactly one row is selected,
 * starting with the HANDS row. The selected row grows, and for an enabled pick it shows level,
 * durability, speed, luck and upgrade and repair buttons; otherwise it shows a buy button. Each
 * button checks the money in the Game's data, changes the pick, refreshes the row and the top bar,
 * then deducts the cost. Map reads getSelectedPick and getHands and calls setHandsAsSelectedPick
 * and updateSelectedBox, so this selection decides the luck and durability used for each dig.
 */
package tallebex.client.GUI.game;

import tallebex.client.GUI.SimpleButton;
import tallebex.client.PickData;
import tallebex.client.PickObject;
import tallebex.common.ImageData;
import tallebex.common.enums.Pick;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

public class PickList extends ScrollPane {

	/**
	 * The HANDS row: the fallback used by setHandsAsSelectedPick and the source for getHands.
	 */
	private Box handsBox;
	private VBox list;
	/**
	 * Set to the HANDS row at construction; CellClick only swaps it and never clears it.
	 */
	private Box selectedBox;
	private Game game;

	public PickList(final Game game, PickData data) {
		this.game= game;
		setFitToWidth(true);
		setMaxWidth(Game.SIDES_WIDTH);
		setMinWidth(Game.SIDES_WIDTH);
		setPrefWidth(Game.SIDES_WIDTH);

		list= new VBox();
		setContent(list);

		for (PickObject pick : data.getPicks()) {
			Box newBox= new Box(pick);
			if (pick.getPick() == Pick.HANDS) {
				selectedBox = newBox;
				handsBox= newBox;
			}
			list.getChildren().add(newBox);
		}
		// Fills the labels and the info grid of every row; the work is queued onto the JavaFX
		// thread.
		updateAllBoxes();		
	}

	private class Box extends VBox {

		private PickObject pick;

		private ImageView image;
		private GridPane allInfoBox;
		private SimpleButton buttonUpgrade;
		private SimpleButton buttonRepair;
		private SimpleButton buttonBuy;
		private Label nameLabel;
		private Label levelLabel;
		private Label durabilityLabel;
		private Label speedLabel;
		private Label luckLabel;

		Box (PickObject p) {
			pick= p;
			setPadding(new Insets(0,30,0,0));

			image= new ImageView(pick.getImage());
			image.setPreserveRatio(true);
			nameLabel= new Label(pick.getName());
			nameLabel.setFont(ImageData.fontMedium);
			nameLabel.setTextFill(Game.Colors.grey);

			BorderPane main= new BorderPane();
			main.setLeft(image);
			main.setCenter(nameLabel);

			levelLabel= new Label();
			durabilityLabel= new Label();
			speedLabel= new Label();
			luckLabel= new Label();

			levelLabel.setTextFill(Game.Colors.darkgrey);
			durabilityLabel.setTextFill(Game.Colors.darkgrey);
			speedLabel.setTextFill(Game.Colors.darkgrey);
			luckLabel.setTextFill(Game.Colors.darkgrey);

			levelLabel.setFont(ImageData.fontMedium);
			durabilityLabel.setFont(ImageData.fontSmall);
			speedLabel.setFont(ImageData.fontMedium);
			luckLabel.setFont(ImageData.fontMedium);

			int buttonH= 25;
			int buttonW= 100;
			int buttonC= 10;
			buttonUpgrade= new SimpleButton("", buttonW, buttonH, buttonC);
			buttonUpgrade.setFont(ImageData.fontSmall);
			buttonUpgrade.setOnAction(new EventHandler<Event>() {
				@Override
				public void handle(Event event) {
					// The price shown on the button is read before the upgrade raises it.
					int cost= pick.getUpgradeCost();
					// With too little money the handler returns and leaves the pick and the
					// balance unchanged.
					if (game.getData().getMoney()<cost) return;
					pick.upgrade();
					update();
					game.updateTop();
					game.getData().addMoney(-cost);
				}
			});
			buttonRepair= new SimpleButton("", buttonW, buttonH, buttonC);
			buttonRepair.setFont(ImageData.fontSmall);
			buttonRepair.setOnAction(new EventHandler<Event>() {
				@Override
				public void handle(Event event) {
					// Likewise the repair cost is read before the repair clears it.
					int cost= pick.getRepairCost();
					// Repairs follow the same guard and order as upgrades.
					if (game.getData().getMoney()<cost) return;
					pick.repair();
					update();
					game.updateTop();
					game.getData().addMoney(-cost);
				}
			});
			// The price on this label is fixed when the row is built.
			buttonBuy= new SimpleButton("Buy for "+pick.getCost(), buttonW, buttonH, buttonC);
			buttonBuy.setFont(ImageData.fontSmall);
			final Box me= this;
			buttonBuy.setOnAction(new EventHandler<Event>() {
				@Override
				public void handle(Event event) {
					if (game.getData().getMoney()<pick.getCost()) return;
					pick.setEnabled(true);
					update();
					// The buy button sits in allInfoBox, which is shown only on the selected row,
					// so this keeps selectedBox on the row that is already highlighted.
					selectedBox = me;
					game.updateTop();
					game.getData().addMoney(-pick.getCost());
				}
			});

			// Filled by update and attached only by select.
			allInfoBox= new GridPane();
			allInfoBox.setVgap(10);

			getChildren().add(main);

			CellClick cellclick= new CellClick(this);

			// Only the header reacts to presses, so pressing a button in the info grid does not
			// change the selection.
			main.setOnMousePressed(cellclick);

			// The HANDS row starts highlighted and the others start collapsed; the PickList
			// constructor sets selectedBox to match.
			if (pick.getPick()==Pick.HANDS) 
				select();
			else
				deselect();
		}

		public PickObject getPick() {
			return pick;
		}

		public void update() {
			Platform.runLater(new Task<Object>() {
				@Override
				protected Object call() throws Exception {
					buttonRepair.setText("Repair: "+pick.getRepairCost()+" $");
					buttonUpgrade.setText("Upgrade: "+pick.getUpgradeCost()+" $");
					levelLabel.setText("Level "+pick.getLevel());
					durabilityLabel.setText("Durability "+pick.getDurabilityPercent()+" %");
					speedLabel.setText("Speed "+pick.getSpeed());
					luckLabel.setText("Luck "+pick.getLuck());
					// The grid is rebuilt each time, so buying a pick swaps the buy button for
					// stats and the upgrade and repair buttons.
					allInfoBox.getChildren().clear();
					if (pick.isEnabled()) {
						allInfoBox.add(levelLabel, 0, 0);
						allInfoBox.add(durabilityLabel, 1, 0);
						allInfoBox.add(speedLabel, 0, 1);
						allInfoBox.add(luckLabel, 1, 1);
						allInfoBox.add(buttonUpgrade, 0, 2);
						allInfoBox.add(buttonRepair, 1, 2);
					} else {
						allInfoBox.add(buttonBuy, 0, 0);						
					}
					return null;
				}
			});
		}

		public void deselect() {
			setStyle("-fx-background-color: transparent");
			getChildren().remove(allInfoBox);
			image.setFitHeight(25);
			nameLabel.setTextFill(Game.Colors.grey);
		}

		public void select() {
			setStyle("-fx-background-color: #DDDDFF");
			// The HANDS row never shows the grid, so it has no upgrade, repair or buy buttons.
			if (! isHands()) getChildren().add(allInfoBox);
			image.setFitHeight(50);
			nameLabel.setTextFill(Game.Colors.darkgrey);
		}

		private boolean isHands() {
			if (pick.getPick() == Pick.HANDS) return true;
			return false;
		}
	}

	private class CellClick implements EventHandler<Event> {

		private Box box;

		public CellClick(Box box) {
			this.box= box;
		}

		@Override
		public void handle(Event event) {
			// A click on the selected row does nothing, so a row always stays selected.
			if (!selectedBox.equals(box)) {
				selectedBox.deselect();
				box.select();
				selectedBox= box;
			}
		}
	}

	public PickObject getSelectedPick() {
		// Null only if PickData supplied no HANDS pick.
		return (selectedBox == null) ? null : selectedBox.getPick();
	}

	public void updateSelectedBox() {
		selectedBox.update();
	}

	public void updateAllBoxes() {
		for (Node node : list.getChildren()) {
			if (node instanceof Box) {
				((Box) node).update();
			}
		}
	}

	public PickObject getHands() {
		return handsBox.pick;
	}

	/**
	 * Map calls this when the selected pick is not enabled, before it reads the luck.
	 */
	public void setHandsAsSelectedPick() {
		selectedBox.deselect();
		selectedBox= handsBox;
		selectedBox.select();
	}	

}
