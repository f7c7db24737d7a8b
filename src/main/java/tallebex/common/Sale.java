/*
 * Serializable offer of one gem at a price by a named seller. The gem is named by its Gem constant
 * name, and the buyer stays null until setBuyer records it.
 */
package tallebex.common;

import java.io.Serializable;

public class Sale implements Serializable {

	private static final long serialVersionUID = 1L;
	private String seller;
	private String buyer;
	private int price;
	private String gem;
	
	public Sale(String seller, int cost, String gem) {
		this.seller = seller;
		this.price = cost;
		this.gem = gem;
	}
	
	public String getSeller() {
		return seller;
	}
	
	public int getPrice() {
		return price;
	}
	
	public String getGem() {
		return gem;
	}

	public void setBuyer(String buyer) {
		this.buyer = buyer;
	}
	
	public String getBuyer() {
		return buyer;
	}
}
