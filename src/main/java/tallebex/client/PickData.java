package tallebex.client;

import tallebex.common.enums.Pick;

//this object is related to all the player picks, storing one PickObject per pick type
public class PickData {
	
	private PickObject[] picks;
	
	public PickData() {
		
		// Indexed by ordinal, so slot i always holds the pick for Pick.values()[i].
		picks = new PickObject[Pick.values().length];
		for(int i = 0; i < picks.length; i++) {
			picks[i] = new PickObject(Pick.values()[i]);
		}
		
	}

	public PickObject getPick(Pick p) {
		return picks[p.ordinal()];
	}
	
	/**
	 * Returns the internal array itself, so changes to it change this data.
	 */
	public PickObject[] getPicks(){
		return picks;
	}
	

}
