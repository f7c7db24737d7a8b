/*
 * A vertical panel in white text that shows one gem's name, its picture below that and an info
 * label at the bottom. The update method fills all three from the given Gem.
 */
package quadavio;

import tallebex.common.ImageData;
import tallebex.common.enums.Gem;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

public class GemInfo extends VBox {

	private Label name;
	private Label info;
	private ImageView image;
	
	private GemInfo() {
		name = new Label();
		name.setFont(ImageData.fontLarge);
		name.setTextFill(Color.web("#FFFFFF"));
		image = new ImageView();
		info = new Label();
		info.setFont(Font.font("Trebuchet MS", 14));
		info.setTextFill(Color.web("#FFFFFF"));
		
		setMinWidth(200);
		setSpacing(20);
		setAlignment(Pos.TOP_CENTER);
		
		getChildren().add(name);
		getChildren().add(image);
		getChildren().add(info);
	}

	/**
	 * Changes only the content of the three existing children, so the layout set in the
	 * constructor stays as it is. The info label gets the same fixed text on every call.
	 */
	public void update(Gem gem) {
		name.setText(gem.getName());
		image.setImage(gem.getImage());
		info.setText("I AM INFO");
	}
	
	
}
