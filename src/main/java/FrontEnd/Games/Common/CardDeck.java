package FrontEnd.Games.Common;

import java.util.ArrayList;
import java.util.Collections;

///shuffled packs of 52 cards to deal from
public class CardDeck
{
    private ArrayList<Card> cards=new ArrayList<Card>();

    public CardDeck(int decks)
    {
        for(int d=0;d<decks;d++)
            for(int s=0;s<4;s++)
                for(int l=0;l<13;l++) cards.add(new Card(s,l));
        // The deck is shuffled once, here; nextCard() then takes cards in that order.
        Collections.shuffle(cards);
    }

    ///the next card, face up
    public Card nextCard()
    {
        // This throws IndexOutOfBoundsException on an empty deck, so check isEmpty() first. Cards
        // start face up.
        return(cards.remove(cards.size()-1));
    }

    public boolean isEmpty()
    {
        return(cards.isEmpty());
    }
}
