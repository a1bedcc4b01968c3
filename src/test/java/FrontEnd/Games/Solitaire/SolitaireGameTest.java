package FrontEnd.Games.Solitaire;

import static org.junit.jupiter.api.Assertions.*;

import FrontEnd.Games.Common.Card;
import FrontEnd.Games.Common.CardPile;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Klondike through its keys: the deal, the stock, moving a run by the rules and an Ace and a 2 onto
 * a foundation.
 */
class SolitaireGameTest
{
    /**
     * The cards are added in order, and the last one ends on top.
     */
    private static CardPile pile(Card... cards)
    {
        CardPile p=new CardPile();
        for(Card c : cards) p.add(c);
        return(p);
    }

    @Test
    void dealDrawMoveAndFound() throws Exception
    {
        SolitaireGame g=new SolitaireGame(null, () -> {});
        // piles is private. Row 0 holds the stock, the waste and the foundations. Row 1 holds the
        // seven columns.
        Field f=SolitaireGame.class.getDeclaredField("piles");
        f.setAccessible(true);
        CardPile[][] piles=(CardPile[][])f.get(g);
        for(int p=0;p<7;p++)
        {
            // Column p gets p+1 cards with only the top one face up. The 28 dealt cards leave 24
            // of 52 in the stock.
            assertEquals(p+1, piles[1][p].size());
            assertTrue(piles[1][p].getTopCard().isVisible());
            if(p>0) assertFalse(piles[1][p].get(0).isVisible());
        }
        assertEquals(24, piles[0][0].size());

        // Up moves the cursor to the stock, and the action draws one card.
        g.pressUp();
        g.pressAction();
        assertEquals(23, piles[0][0].size());
        assertTrue(piles[0][1].getTopCard().isVisible(), "the card drawn lies face up on the waste");

        // K spades | 5 face down, Q hearts, J clubs | 2 clubs, A clubs: the run Q-J goes onto the King
        Card king=new Card(3,11), five=new Card(0,3), queen=new Card(2,10), jack=new Card(0,9), ace=new Card(0,12), two=new Card(0,0);
        five.setVisible(false);
        // These writes go into the game's own array, so the game plays with these columns.
        piles[1][0]=pile(king);
        piles[1][1]=pile(five, queen, jack);
        piles[1][2]=pile(two, ace);
        // The first action picks the jack in column 1. Right and the second action try to put it
        // onto the ace.
        g.pressDown();
        g.pressRight();
        g.pressAction();
        g.pressRight();
        g.pressAction();
        assertEquals(3, piles[1][1].size(), "the jack does not go onto the ace");
        // a pick grows by the face-up cards only and then starts again at the top
        g.pressLeft();
        // Following the comment above, these actions leave the queen-jack run picked. The Left and
        // the action then drop it onto the King.
        for(int i=0;i<4;i++) g.pressAction();
        g.pressLeft();
        g.pressAction();
        // King, queen and jack make 3 cards with the jack on top. Column 1 keeps only the five.
        assertEquals(3, piles[1][0].size());
        assertSame(jack, piles[1][0].getTopCard());
        assertEquals(1, piles[1][1].size());
        assertTrue(five.isVisible(), "the card left behind is turned up");

        // the ace goes to a foundation (top pile 2 stands over column 3); the 2 follows by a second action on it
        g.pressRight();
        g.pressRight();
        g.pressAction();
        g.pressUp();
        g.pressAction();
        assertSame(ace, piles[0][2].getTopCard());
        g.pressDown();
        g.pressLeft();
        g.pressAction();
        g.pressAction();
        assertSame(two, piles[0][2].getTopCard());
        // Column 2 held only the 2 and the ace, so it is empty now.
        assertTrue(piles[1][2].isEmpty());
    }

    @Test
    void emptyPileAndNewDealLeaveNoPick() throws Exception
    {
        SolitaireGame g=new SolitaireGame(null, () -> {});
        // pickedP is null while nothing is picked. poss lists the places the pick may go.
        Field f=SolitaireGame.class.getDeclaredField("piles"), pickedP=SolitaireGame.class.getDeclaredField("pickedP"), poss=SolitaireGame.class.getDeclaredField("poss");
        f.setAccessible(true);
        pickedP.setAccessible(true);
        poss.setAccessible(true);
        // the waste is empty at the start: nothing is picked
        g.pressUp();
        g.pressRight();
        g.pressAction();
        assertNull(pickedP.get(g));

        // an ace picked on the bottom row may go to any foundation; '5' deals again and drops the pick
        ((CardPile[][])f.get(g))[1][1]=pile(new Card(0,12));
        g.pressDown();
        g.pressAction();
        assertNotNull(pickedP.get(g));
        assertEquals(4, ((List<?>)poss.get(g)).size());
        // The new deal must clear the pick and its targets together.
        g.pressNumber(5);
        assertNull(pickedP.get(g));
        assertTrue(((List<?>)poss.get(g)).isEmpty());
    }
}
