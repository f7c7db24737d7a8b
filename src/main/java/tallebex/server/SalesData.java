/*
 * Holds a room's open sales under codes from an ever-increasing counter; each method locks the
 * instance so client threads can sell, buy and list concurrently.
 */
package tallebex.server;

import tallebex.common.Sale;
import tallebex.common.SalesSnap;

import java.io.Serializable;
import java.util.HashMap;

class SalesData implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private HashMap<Long, Sale> sales;
	private long index;

	protected SalesData(){
		sales = new HashMap<>();
		index = 0;
	}

	public synchronized void insertSale(Sale sale) {
		sales.put(index++, sale);
	}

	/**
	 * Null when the code is unknown or was already bought.
	 */
	public synchronized Sale pop(long code) {
		return sales.remove(code);
	}
	
	public synchronized boolean exists(long code) {
		return sales.containsKey(code);
	}
	
	
	public synchronized SalesSnap getSalesSnap() {
		return new SalesSnap(new HashMap<>(sales));
	}
}
