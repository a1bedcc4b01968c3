package FrontEnd.Games.Tetris;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TetrisGameTest
{
	@Test
	void aFullRowIsClearedAndScored()
	{
		TetrisGame g=new TetrisGame(null, () -> {});
		for(int x=0;x<6;x++) g.well[19][x]=3;
		g.well[18][0]=5;
		// A flat I piece, moved from the middle to the right edge and dropped into the gap.
		g.piece=new int[][]{{-1,0},{0,0},{1,0},{2,0}};
		g.type=0;
		for(int i=0;i<4;i++) g.pressRight();
		// Four Rights take px from 3 to 7. Cells -1..2 then cover columns 6-9.
		assertEquals(7, g.px);
		g.pressDown();
		assertArrayEquals(new int[]{5,0,0,0,0,0,0,0,0,0}, g.well[19]);
		assertArrayEquals(new int[10], g.well[18]);
		// One cleared line scores 40.
		assertEquals(40, g.score);
		assertEquals(1, g.lines);
		assertEquals(1, g.py);
	}
}
