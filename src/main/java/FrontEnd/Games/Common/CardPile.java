package FrontEnd.Games.Common;

import java.util.ArrayList;

///a pile of cards: index 0 is the bottom card, the last one lies on top
public class CardPile extends ArrayList<Card>
{
    ///the top card, or null when the pile is empty
    public Card getTopCard()
    {
        return(isEmpty()?null:get(size()-1));
    }

    ///takes the top card away; showNext turns the card below face up
    public Card pickTopCard(boolean showNext)
    {
        if(isEmpty()) return(null);
        Card c=remove(size()-1);
        // Only the new top card is turned; the cards under it keep their side.
        if(showNext && !isEmpty()) getTopCard().setVisible(true);
        return(c);
    }
}
