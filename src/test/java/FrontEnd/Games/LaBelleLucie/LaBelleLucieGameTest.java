package FrontEnd.Games.LaBelleLucie;

import static org.junit.jupiter.api.Assertions.*;
import static FrontEnd.Games.Common.Piles.pile;

import FrontEnd.Games.Common.Card;
import FrontEnd.Games.Common.CardPile;

import org.junit.jupiter.api.Test;

/**
 * La Belle Lucie through its keys: fans build down in suit, an emptied fan stays empty, an Ace goes to
 * a foundation, and '0' redeals the fans in threes.
 */
class LaBelleLucieGameTest
{
    @Test
    void fansBuildDownInSuit()
    {
        LaBelleLucieGame t=new LaBelleLucieGame(null, () -> {});
        Card nineSpades=new Card(3,7), ace=new Card(2,12);
        // Fan 4 has the ten of spades on top, since cards are added in the order given.
        CardPile f4=pile(t, 4, new Card(0,3), new Card(3,8)), f5=pile(t, 5, nineSpades), f6=pile(t, 6, new Card(2,7));
        pile(t, 7, ace);
        // the cursor starts on fan 4
        t.pressRight();
        t.pressAction();
        t.pressLeft();
        t.pressAction();
        assertSame(nineSpades, f4.getTopCard());
        assertTrue(f5.isEmpty());
        // The nine of hearts from fan 6 cannot go into the emptied fan 5.
        t.pressRight();
        t.pressRight();
        t.pressAction();
        t.pressLeft();
        t.pressAction();
        assertTrue(f5.isEmpty(), "an emptied fan is not filled again");
        assertEquals(1, f6.size());

        t.pressRight();
        t.pressRight();
        t.pressAction();
        t.pressUp();
        t.pressAction();
        assertSame(ace, pile(t, 2).getTopCard());

        // '0' redeals the fans; redeals counts one.
        t.pressNumber(0);
        assertEquals(1, t.redeals);
        // 52 less the 8 cards taken out above and the Ace: 14 fans of three and one of two
        for(int p=LaBelleLucieGame.FAN;p<22;p++)
            assertEquals(p<LaBelleLucieGame.FAN+14?3:p==LaBelleLucieGame.FAN+14?2:0, pile(t, p).size());
    }
}
