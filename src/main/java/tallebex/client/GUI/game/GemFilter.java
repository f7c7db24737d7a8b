/*
 * Filters offered by the gem list's combo box, each with the paint used as its swatch. The
 * constant name itself is what ComboFilter passes to GemList.filter.
 */
package tallebex.client.GUI.game;

import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Paint;
import javafx.scene.paint.Stop;

public enum GemFilter
{
	All(Color.WHITE),
	Red(Color.RED),
	Green(Color.GREEN),
	Blue(Color.BLUE),
	White(Color.WHITE),
	Black(new Color(0.3, 0.3, 0.3, 1)),
	/**
	 * Horizontal gradient across the swatch's width, from pinkish red through light green to blue.
	 */
	Prismatic(new LinearGradient(0, 0, 1, 0, true, CycleMethod.NO_CYCLE, 
			new Stop(0, new Color(1, 0.5, 0.5, 1)),
			new Stop(0.5, Color.LIGHTGREEN),
			new Stop(1, new Color(0.3, 0.3, 1, 1))));
	
	private Paint color;
	
	private GemFilter(Paint color)
	{
		this.color = color;
	}
	public Paint getColor()
	{
		return color;
	}
}
