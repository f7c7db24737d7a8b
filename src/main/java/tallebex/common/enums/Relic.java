/*
 * Lists relic finds, each with an integer value. Relic builds its display name the same way as Gem
 * and gets its image from ImageData by constant name.
 */
package tallebex.common.enums;

import tallebex.common.ImageData;
import tallebex.common.Utils;

import javafx.scene.image.Image;

public enum Relic implements Collectable {

    BROKEN_VASE(10);

    private int value;

    Relic(int value) {
    	this.value = value;
    }
    
    public int getValue() {
    	return value;
    }

    public String getName() {
    	return Utils.capitalize(name().replace("_", " "));
    }
    

    public Image getImage() {
    	return ImageData.getRelic(name());
    }

}
