/*
 * A button built from a StackPane: a centered Label on a rounded background at a fixed size.
 * Clicks are wired through setOnAction to the mouse-click handler. The shorter constructors pass
 * the game's dark-blue-on-light-blue colors to the full one.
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
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;

//this button is very simple. just text inside rectangle. nothing fancy.
public class SimpleButton extends StackPane {

	Label label;

	public SimpleButton(String text) {

		// Uses the game's standard button size and a corner radius of 20.
		this(text, Game.Colors.darkerblue, Game.Colors.lighterBlue, Game.BUTTON_WIDTH, Game.BUTTON_HEIGHT, 20);
	}


	public SimpleButton(String text, int w, int h, int corners) {

		this(text, Game.Colors.darkerblue, Game.Colors.lighterBlue, w, h, corners);
	}
	
	
	public SimpleButton(String text, Paint foreground, Paint background, int w, int h, int corners) {

		label = new Label(text);
		setOpacity(1);
		label.setTextAlignment(TextAlignment.CENTER);
		label.setFont(ImageData.fontLarge);
		label.setTextFill(foreground);
		setBackground(new Background(new BackgroundFill(
				background, new CornerRadii(corners), new Insets(0))));
		setPadding(new Insets(3));
		// Min, preferred and max are set to the same value, so layouts cannot stretch or shrink
		// the button.
		setMaxWidth(w);
		setMinWidth(w);
		setPrefWidth(w);
		setMaxHeight(h);
		setMinHeight(h);
		setPrefHeight(h);
		getChildren().add(label);

	}

	public void setOnAction(EventHandler<Event> e) {

		// Only mouse clicks fire the handler, and setting a new one replaces the previous handler.
		setOnMouseClicked(e);

	}

	public void setText(String string) {

		label.setText(string);

	}

	public void enable() {
		setDisable(false);
		setOpacity(1.0D);
	}

	public void disable() {
		setDisable(true);
		// A disabled button becomes fully invisible as well as ignoring input; enable restores
		// full opacity.
		setOpacity(0.0D);
	}

	public void setFont(Font font) {

		label.setFont(font);

	}


}
