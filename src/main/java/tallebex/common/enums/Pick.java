package tallebex.common.enums;

import tallebex.common.ImageData;
import tallebex.common.Utils;

import javafx.scene.image.Image;

/**
 * The picks a player can dig with; hands cost nothing and never wear, so they have no durability.
 */
public enum Pick {

	/**
	 * The arguments are speed, luck, cost and durability, in that order.
	 */
	HANDS(1, 0, 0, 0),
	WOODEN(2, 10, 150, 20),
	IRON(3, 20, 400, 40),
	DIAMOND(4, 30, 900, 60);

	public int basespeed;
	public int baseluck;
	public int cost;
	private int durability;

	Pick(int basespeed, int baseluck, int cost, int durability) {
		this.basespeed = basespeed;
		this.baseluck = baseluck;
		this.cost = cost;
		this.durability = durability;
	}

	public int getDurability() {
		return durability;
	}

	public String getName() {
		// Underscores become spaces before the case change, so WOODEN gives "Wooden".
		return Utils.capitalize(name().replace("_", " "));
	}

	public Image getImage() {
		return ImageData.getPick(name());
	}
}
