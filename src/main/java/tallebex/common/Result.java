/*
 * Records how many of one collectable were found. It stores the constant's name and class rather
 * than the constant itself, and getCollectable rebuilds the constant from them.
 */
package tallebex.common;

import tallebex.common.enums.Collectable;
import tallebex.common.enums.Gem;
import tallebex.common.enums.Relic;

import java.io.Serializable;

public class Result implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String collectable;
	private int ammount;
	private Class<? extends Collectable> classOfCollectable;
	
	public Result(Collectable c, int ammount) {
		this.classOfCollectable = c.getClass();
		// c must be a Gem or a Relic, because anything that is not a Gem is cast to Relic.
		this.collectable = (c instanceof Gem) ? ((Gem) c).name() : ((Relic) c).name();
		this.ammount = ammount;
	}

	@Override
	public String toString() {
		return new StringBuilder().append(ammount).append(" ").append(collectable).toString();
	}

	public Collectable getCollectable() {
		// Any class other than Gem is looked up by name among the Relic constants.
		return (classOfCollectable == Gem.class) ? Gem.valueOf(collectable) : Relic.valueOf(collectable);
	}
	
	public Class<? extends Collectable> getClassOfCollectable() {
		return classOfCollectable;
	}
	
	public int getAmmount() {
		return ammount;
	}

}
