package FrontEnd.Games.Pyramids;

import BackEnd.SmcSettings;

import FrontEnd.Games.Common.Card;
import FrontEnd.Games.Common.CardDeck;
import FrontEnd.Games.Common.CardPile;
import FrontEnd.Games.Common.CardTable;
import FrontEnd.Games.RepaintListener;

///Pyramid: pairs of free cards adding up to 13 are put away, Kings alone
public class PyramidsGame extends CardTable
{
    ///piles 0 to 27 form the pyramid row by row, 28 is the stock, 29 the waste
    static final int STOCK=28, WASTE=29;

    public PyramidsGame(SmcSettings settings, RepaintListener rl)
    {
        super(settings, rl);
    }

    protected void deal()
    {
        CardDeck cards=new CardDeck(1);
        piles=new CardPile[30];
        pos=new double[30][];
        places=new boolean[30];
        for(int r=0,p=0;r<7;r++)
            for(int i=0;i<=r;i++,p++)
            {
                piles[p]=new CardPile();
                piles[p].add(cards.nextCard());
                // row r has r+1 cards starting at 3-r*0.5, so each row is centred; rows 0.75 apart
                // overlap
                pos[p]=new double[]{3-r*0.5+i, r*0.75, 0, 0};
            }
        piles[STOCK]=new CardPile();
        piles[WASTE]=new CardPile();
        while(!cards.isEmpty())
        {
            Card c=cards.nextCard();
            c.setVisible(false);
            piles[STOCK].add(c);
        }
        pos[STOCK]=new double[]{0, 0, 0, 0};
        pos[WASTE]=new double[]{1.1, 0, 0, 0};
        // of all the piles, only the stock and the waste have places set
        places[STOCK]=places[WASTE]=true;
        tableW=7;
        tableH=6;
        // 21 is the first card of the bottom row
        cursor=21;
    }

    ///a card of the pyramid no card of the row below lies on, or the top of the waste
    private boolean free(int p)
    {
        if(piles[p].isEmpty() || p==STOCK) return(false);
        // the bottom row (21 to 27) and the waste (29) are never covered
        if(p>=21) return(true);
        int r=0;
        while((r+1)*(r+2)/2<=p) r++;
        return(piles[p+r+1].isEmpty() && piles[p+r+2].isEmpty());
    }

    ///Ace counts 1, Jack 11, Queen 12, King 13
    private static int value(Card c)
    {
        // letter 0 counts 2
        return(c.getLetter()==12?1:c.getLetter()+2);
    }

    protected boolean act(int p)
    {
        if(p==STOCK)
        {
            if(piles[STOCK].isEmpty())
            {
                // As in SolitaireGame, the waste turns back into the stock.
                for(int x=piles[WASTE].size()-1;x>=0;x--)
                {
                    piles[STOCK].add(piles[WASTE].get(x));
                    piles[WASTE].get(x).setVisible(false);
                }
                piles[WASTE].clear();
            } else
            {
                piles[WASTE].add(piles[STOCK].pickTopCard(false));
                piles[WASTE].getTopCard().setVisible(true);
            }
            return(true);
        }
        // a free King goes away on its own
        if(free(p) && value(piles[p].getTopCard())==13)
        {
            piles[p].pickTopCard(false);
            return(true);
        }
        // a covered card returns true like the stock; only a free card other than a King gives
        // false
        return(!free(p));
    }

    protected boolean fits(int from, int to)
    {
        // for example a Queen (12) with an Ace (1)
        return(free(to) && value(piles[from].getTopCard())+value(piles[to].getTopCard())==13);
    }

    protected void move(int from, int to)
    {
        // both cards of the pair are put away
        piles[from].pickTopCard(false);
        piles[to].pickTopCard(false);
    }

    protected boolean isWon()
    {
        // the stock and the waste may still hold cards when the pyramid is cleared
        for(int p=0;p<STOCK;p++)
            if(!piles[p].isEmpty()) return(false);
        return(true);
    }
}
