package tallebex.client.GUI.game;

import static org.junit.jupiter.api.Assertions.assertEquals;

import tallebex.client.GemData;
import tallebex.common.enums.Gem;

import org.junit.jupiter.api.Test;

/**
 * The rules feeding and selling rest on: the stock never goes below zero, and gains are rounded
 * shares of the gem's colours.
 */
public class ClientRulesTest {

	@Test
	public void stockNeverGoesBelowZero() {
		GemData data = new GemData();
		data.addQuantity(Gem.RUBY, 2);
		// Removing more than is held leaves the stock as it was rather than clamping it to zero.
		data.removeQuantity(Gem.RUBY, 3);
		assertEquals(2, data.getQuantity(Gem.RUBY));
		data.removeQuantity(Gem.RUBY, 2);
		assertEquals(0, data.getQuantity(Gem.RUBY));
		assertEquals(0, data.getTotal());
	}

	@Test
	public void gainsAreRoundedSharesOfTheColours() {
		MonsterData monster = new MonsterData();
		// Ruby is 94, 17, 12: a quarter of 94 rounds up from 23.5, half of 17 from 8.5.
		assertEquals(24, monster.redGain(Gem.RUBY));
		assertEquals(9, monster.greenGain(Gem.RUBY));
		// Blue is a quarter as well: 12 / 4 = 3.
		assertEquals(3, monster.blueGain(Gem.RUBY));
		assertEquals(0, monster.redGain(Gem.APATITE));
	}
}
