/*
 * Draws a fixed, button-sized rounded swatch filled with the current colour, with a "Color" label
 * on it. Clicking it opens Dialog.showColorPickerDialog at the window's position and passes the
 * picker itself, so a new colour can come back through setColor, which repaints the swatch.
 */
package tallebex.client.GUI;

import tallebex.client.GUI.game.Game;
import tallebex.common.ImageData;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;

public class SimpleColorPicker extends StackPane
{
	/**
	 * Current colour. getValue returns it, and setColor replaces it and the background together so
	 * the two always match.
	 */
	private Color color;
	/**
	 * Stored by setOnAction and returned by getAction. This class never calls it.
	 */
	private EventHandler<Event> action;
	
	
	public SimpleColorPicker(Color aColor)
	{
		Label label = new Label("Color");
		label.setTextAlignment(TextAlignment.CENTER);
		label.setFont(ImageData.fontLarge);
		label.setTextFill(Game.Colors.darkgrey);
		
		color = aColor;
		this.setStyle("-fx-color-label-visible: false;");
		// Radius 20 rounds the corners, and Insets(0) fills the whole pane, including the 3 px
		// padding.
		setBackground(new Background(new BackgroundFill(color, new CornerRadii(20), new Insets(0))));
		setPadding(new Insets(3));
		
		// Min, pref and max are all pinned to BUTTON_WIDTH x BUTTON_HEIGHT, so layouts can neither
		// stretch nor shrink it.
		this.setMaxWidth(Game.BUTTON_WIDTH);
		this.setMinWidth(Game.BUTTON_WIDTH);
		this.setPrefWidth(Game.BUTTON_WIDTH);
		this.setMaxHeight(Game.BUTTON_HEIGHT);
		this.setMinHeight(Game.BUTTON_HEIGHT);
		this.setPrefHeight(Game.BUTTON_HEIGHT);
		
		final SimpleColorPicker me = this;
		this.setOnMouseClicked(new EventHandler<Event>()
		{
			public void handle(Event e)
			{
				
				// Needs the picker to be in a shown scene, because the dialog is placed from the
				// window's x and y (cast to int).
				Dialog.showColorPickerDialog(Game.stage, (int)me.getScene().getWindow().getX(), (int)me.getScene().getWindow().getY(), me);
			}
		});
		getChildren().add(label);
	}
	public void setOnAction(EventHandler<Event> e)
	{
		action = e;
	}
	public void enable()
	{
		this.setDisable(false);
		this.setOpacity(1);
	}
	public void disable()
	{
		this.setDisable(true);
		// The picker is both disabled and fully transparent, but it still keeps its place in the
		// layout.
		this.setOpacity(0);
	}
	public Color getValue()
	{
		return color;
	}
	public void setColor(Color ecolor)
	{
		color = ecolor;
		setBackground(new Background(new BackgroundFill(color, new CornerRadii(20), new Insets(0))));
	}
	public EventHandler<Event> getAction() {return action;}
}
