package FrontEnd.Games.FourtyThieves;

import static org.junit.jupiter.api.Assertions.*;
import static FrontEnd.Games.Common.Piles.pile;

import FrontEnd.Games.Common.Card;
import FrontEnd.Games.Common.CardPile;

import org.junit.jupiter.api.Test;

/**
 * Forty Thieves through its keys: columns build down in suit, any card fills an empty column, an Ace
 * goes to a foundation, and the stock turns onto the waste.
 */
class FourtyThievesGameTest
{
    @Test
    void buildDownInSuit()
    {
        FourtyThievesGame t=new FourtyThievesGame(null, () -> {});
        // Card takes (suit, rank), with rank 7 a nine, 8 a ten and 12 an Ace, as the test's
        // messages read.
        Card nineSpades=new Card(3,7), nineHearts=new Card(2,7), ace=new Card(2,12);
        CardPile ten=pile(t, 10, new Card(3,8)), c11=pile(t, 11, nineSpades), c12=pile(t, 12, nineHearts);
        pile(t, 13, ace);
        // the cursor starts on column 10
        t.pressRight();
        t.pressRight();
        t.pressAction();
        t.pressLeft();
        t.pressLeft();
        t.pressAction();
        assertEquals(1, ten.size(), "9 of hearts does not go on 10 of spades");
        // The nine of spades moves from column 11 onto the ten of spades.
        t.pressRight();
        t.pressAction();
        t.pressLeft();
        t.pressAction();
        assertSame(nineSpades, ten.getTopCard());
        assertTrue(c11.isEmpty());
        // The nine of hearts from column 12 goes into the emptied column 11.
        t.pressRight();
        t.pressRight();
        t.pressAction();
        t.pressLeft();
        t.pressAction();
        assertSame(nineHearts, c11.getTopCard(), "an empty column takes any card");

        // The Ace from column 13 goes up to the foundation row and lands on pile 3.
        t.pressRight();
        t.pressRight();
        t.pressAction();
        t.pressUp();
        t.pressAction();
        assertSame(ace, pile(t, 3).getTopCard());

        // Three LEFT presses reach the stock. One card turned takes it from 64 down to 63.
        for(int i=0;i<3;i++) t.pressLeft();
        t.pressAction();
        assertEquals(63, pile(t, FourtyThievesGame.STOCK).size());
        assertTrue(pile(t, FourtyThievesGame.WASTE).getTopCard().isVisible());
        assertFalse(t.isWon());
    }
}
