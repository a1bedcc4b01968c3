/*
 * Lays one pack into fans of three on piles 4 to 21, leaving the foundations 0 to 3 empty. fits
 * sends a card to a foundation through onFoundation and to any fan through onSuitDown.
 * pressNumber(0) gathers all fans, shuffles them and lays them again through lay, at most twice a
 * game; any other number, or 0 with no redeals left, goes to CardTable.
 */
package FrontEnd.Games.LaBelleLucie;

import BackEnd.SmcSettings;

import FrontEnd.Games.Common.Card;
import FrontEnd.Games.Common.CardDeck;
import FrontEnd.Games.Common.CardPile;
import FrontEnd.Games.Common.CardTable;
import FrontEnd.Games.RepaintListener;

import java.util.ArrayList;
import java.util.Collections;

///La Belle Lucie: fans of three built down in suit, four foundations, two redeals
public class LaBelleLucieGame extends CardTable
{
    ///piles 0 to 3 are the foundations, 4 to 21 the fans
    static final int FAN=4;
    /**
     * Redeals left: deal sets 2 and each redeal takes one.
     */
    int redeals;

    public LaBelleLucieGame(SmcSettings settings, RepaintListener rl)
    {
        super(settings, rl);
    }

    protected void deal()
    {
        CardDeck deck=new CardDeck(1);
        piles=new CardPile[22];
        pos=new double[22][];
        places=new boolean[22];
        for(int p=0;p<22;p++)
        {
            piles[p]=new CardPile();
            // places is true only for the four foundations.
            places[p]=p<FAN;
            // Fans run six to a row, 2 apart, rows 1.7 apart: pile 11 is fan 7, at x 7%6*2=2 and y
            // 1.7+1*1.7=3.4.
            pos[p]=p<FAN?new double[]{0.5+p*3, 0, 0, 0}:new double[]{(p-FAN)%6*2, 1.7+(p-FAN)/6*1.7, 0.8, 0};
        }
        ArrayList<Card> cards=new ArrayList<Card>();
        while(!deck.isEmpty()) cards.add(deck.nextCard());
        lay(cards);
        redeals=2;
        tableW=11.8;
        tableH=6.6;
        cursor=FAN;
    }

    ///lays the cards out in fans of three
    private void lay(ArrayList<Card> cards)
    {
        // Card c goes to fan c/3, so cards 0 to 2 fill pile 4 and cards 3 to 5 pile 5; after a
        // redeal fewer cards remain, and the fans past the last card stay empty.
        for(int c=0;c<cards.size();c++) piles[FAN+c/3].add(cards.get(c));
    }

    protected boolean act(int p)
    {
        // True only for the foundations.
        return(p<FAN);
    }

    protected boolean fits(int from, int to)
    {
        Card c=piles[from].getTopCard();
        return(to<FAN?onFoundation(c, piles[to]):onSuitDown(c, piles[to]));
    }

    protected boolean isWon()
    {
        for(int p=0;p<FAN;p++)
            if(piles[p].size()<13) return(false);
        return(true);
    }

    protected String help()
    {
        // The count of redeals left is shown in the help line.
        return("press '0' to redeal ("+redeals+" left), '5' to restart and 'page-down' to exit");
    }

    public void pressNumber(int n)
    {
        if(n==0 && redeals>0)
        {
            // The fans are gathered, shuffled and dealt again in threes.
            redeals--;
            ArrayList<Card> cards=new ArrayList<Card>();
            for(int p=FAN;p<piles.length;p++)
            {
                cards.addAll(piles[p]);
                // Each fan is cleared so lay can refill it from index 0.
                piles[p].clear();
            }
            Collections.shuffle(cards);
            lay(cards);
            // The pick and its possible targets are dropped because the cards they pointed to have
            // moved.
            picked=-1;
            poss.clear();
            rl.repaint();
        } else super.pressNumber(n);
    }
}
