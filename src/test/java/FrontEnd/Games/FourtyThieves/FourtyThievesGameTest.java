package FrontEnd.Games.FourtyThieves;

import static org.junit.jupiter.api.Assertions.*;

import FrontEnd.Games.Common.Card;
import FrontEnd.Games.Common.CardPile;

import org.junit.jupiter.api.Test;

/**
 * Forty Thieves through its keys: columns build down in suit, any card fills an empty column, an Ace
 * goes to a foundation, and the stock turns onto the waste.
 */
class FourtyThievesGameTest
{
    ///the game with its piles open to the test
    static class Table extends FourtyThievesGame
    {
        Table()
        {
            super(null, () -> {});
        }

        CardPile pile(int p, Card... cards)
        {
            if(cards.length>0) piles[p].clear();
            for(Card c : cards) piles[p].add(c);
            return(piles[p]);
        }
    }

    @Test
    void buildDownInSuit()
    {
        Table t=new Table();
        Card nineSpades=new Card(3,7), nineHearts=new Card(2,7), ace=new Card(2,12);
        CardPile ten=t.pile(10, new Card(3,8)), c11=t.pile(11, nineSpades), c12=t.pile(12, nineHearts);
        t.pile(13, ace);
        // the cursor starts on column 10
        t.pressRight();
        t.pressRight();
        t.pressAction();
        t.pressLeft();
        t.pressLeft();
        t.pressAction();
        assertEquals(1, ten.size(), "9 of hearts does not go on 10 of spades");
        t.pressRight();
        t.pressAction();
        t.pressLeft();
        t.pressAction();
        assertSame(nineSpades, ten.getTopCard());
        assertTrue(c11.isEmpty());
        t.pressRight();
        t.pressRight();
        t.pressAction();
        t.pressLeft();
        t.pressAction();
        assertSame(nineHearts, c11.getTopCard(), "an empty column takes any card");

        t.pressRight();
        t.pressRight();
        t.pressAction();
        t.pressUp();
        t.pressAction();
        assertSame(ace, t.pile(3).getTopCard());

        for(int i=0;i<3;i++) t.pressLeft();
        t.pressAction();
        assertEquals(63, t.pile(FourtyThievesGame.STOCK).size());
        assertTrue(t.pile(FourtyThievesGame.WASTE).getTopCard().isVisible());
        assertFalse(t.isWon());
    }
}
