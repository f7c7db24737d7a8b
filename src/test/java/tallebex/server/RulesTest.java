/*
 * Checks three server-side rules by calling them directly, with no server running: what a dig
 * finds at a place, which cells a room lets be dug, and how sales get codes and are removed. The
 * dig test repeats many random digs, so its last check depends on how large the sample is. The
 * room test must have the JavaFX setup done before the room is built on its panes.
 */
package tallebex.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import tallebex.common.Excavation;
import tallebex.common.Result;
import tallebex.common.Sale;
import tallebex.common.enums.Gem;
import tallebex.common.enums.Relic;

import org.junit.jupiter.api.Test;

import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;

/**
 * The rules the server's jobs rest on: what a dig finds, which cells can be dug, and sale codes.
 */
public class RulesTest {

	@Test
	public void digFindsTiersAndAmountsByLuck() {
		Place place = new Place(0, 0);
		int maxTier = 0;
		// With luck 0, a dig yields only a tier 1 gem or a broken vase, in an amount of 1 or 2;
		// the loop runs 3000 times so that both outcomes come up.
		for (int i = 0; i < 3000; i++) {
			Result handsResult = place.dig(0);
			if (handsResult.getCollectable() instanceof Gem)
				assertEquals(1, ((Gem) handsResult.getCollectable()).getTier(), "no luck finds at most tier 1");
			else
				assertEquals(Relic.BROKEN_VASE, handsResult.getCollectable());
			assertTrue(handsResult.getAmmount() == 1 || handsResult.getAmmount() == 2);

			// Any luck digs without throwing, and the rarest tiers come one at a time.
			Result lucky = place.dig(500);
			if (lucky.getCollectable() instanceof Gem) {
				int tier = ((Gem) lucky.getCollectable()).getTier();
				maxTier = Math.max(maxTier, tier);
				if (tier >= 4) assertEquals(1, lucky.getAmmount());
			}
		}
		// Tier 5 must turn up at least once in 3000 digs with luck 500, so this check fails
		// whenever a run never finds it.
		assertEquals(5, maxTier);
	}

	@Test
	public void onlyFreeCellsInsideTheMapCanBeDug() {
		FxTest.startFx();
		Room room = new Room("Oz", new BorderPane(new GridPane()));
		// Both map indices run from 0 to 4, and a successful dig marks its cell true in the
		// snapshot, which is indexed [x][y].
		assertTrue(room.requestDig(new Excavation(4, 0, 0)));
		assertTrue(room.mapSnap()[4][0]);
		// Digging the same cell again is refused, and so is 5 or -1 on either axis.
		assertFalse(room.requestDig(new Excavation(4, 0, 0)));
		assertFalse(room.requestDig(new Excavation(5, 0, 0)));
		assertFalse(room.requestDig(new Excavation(0, 5, 0)));
		assertFalse(room.requestDig(new Excavation(-1, 0, 0)));
		assertFalse(room.requestDig(new Excavation(0, -1, 0)));
		// Refused requests leave the other cells as they were, so (0,0) is still free.
		assertFalse(room.mapSnap()[0][0]);
	}

	@Test
	public void salesGetOwnCodesAndGoOnce() {
		// Codes follow the order of insertion from 0: "a" gets 0 and "b" gets 1; pop returns the
		// sale and removes it, a second pop gives null, and the other sale stays.
		SalesData sales = new SalesData();
		sales.insertSale(new Sale("a", 10, "RUBY"));
		sales.insertSale(new Sale("b", 20, "OPAL"));
		assertEquals("OPAL", sales.pop(1).getGem());
		assertFalse(sales.exists(1));
		assertNull(sales.pop(1));
		assertTrue(sales.exists(0));
	}
}
