/*
 * Checks the snake game both when stepped by hand and when driven by GameViewer's timer. The first
 * test places food right ahead of the head and expects a longer snake and 10 points, then steers
 * up to row 0 and expects the next tick to end the game without changing the length. The second
 * test starts, stops, resumes and replaces the game through the viewer, and expects the head to
 * move only while the game runs.
 */
package FrontEnd.Games.Snake;

import static org.junit.jupiter.api.Assertions.*;

import FrontEnd.Games.GameViewer;

import java.awt.Point;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class SnakeGameTest
{
	@Test
	void foodMakesItLongerAndTheWallEndsIt()
	{
		SnakeGame g=new SnakeGame(null, () -> {});
		Point head=g.body.getFirst();
		g.food=new Point(head.x+1, head.y);
		g.tick();
		assertEquals(4, g.body.size());
		assertFalse(g.body.contains(g.food));
		assertEquals(10, g.score);
		// The food goes to the bottom-left corner, away from the upward path, so the later ticks
		// eat nothing.
		g.food=new Point(0, SnakeGame.H-1);
		g.pressUp();
		// head.y ticks take the head from row head.y up to row 0.
		for(int i=0;i<head.y;i++) g.tick();
		assertFalse(g.over);
		assertEquals(new Point(head.x+1, 0), g.body.getFirst());
		g.tick();
		assertTrue(g.over);
		assertEquals(4, g.body.size());
	}

	/**
	 * Reads the head while holding the game's monitor, because the viewer's thread moves the body
	 * while the test reads it.
	 */
	private static Point head(SnakeGame g)
	{
		synchronized(g)
		{
			return(g.body.getFirst());
		}
	}

	/** as SmcFrame drives it: started by setGame, stopped with Page Down, continued twice, replaced */
	@Test
	void ticksOnlyWhileRunning() throws Exception
	{
		GameViewer gv=new GameViewer();
		AtomicInteger repaints=new AtomicInteger();
		gv.addRepaintListener(e -> repaints.incrementAndGet());
		SnakeGame g=new SnakeGame(null, gv);
		gv.setGame(g);
		// Polls every 20 ms, up to 100 times (about 2 s), for the first repaint.
		for(int i=0;i<100 && repaints.get()==0;i++) Thread.sleep(20);
		assertTrue(repaints.get()>0);
		gv.stop();
		Point h=head(g);
		// Three tick delays with no move show that the stop holds.
		Thread.sleep(3*g.delay());
		assertEquals(h, head(g));
		gv.resume();
		gv.resume();
		for(int i=0;i<100 && head(g).equals(h);i++) Thread.sleep(20);
		assertNotEquals(h, head(g));
		// Once a new game is set, the old one must stop moving too.
		gv.setGame(new SnakeGame(null, gv));
		h=head(g);
		Thread.sleep(3*g.delay());
		assertEquals(h, head(g));
		gv.stop();
	}
}
