package FrontEnd.Games.Mancala;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Kalah through its keys: sowing, another turn after the last seed in the own store, a capture, and
 * the end when one side is empty.
 */
class MancalaGameTest
{
    @Test
    void sowCaptureAgainAndEnd()
    {
        MancalaGame g=new MancalaGame(null, () -> {});
        // The first move sows pit 0's four seeds into pits 1 to 4. Pits 0–5 and store 6 are player
        // 1's; pits 7–12 and store 13 are player 2's.
        g.pressAction();
        assertArrayEquals(new int[]{0,5,5,5,5,4,0, 4,4,4,4,4,4,0}, g.pits);
        assertEquals(1, g.player);

        // player 2's leftmost pit is 12: its seeds go into the own store and on round to player 1's side
        g.pressAction();
        assertArrayEquals(new int[]{1,6,6,5,5,4,0, 4,4,4,4,4,0,1}, g.pits);
        assertEquals(0, g.player);

        // Pit 4's two seeds go into pit 5 and then the store.
        g.pits[4]=2;
        for(int i=0;i<4;i++) g.pressRight();
        g.pressAction();
        assertEquals(1, g.pits[6]);
        assertEquals(0, g.player, "the last seed in the own store gives another turn");

        // one seed from pit 0 ends in the empty pit 1 and takes the 4 seeds of pit 11 opposite
        g.pits[1]=0;
        for(int i=0;i<4;i++) g.pressLeft();
        g.pressAction();
        // The store holds 6: the 1 it had, the sown seed and the 4 captured.
        assertEquals(6, g.pits[6]);
        assertEquals(0, g.pits[11]);
        assertEquals(1, g.player);

        // Pit 5's one seed ends in store 6, giving 21. Player 1's side is then empty, so player
        // 2's 3 seeds go to store 13: 24 + 3 = 27.
        g.pits=new int[]{0,0,0,0,0,1,20, 3,0,0,0,0,0,24};
        g.player=0;
        g.col=5;
        g.pressAction();
        assertTrue(g.over);
        assertEquals(21, g.pits[6]);
        assertEquals(27, g.pits[13], "the seeds left go to their owner's store");
    }
}
