/*
 * Holds one pick's changing stats: level, durability, speed, luck and whether it is enabled. They
 * start from the Pick's base values, and the upgrade and repair costs are derived from its cost.
 */
package tallebex.client;

import tallebex.common.enums.Pick;

import javafx.scene.image.Image;

/*
 * this object represents the player picks and data related to them
 */
public class PickObject {

	private int level, durability, speed, luck, maxDurability;
	private boolean enabled;
	private Pick pick;
	
	public PickObject(Pick pick) {
		
		this.pick = pick;
		level = 1;
		durability = pick.getDurability();
		maxDurability = durability;
		speed = pick.basespeed;
		luck = pick.baseluck;
		// Only HANDS starts out enabled.
		enabled = (pick == Pick.HANDS) ? true : false;
	}
	
	public String getName() {
		return pick.getName();
	}
	
	public Image getImage() {
		return pick.getImage();
	}
	
	public void upgrade() {
		level++;
		speed++;
		luck += 5;
	}
	
	public void repair() {
		durability = maxDurability;
	}
	
	public int getUpgradeCost() {
		// At level 1 this is the base cost; after two upgrades, at level 3, it is three times the
		// base cost.
		return pick.cost * level;
	}
	
	/**
	 * A fully worn pick costs half its price to repair.
	 */
	public int getRepairCost() {
		// Example: with cost 100 and 40% durability, 100 * 60 / 200 = 30, and integer division
		// rounds down.
		return pick.cost * (100 - getDurabilityPercent()) / 200;
	}
	
	public int getLevel() {
		return level;
	}
	
	public int getDurability() {
		return durability;
	}
	
	public int getDurabilityPercent() {
		// The fraction is truncated; for example, 7 of 20 gives 35.
		return (int) (100.0f * durability / maxDurability);
	}
	
	public void decreaseDurability() {
		durability--;
	}
	
	public int getSpeed() {
		return speed;
	}

	public int getLuck() {
		return luck;
	}
	
	public Pick getPick(){
		return pick;
	}
	
	public boolean isEnabled() {

		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getCost() {
		return pick.cost;
	}

}
