/*
 * Lists each gem with a tier, a set of colour names and red, green and blue figures, and derives a
 * display name, an image and a display colour from them. Images come from ImageData by constant
 * name, so ImageData.init must have run first. The multicoloured gems list Prismatic together with
 * all three primaries.
 */
package tallebex.common.enums;

import tallebex.common.ImageData;
import tallebex.common.Utils;

import java.util.Arrays;

import javafx.scene.image.Image;
import javafx.scene.paint.Color;

public enum Gem implements Collectable {

    // One color gems
    CORAL(1, new String[] {"Red"}, 48, 9, 8),
    GARNET(2, new String[] {"Red"}, 69, 11, 10),
    RUBY(3, new String[] {"Red"}, 94, 17, 12),
    TOPAZ(1, new String[] {"Green"}, 5, 57, 3),
    PERIDOT(2, new String[] {"Green"}, 12, 68, 10),
    EMERALD(3, new String[] {"Green"}, 20, 97, 20),
    AZURITE(1, new String[] {"Blue"}, 3, 4, 58),
    LAPIS_LAZULI(2, new String[] {"Blue"}, 11, 12, 67),
    SAPPHIRE(3, new String[] {"Blue"}, 20, 20, 20),
    
    // Two colors gems
    AGATE(1, new String[] {"Green", "Red"}, 33, 29, 3),
    CITRINE(2, new String[] {"Green", "Red"}, 40, 41, 9),
    GOLDEN_BERYL(3, new String[] {"Green", "Red"}, 20, 20, 20),
    APATITE(1, new String[] {"Blue", "Green"}, 0, 34, 31),
    HOWLITE(2, new String[] {"Blue", "Green"}, 8, 40, 42),
    AQUAMARINE(3, new String[] {"Blue", "Green"}, 20, 20, 20),
    TANZANITE(1, new String[] {"Red", "Blue"}, 29, 2, 34),
    ZIRCON(2, new String[] {"Red", "Blue"}, 42, 8, 40),
    AMETHYST(3, new String[] {"Red", "Blue"}, 20, 20, 20),

    // Extra colored gems
    OBSIDIAN(1, new String[] {"Black"}, 23, 20, 22),
    SMOKEY_QUARTZ(2, new String[] {"Black"}, 31, 31, 28),
    ONYX(3, new String[] {"Black"}, 20, 20, 20),
    PEARL(2, new String[] {"White"}, 29, 30, 31),
    CELESTINE(3, new String[] {"White"}, 20, 20, 20),
    DIAMOND(4, new String[] {"White"}, 20, 20, 20),

    // Multicolored gems
    AMETRINE(3, new String[] {"Prismatic", "Red", "Green", "Blue"}, 20, 20, 20),
    MOONSTONE(4, new String[] {"Prismatic", "Red", "Green", "Blue"}, 20, 20, 20),
    OPAL(5, new String[] {"Prismatic", "Red", "Green", "Blue"}, 20, 20, 20);

    private String[] colors;
    private int tier;
    private int red;
    private int green;
    private int blue;

    Gem(int tier, String colors[], int red, int green, int blue) {
    	this.colors = colors;
    	this.tier = tier;
    	this.red = red;
    	this.green = green;
    	this.blue = blue;
    }
    
    
    public String getName() {
    	// LAPIS_LAZULI becomes "Lapis lazuli".
    	return Utils.capitalize(name().replace("_", " "));
    }
    
    /**
     * Matching is exact and case-sensitive, so "red" does not match a gem listed as "Red".
     */
    public boolean isColor(String color) {
    	return Arrays.asList(colors).contains(color);
    }
    
    public Image getImage() {
    	return ImageData.getGem(name());
    }
    
    public int getRed() {
        return this.red;
    }
    
    public int getGreen() {
        return this.green;
    }
    
    public int getBlue() {
        return this.blue;
    }
    
    public int getTier() {
        return this.tier;
    }
    
    /**
     * Each figure is divided by 50, scaled by 255, added to a base of 50 and capped at 255. For
     * RUBY, red 94 gives 529.4 and is capped to 255, green 17 gives 136, and blue 12 gives 111.
     */
    public Color getColor() {
    	return Color.rgb(
    			Math.min(255, (int)(50 + ((float)this.red/50)*255)),
    			Math.min(255, (int)(50 + ((float)this.green/50)*255)),
    			Math.min(255, (int)(50 + ((float)this.blue/50)*255))
    			);
    }
   
}
