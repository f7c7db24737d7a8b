/*
 * Shows a scrolling side panel with one row per Gem constant: the quantity held (from GemData),
 * the gem's icon and its name. Clicking a row makes it the single selected row, which grows and
 * shows the gem's red, green and blue values; clicking it again clears the selection. The
 * CellClick handlers and the public getters share one piece of state, selectedBox, and filter
 * rebuilds every row. The update methods re-read quantities from GemData and queue the label
 * changes onto the JavaFX application thread, so other threads may call them.
 */
package tallebex.client.GUI.game;

import tallebex.client.GemData;
import tallebex.common.ImageData;
import tallebex.common.enums.Gem;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

public class GemList extends ScrollPane {

	/**
	 * Holds only Box rows; filter clears and refills it.
	 */
	private VBox list;
	/**
	 * The one expanded row, or null when nothing is selected.
	 */
	private Box selectedBox;
	private GemData data;

	public GemList(GemData data) {
		this.data= data;
		setFitToWidth(true);
		setMaxWidth(Game.SIDES_WIDTH);
		setMinWidth(Game.SIDES_WIDTH);
		setPrefWidth(Game.SIDES_WIDTH);

		list= new VBox();
		setContent(list);

		// Every Gem constant gets a row, in declaration order.
		for (Gem gem : Gem.values()) {
			list.getChildren().add(new Box(gem));
		}
	}

	/**
	 * Rebuilds every row from scratch, so the selection is cleared with the rows it pointed at.
	 */
	public void filter(String filter) {
		list.getChildren().clear();
		selectedBox= null;
		for (Gem gem : Gem.values()) {
			// A gem is kept when isColor accepts the filter text, and the exact text "All" keeps
			// every gem.
			if (gem.isColor(filter) || "All".equals(filter)) {
				list.getChildren().add(new Box(gem));				
			}
		}
	}

	/**
	 * One gem row; it starts collapsed, and infoBox is attached only while the row is selected.
	 */
	private class Box extends HBox {

		Gem gem;
		Label qtdLabel;
		Label nameLabel;
		ImageView image;
		VBox text;
		HBox infoBox;

		Box (Gem gem) {
			this.gem= gem;
			setSpacing(10);
			setPadding(new Insets(0,3,0,3));
			setAlignment(Pos.CENTER_LEFT);
			// The quantity is read once here, and later changes appear only after update runs.
			qtdLabel= new Label(data.getQuantity(gem)+"");			
			qtdLabel.setFont(ImageData.fontMedium);
			qtdLabel.setTextFill(Game.Colors.grey);
			qtdLabel.setPrefWidth(25);
			image= new ImageView(ImageData.getGem(gem.name()));
			image.setFitHeight(30);
			image.setPreserveRatio(true);
			nameLabel= new Label(gem.getName());
			nameLabel.setFont(ImageData.fontMedium);
			nameLabel.setTextFill(Game.Colors.grey);

			Label labelRed= new Label(gem.getRed()+"");
			labelRed.setTextFill(Color.RED);
			labelRed.setFont(ImageData.fontMedium);
			Label labelGreen= new Label(gem.getGreen()+"");
			labelGreen.setTextFill(Color.GREEN);
			labelGreen.setFont(ImageData.fontMedium);
			Label labelBlue= new Label(gem.getBlue()+"");
			labelBlue.setTextFill(Color.BLUE);
			labelBlue.setFont(ImageData.fontMedium);

			// Built at construction but shown only by select, which adds it under the name.
			infoBox= new HBox(10);
			infoBox.getChildren().add(labelRed);
			infoBox.getChildren().add(labelGreen);
			infoBox.getChildren().add(labelBlue);

			text= new VBox(5);
			text.getChildren().add(nameLabel);

			getChildren().add(qtdLabel);
			getChildren().add(image);
			getChildren().add(text);

			// Each row gets its own handler that holds a reference to that row.
			setOnMousePressed(new CellClick(this));
		}

		public Gem getGem() {
			return gem;
		}

		public void update() {
			// The quantity is read when the queued runnable runs on the JavaFX thread, not when
			// update is called.
			Platform.runLater(new Task<Object>() {
				@Override
				protected Object call() throws Exception {
					qtdLabel.setText(data.getQuantity(gem)+"");
					return null;
				}
			});
		}

		/**
		 * Undoes select: the icon goes from 50 back to 30, the quantity width from 20 to 25 and
		 * the spacing from 5 to 10.
		 */
		public void deselect() {
			setStyle("-fx-background-color: transparent");
			text.getChildren().remove(infoBox);
			image.setFitHeight(30);
			qtdLabel.setPrefWidth(25);
			nameLabel.setTextFill(Game.Colors.grey);
			setSpacing(10);
		}

		/**
		 * Called only on a row that is not selected, so infoBox is never added twice.
		 */
		public void select() {
			setStyle("-fx-background-color: #DDDDFF");
			text.getChildren().add(infoBox);
			image.setFitHeight(50);
			qtdLabel.setPrefWidth(20);
			setSpacing(5);
			nameLabel.setTextFill(Game.Colors.darkgrey);
		}

	}

	private class CellClick implements EventHandler<Event> {

		private Box box;

		public CellClick(Box box) {
			this.box= box;
		}

		@Override
		public void handle(Event event) {
			// Three cases: with no selection the row is selected; a different row takes over from
			// the old one; clicking the selected row again deselects it, so clicking A, then A,
			// leaves nothing selected.
			if (selectedBox == null) {
				box.select();
				selectedBox= box;
			} else if (!selectedBox.equals(box)) {
				selectedBox.deselect();
				box.select();
				selectedBox= box;
			} else {
				selectedBox.deselect();
				selectedBox = null;
			}
		}
	}

	public Gem getSelectedGem() {
		// Null when no row is selected, including right after filter runs.
		return (selectedBox == null) ? null : selectedBox.getGem();
	}

	/**
	 * Expects a row to be selected, because selectedBox is dereferenced directly.
	 */
	public void updateSelectedBox() {
		selectedBox.update();
	}

	public void updateAllBoxes() {
    	// Children that are not Box rows are skipped.
    	for (Node node : list.getChildren()) {
    		if (node instanceof Box) {
    			((Box) node).update();
    		}
    	}
	}	
}
