/*
 * Keeps a point total and converts a gem's red, green and blue values into gains weighted 25, 50
 * and 25 percent.
 */
package tallebex.client.GUI.game;

import tallebex.common.enums.Gem;

public class MonsterData {

	private int points;
	private int red= 25;
	private int green= 50;
	private int blue= 25;

	public int redGain (Gem gem) {
		// Rounds to the nearest integer: with red 30, 25·30/100 = 7.5, which becomes 8.
		return (int) Math.round(red * (double) gem.getRed()/100);
	}

	public int greenGain (Gem gem) {
		return (int) Math.round(green * (double) gem.getGreen()/100);
	}

	public int blueGain (Gem gem) {
		return (int) Math.round(blue * (double) gem.getBlue()/100);
	}

	public void addPoints(int value) {
		points+= value;
	}

	public int getPoints() {
		return points;
	}
}
