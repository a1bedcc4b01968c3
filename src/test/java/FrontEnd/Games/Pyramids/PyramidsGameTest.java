package FrontEnd.Games.Pyramids;

import static org.junit.jupiter.api.Assertions.*;
import static FrontEnd.Games.Common.Piles.pile;

import FrontEnd.Games.Common.Card;
import FrontEnd.Games.Common.CardPile;

import org.junit.jupiter.api.Test;

/**
 * Pyramid through its keys: two free cards adding up to 13 go, a pair that does not add up stays, a
 * free King goes alone and a covered one stays.
 */
class PyramidsGameTest
{
    @Test
    void pairsOfThirteen()
    {
        PyramidsGame t=new PyramidsGame(null, () -> {});
        // bottom row from the left: 6, 7, 8; the cursor starts on the 6
        CardPile six=pile(t, 21, new Card(0,4)), seven=pile(t, 22, new Card(1,5)), eight=pile(t, 23, new Card(3,6));
        t.pressAction();
        t.pressRight();
        t.pressRight();
        // The second card of a pair that makes 14: neither card is removed.
        t.pressAction();
        assertEquals(1, six.size());
        assertEquals(1, eight.size(), "6 and 8 make 14");
        assertFalse(t.isWon());

        // The 7 is picked first and the 6 second.
        t.pressLeft();
        t.pressAction();
        t.pressLeft();
        t.pressAction();
        assertTrue(six.isEmpty() && seven.isEmpty(), "6 and 7 make 13");
        // Kings go alone once free: the one on the left is, the one on the 8 is not
        CardPile free=pile(t, 15, new Card(0,11)), covered=pile(t, 16, new Card(1,11));
        // From the 6's empty place, Up reaches place 15. One action removes its King with no
        // partner.
        t.pressUp();
        t.pressAction();
        // The King on place 16 is still covered by the 8, so it stays.
        t.pressRight();
        t.pressAction();
        assertTrue(free.isEmpty());
        assertEquals(1, covered.size());
    }
}
