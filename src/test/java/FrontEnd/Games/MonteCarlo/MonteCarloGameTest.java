package FrontEnd.Games.MonteCarlo;

import static org.junit.jupiter.api.Assertions.*;
import static FrontEnd.Games.Common.Piles.pile;

import FrontEnd.Games.Common.Card;

import org.junit.jupiter.api.Test;

/**
 * Monte Carlo through its keys: a touching pair goes, a pair apart stays, and the stock closes the gaps.
 */
class MonteCarloGameTest
{
    @Test
    void touchingPairsAndClosingUp()
    {
        MonteCarloGame t=new MonteCarloGame(null, () -> {});
        // The grid is 5 by 5: place p is row p / 5, column p % 5, so place 6 lies diagonally from
        // place 0.
        Card[] grid=new Card[25];
        for(int p=0;p<25;p++)
        {
            // a rank comes again ten places on, two rows down, where it does not touch
            grid[p]=new Card(p%4,p%10);
            pile(t, p).set(0, grid[p]);
        }
        // the 2 in place 0 touches the 2 in place 6 (diagonally), not the one in place 2
        pile(t, 2).set(0, new Card(3,0));
        pile(t, 6).set(0, new Card(1,0));
        // Place 0 is chosen, then place 2. The pair is refused and place 0 keeps its card.
        t.pressAction();
        t.pressRight();
        t.pressRight();
        t.pressAction();
        assertEquals(1, pile(t, 0).size());
        t.pressLeft();
        t.pressLeft();
        // This time place 0 is chosen, then place 6 (down and right), which removes the pair.
        t.pressAction();
        t.pressDown();
        t.pressRight();
        t.pressAction();
        assertTrue(pile(t, 0).isEmpty() && pile(t, 6).isEmpty());

        for(int i=0;i<4;i++) t.pressRight();
        t.pressAction();
        // Places 1 to 5 close up into 0 to 4, and place 7 takes place 5, since 6 is gone.
        assertSame(grid[1], pile(t, 0).getTopCard(), "the cards close up in reading order");
        assertSame(grid[7], pile(t, 5).getTopCard());
        assertFalse(pile(t, 24).isEmpty(), "the last places are dealt from the stock");
        // 52 cards less 25 on the grid leave 27. The two places freed take two more, leaving 25.
        assertEquals(25, pile(t, MonteCarloGame.STOCK).size());
    }
}
