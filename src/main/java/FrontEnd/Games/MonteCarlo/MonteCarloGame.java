/*
 * Lays a 5x5 grid from a face-down stock, one card per place. fill gathers the grid cards in
 * reading order, lays them back from place 0 and tops up the places left at the end from the
 * stock. fits pairs two top cards of the same letter on touching places, diagonals included; move
 * puts both away by clearing their piles, and the game is won when every pile, the stock too, is
 * empty.
 */
package FrontEnd.Games.MonteCarlo;

import BackEnd.SmcSettings;

import FrontEnd.Games.Common.Card;
import FrontEnd.Games.Common.CardDeck;
import FrontEnd.Games.Common.CardPile;
import FrontEnd.Games.Common.CardTable;
import FrontEnd.Games.RepaintListener;

///Monte Carlo: touching pairs of the same rank are put away; Action on the stock closes the gaps
public class MonteCarloGame extends CardTable
{
    ///piles 0 to 24 are the 5x5 grid, 25 the stock
    static final int STOCK=25;

    public MonteCarloGame(SmcSettings settings, RepaintListener rl)
    {
        super(settings, rl);
    }

    protected void deal()
    {
        CardDeck cards=new CardDeck(1);
        piles=new CardPile[26];
        pos=new double[26][];
        places=new boolean[26];
        for(int p=0;p<26;p++)
        {
            piles[p]=new CardPile();
            places[p]=true;
            // Place p sits at column p%5 and row p/5: place 7 is at x 2.2, y 1.6; the stock stands
            // at x 6.
            pos[p]=p<STOCK?new double[]{p%5*1.1, p/5*1.6, 0, 0}:new double[]{6, 0, 0, 0};
        }
        while(!cards.isEmpty())
        {
            Card c=cards.nextCard();
            c.setVisible(false);
            piles[STOCK].add(c);
        }
        // On a fresh deal the grid is empty, so all places come from the stock.
        fill();
        tableW=7;
        tableH=7.9;
        cursor=0;
    }

    ///closes up the gaps in reading order and fills the places at the end from the stock
    private void fill()
    {
        CardPile rest=new CardPile();
        for(int p=0;p<STOCK;p++)
        {
            // Each grid pile holds at most one card, so rest keeps reading order.
            rest.addAll(piles[p]);
            piles[p].clear();
        }
        for(int p=0;p<STOCK;p++)
        {
            // With 20 cards left in the grid, places 0 to 19 take them and 20 to 24 take stock
            // cards; the loop ends at the first null card, leaving later places empty.
            Card c=p<rest.size()?rest.get(p):piles[STOCK].pickTopCard(false);
            if(c==null) break;
            c.setVisible(true);
            piles[p].add(c);
        }
    }

    protected boolean act(int p)
    {
        if(p==STOCK) fill();
        // Only the stock acts.
        return(p==STOCK);
    }

    protected boolean fits(int from, int to)
    {
        // Indices are compared as row and column: 6 and 12 differ by one each and touch, while 4
        // and 5 differ by four columns and do not.
        return(to<STOCK && !piles[to].isEmpty() && Math.abs(from%5-to%5)<=1 && Math.abs(from/5-to/5)<=1
            && piles[from].getTopCard().getLetter()==piles[to].getTopCard().getLetter());
    }

    protected void move(int from, int to)
    {
        // Both cards of the pair leave the game.
        piles[from].clear();
        piles[to].clear();
    }

    protected boolean isWon()
    {
        for(CardPile p : piles)
            if(!p.isEmpty()) return(false);
        return(true);
    }

    protected String help()
    {
        return("press Enter on the stock to close the gaps, '5' to restart and 'page-down' to exit");
    }
}
