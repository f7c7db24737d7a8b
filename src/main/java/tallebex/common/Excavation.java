/*
 * Serializable value holding a grid cell's x and y together with a luck figure.
 */
package tallebex.common;

import java.io.Serializable;

public class Excavation implements Serializable {

	private static final long serialVersionUID = 1L;

	private int x;
	private int y;
	private int luck;
	
	public Excavation(int x, int y, int luck) {
		this.x = x;
		this.y = y;
		this.luck = luck;
	}
	
	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}
	

	public int getLuck() {
		return luck;
	}
	
	@Override
	public String toString() {
		// For x 3, y 4 and luck 7 this prints Excavation[3,4 - 7].
		return new StringBuilder("Excavation[").append(x).append(",").append(y).append(" - ").append(luck).append("]").toString();
	}
}
