package FrontEnd.Games.Common;

///test support: the piles of a card game, set and read by its test
public class Piles
{
    ///pile p of the table, first replaced by cards when any are given
    public static CardPile pile(CardTable t, int p, Card... cards)
    {
        // With no cards given, the pile is returned unchanged for reading.
        if(cards.length>0) t.piles[p].clear();
        for(Card c : cards) t.piles[p].add(c);
        return(t.piles[p]);
    }
}
