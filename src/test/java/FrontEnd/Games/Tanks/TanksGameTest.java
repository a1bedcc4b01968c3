/*
 * Fires one shell over flat ground at 45 degrees and power 60, and expects it to hit the other
 * tank and pass the turn.
 */
package FrontEnd.Games.Tanks;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class TanksGameTest
{
	@Test
	void aShotAtTheRightAngleAndPowerHitsTheOtherTank()
	{
		TanksGame g=new TanksGame(null, () -> {});
		Arrays.fill(g.ground, 50);
		g.tx[0]=100;
		g.tx[1]=300;
		for(int i=0;i<10;i++) g.pressUp();
		assertEquals(45, g.angle[0]);
		assertEquals(60, g.power[0]);
		g.pressAction();
		// The loop is capped at 1000 ticks, so a shell that never lands fails the assert instead
		// of hanging.
		for(int i=0;i<1000 && g.shell!=null;i++) g.tick();
		assertNull(g.shell);
		assertArrayEquals(new int[]{1,0}, g.hits);
		assertEquals(1, g.turn);
		assertFalse(g.over);
	}
}
