/*
 * Deals two packs into twenty piles: four face-up cards on each of the ten columns and the rest
 * face down on the stock, then sets the inherited table fields. act turns one stock card onto the
 * waste, fits accepts a top card on a foundation through onFoundation or on a column that is empty
 * or takes it through onSuitDown, and isWon asks every foundation for 13 cards.
 */
package FrontEnd.Games.FourtyThieves;

import BackEnd.SmcSettings;

import FrontEnd.Games.Common.Card;
import FrontEnd.Games.Common.CardDeck;
import FrontEnd.Games.Common.CardPile;
import FrontEnd.Games.Common.CardTable;
import FrontEnd.Games.RepaintListener;

///Forty Thieves: two packs, ten columns built down in suit, eight foundations, one pass through the stock
public class FourtyThievesGame extends CardTable
{
    ///pile 0 is the stock, 1 the waste, 2 to 9 the foundations, 10 to 19 the columns
    static final int STOCK=0, WASTE=1, COLUMN=10;

    public FourtyThievesGame(SmcSettings settings, RepaintListener rl)
    {
        super(settings, rl);
    }

    protected void deal()
    {
        CardDeck cards=new CardDeck(2);
        piles=new CardPile[20];
        pos=new double[20][];
        places=new boolean[20];
        for(int p=0;p<20;p++)
        {
            piles[p]=new CardPile();
            places[p]=true;
            // Stock, waste and foundations share the top row at 1.05 apart, so foundation 3 sits
            // at x 3.15; columns sit lower at y 1.7, so column pile 12 sits at x 2.1.
            pos[p]=p<COLUMN?new double[]{p*1.05, 0, 0, 0}:new double[]{(p-COLUMN)*1.05, 1.7, 0, 4.5};
            // The loop test holds only for columns, so piles 0 to 9 start empty.
            for(int c=0;p>=COLUMN && c<4;c++) piles[p].add(cards.nextCard());
        }
        while(!cards.isEmpty())
        {
            Card c=cards.nextCard();
            // Stock cards lie face down until act turns them onto the waste.
            c.setVisible(false);
            piles[STOCK].add(c);
        }
        tableW=10.5;
        tableH=7.7;
        cursor=COLUMN;
    }

    protected boolean act(int p)
    {
        if(p==STOCK && !piles[STOCK].isEmpty())
        {
            // The stock is never refilled from the waste, so an empty stock does nothing.
            piles[WASTE].add(piles[STOCK].pickTopCard(false));
            piles[WASTE].getTopCard().setVisible(true);
        }
        // True for the stock and the foundations 2 to 9, false for the waste and the columns.
        return(p<COLUMN && p!=WASTE);
    }

    protected boolean fits(int from, int to)
    {
        Card c=piles[from].getTopCard();
        if(to>WASTE && to<COLUMN) return(onFoundation(c, piles[to]));
        // A target of 0 or 1 fails here, since it is neither a foundation nor a column.
        return(to>=COLUMN && (piles[to].isEmpty() || onSuitDown(c, piles[to])));
    }

    protected boolean isWon()
    {
        for(int p=WASTE+1;p<COLUMN;p++)
            if(piles[p].size()<13) return(false);
        return(true);
    }
}
