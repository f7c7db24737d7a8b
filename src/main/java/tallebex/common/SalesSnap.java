/*
 * Holds a map of open sales keyed by a numeric code, so the whole set can be sent as one object.
 * createNodeList turns each entry into a JavaFX row with the gem image, the gem name framed in the
 * gem's colour, the seller and a buy button. The button passes the Sale and its key to
 * Game.buyNow, so the key is what identifies the offer. Rows follow the map's iteration order,
 * which a HashMap does not fix.
 */
package tallebex.common;

import tallebex.client.GUI.SimpleButton;
import tallebex.client.GUI.game.Game;
import tallebex.common.enums.Gem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.text.TextAlignment;

public class SalesSnap implements Serializable {

	private static final long serialVersionUID = 1L;
	private HashMap<Long, Sale> sales;

	
	public SalesSnap(HashMap<Long, Sale> sales) {
		// The map is kept by reference, so later changes to it show in the rows built from it.
		this.sales = sales;
	}
	
	public LinkedList<Node> createNodeList(final Game game) {
		LinkedList<Node> list = new LinkedList<Node>();
		
		for(Map.Entry<Long, Sale> ls : sales.entrySet()) {
			final Sale sale = ls.getValue();
			final long code = ls.getKey();
			
			// The sale's gem string must be a Gem constant name, or valueOf throws
			// IllegalArgumentException.
			Gem gem = Gem.valueOf(sale.getGem());
			
			ImageView image = new ImageView(gem.getImage());
			image.setFitHeight(30);
			image.setPreserveRatio(true);
			
			Label gemName = new Label(gem.getName());
			gemName.setFont(ImageData.fontSmall);
			gemName.setBorder(new Border(new BorderStroke(gem.getColor(),
		            BorderStrokeStyle.SOLID , new CornerRadii(5), new BorderWidths(1))));
			gemName.setTextAlignment(TextAlignment.CENTER);
			gemName.setAlignment(Pos.CENTER);
			// Setting equal minimum, maximum and preferred widths fixes each column's size, so the
			// rows line up one under another.
			int gemWidth = 112;
			
	    	gemName.setMinWidth(gemWidth);
			gemName.setMaxWidth(gemWidth);
			gemName.setPrefWidth(gemWidth);
			
			Label nick = new Label("sold by " + sale.getSeller());
			nick.setTextAlignment(TextAlignment.RIGHT);
			nick.setFont(ImageData.fontSmall);
			int nickwidth = 180;
			
			nick.setMinWidth(nickwidth);
			nick.setMaxWidth(nickwidth);
			nick.setPrefWidth(nickwidth);
			
			SimpleButton button = new SimpleButton("Buy for " + sale.getPrice() + " $", 140, 25, 20);
			
			// The handler captures this iteration's final sale and code, so each button buys its
			// own row.
			button.setOnAction(new EventHandler<Event>() {
	            @Override
	            public void handle(Event e) {
	            	game.buyNow(sale, code);
	            }
			});
			

			HBox node = new HBox(6);
			node.setAlignment(Pos.CENTER);
			
			// A transparent background lets the list's container show behind each row.
			node.setStyle("-fx-background-color: transparent;");
			
			node.getChildren().add(image);
			node.getChildren().add(gemName);
			node.getChildren().add(nick);
			node.getChildren().add(button);
			
			list.add(node);
		}
		
		return list;
	}

}
