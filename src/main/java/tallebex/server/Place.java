package tallebex.server;

import tallebex.common.Result;
import tallebex.common.enums.Gem;
import tallebex.common.enums.Relic;

import java.util.Collections;
import java.util.LinkedList;

class  Place{

	boolean dug;
	int x, y;

	/**
	 * Place in the map
	 * 
	 * @param x position in the x coordinate
	 * @param y position in the y coordinate
	 */
	Place(int x, int y){
		this.x = x;
		this.y = y;
		this.dug = false;
	}

	/**
	 * @return if the place is dug
	 */
	boolean isDug() {
		return dug;
	}

	/**
	 * @param dug set dug value
	 */
	void setDug(boolean dug) {
		this.dug = dug;
	}

	/**
	 * Tries to find a gem in the place. The tier of what is found depends on the
	 * luck value: a random number in [0.0, 100.0) plus a random fraction of the
	 * pick luck.
	 * 
	 * @param pickluck the pick level which affects the luck
	 * @return result of the gem found
	 */
	Result dig(double pickluck) {
		// Luck ranges from 0 up to just under 100 + pickluck. Tiers 4 and 5 need more than 140, so
		// with pickluck 40 or less they cannot occur; with 50 the maximum is just under 150.
		double luck = Math.random() * 100 + Math.random() * pickluck;
		int tier = 0;
		int ammount = 1;
		// Thresholds are tested from highest down, so the first match sets the tier.
		if(luck > 146)
			tier = 5;
		else if(luck > 140)
			tier = 4;
		else if(luck > 130) {
			tier = 3;
			ammount = Math.random() > 0.05? 1 : 2;	
		} else if(luck > 100) {
			tier = 2;
			ammount = Math.random() > 0.10? 1 : 2;	
		} else if(luck > 50) {
			tier = 1;
			ammount = Math.random() > 0.20? 1 : 2;	
		}
		
		System.out.println("Luck: " + luck + " -> Tier " + tier);

		// Tier 0 is luck of 50 or less and always gives one broken vase.
		if(tier == 0) return new Result(Relic.BROKEN_VASE, ammount);
		
		LinkedList<Gem> listOfTier = new LinkedList<>();
		for (Gem gem : Gem.values())
			if(gem.getTier() == tier)
				listOfTier.add(gem);
		// Pick a random gem of the tier
		Collections.shuffle(listOfTier);	

		// Each tier from 1 to 5 needs at least one Gem, otherwise pop on the empty list throws.
		return new Result(listOfTier.pop(), ammount);
	}
}
