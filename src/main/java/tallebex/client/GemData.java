package tallebex.client;

import tallebex.common.enums.Gem;

import java.util.HashMap;

// stores the number of gems the player has, how much money and storage
public class GemData {

	private HashMap<Gem, Integer> quantities;	
	private int money, storage;
	
	public GemData() {
		//Hashes each Gem to an interger number, which indicates how many items this player has
		quantities = new HashMap<Gem, Integer>();
		for (Gem gem : Gem.values()) {
			quantities.put(gem, 0);
		}
		storage = 30; 
		money = 250;
	}
	
	public int getMoney() {
		return money;
	}
	
	public int getTotal() {
		int total = 0;
		for (Integer i : quantities.values()) {
			total += i;
		}
		return total;
	}
	
	public int getStorage() {
		return storage;
	}
	
	public int getQuantity(Gem gem) {
		return quantities.get(gem);
	}
	
	public void addQuantity(Gem gem, int qtd) {
		quantities.put(gem, quantities.get(gem) + qtd);
	}

	public void removeQuantity(Gem gem, int qtd) {
		// If fewer than qtd are held, nothing is removed and the count stays as it was.
		if (quantities.get(gem) >= qtd){
		    quantities.put(gem, quantities.get(gem) - qtd);
		}
	}

	public boolean hasStorage(int qtd) {
		// For example, with storage 30 and 28 held, qtd 2 fits and qtd 3 does not.
		if(qtd + getTotal() <= storage) {
			return true;
		}
		return false;
	}
	
	/**
	 * Negative amounts are used for purchases, and nothing stops the balance from going below
	 * zero.
	 */
	public void addMoney(int ammount) {
		money += ammount;
	}

}
