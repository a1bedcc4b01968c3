package FrontEnd.Games.MonteCarlo;

import static org.junit.jupiter.api.Assertions.*;

import FrontEnd.Games.Common.Card;
import FrontEnd.Games.Common.CardPile;

import org.junit.jupiter.api.Test;

/**
 * Monte Carlo through its keys: a touching pair goes, a pair apart stays, and the stock closes the gaps.
 */
class MonteCarloGameTest
{
    ///the game with its piles open to the test
    static class Table extends MonteCarloGame
    {
        Table()
        {
            super(null, () -> {});
        }

        CardPile pile(int p)
        {
            return(piles[p]);
        }
    }

    @Test
    void touchingPairsAndClosingUp()
    {
        Table t=new Table();
        Card[] grid=new Card[25];
        for(int p=0;p<25;p++)
        {
            // a rank comes again ten places on, two rows down, where it does not touch
            grid[p]=new Card(p%4,p%10);
            t.pile(p).set(0, grid[p]);
        }
        // the 2 in place 0 touches the 2 in place 6 (diagonally), not the one in place 2
        t.pile(2).set(0, new Card(3,0));
        t.pile(6).set(0, new Card(1,0));
        t.pressAction();
        t.pressRight();
        t.pressRight();
        t.pressAction();
        assertEquals(1, t.pile(0).size());
        t.pressLeft();
        t.pressLeft();
        t.pressAction();
        t.pressDown();
        t.pressRight();
        t.pressAction();
        assertTrue(t.pile(0).isEmpty() && t.pile(6).isEmpty());

        for(int i=0;i<4;i++) t.pressRight();
        t.pressAction();
        assertSame(grid[1], t.pile(0).getTopCard(), "the cards close up in reading order");
        assertSame(grid[7], t.pile(5).getTopCard());
        assertFalse(t.pile(24).isEmpty(), "the last places are dealt from the stock");
        assertEquals(25, t.pile(MonteCarloGame.STOCK).size());
    }
}
