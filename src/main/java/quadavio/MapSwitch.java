/*
 * A clickable bar of two bold labels that switches the game's center area between the map and the
 * gem inventory. A white drop shadow makes the active label glow. Any click in the bar flips one
 * boolean, then restyles the labels and tells the Game which view to show.
 */
package quadavio;

import tallebex.client.GUI.game.Game;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.effect.DropShadow;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

/**
 * Im a fucking stylish panel that lets you switch the center map in <code>Game</code> to a map or your gem inventory
 */
public class MapSwitch extends HBox {
	
	private boolean isMap = false;
	private Text map;
	private Text gems;
	private DropShadow ds;
    private Game game;
	
	private MapSwitch(Game game) {
		super();
		this.game = game;
		
		setAlignment(Pos.BOTTOM_CENTER);
		setSpacing(20);
		
		ds = new DropShadow();
		ds.setRadius(20);
		ds.setSpread(0.5);
		ds.setColor(Color.color(1, 1, 1));
		
		map = new Text("Map");
		map.setFont(Font.font("Arial", FontWeight.BOLD, 20));
		map.setStyle("-fx-fill: blue;");
		gems = new Text("Gems");
		gems.setFont(Font.font("Trebuchet MS", FontWeight.BOLD, 20));
		gems.setStyle("-fx-fill: blue;");
		
		getChildren().add(map);
		getChildren().add(gems);
		
		setOnMouseClicked(new EventHandler<Event>() {
			@Override
			public void handle(Event event) {
				isMap = !isMap;
				style();
			}
		});
		
		
		// Runs once during construction with isMap false, so the gems view is shown and
		// highlighted before any click. The game field must already be set above this call.
		style();
	}
	
	private void style() {
		if(isMap) {
			map.setEffect(ds);
			gems.setEffect(null);
			game.putMapInCenter();
		}
		else {
			map.setEffect(null);
			gems.setEffect(ds);
            game.putGemsInCenter();
		}
	}
}
