package FrontEnd.Games.Common;

import BackEnd.SmcSettings;

import FrontEnd.Games.Game;
import FrontEnd.Games.RepaintListener;

import java.awt.Graphics2D;
import java.util.ArrayList;

///the table of a card game: piles laid out in card widths, a cursor the arrows move to the nearest
///pile, and SolitaireGame's flow: Action picks a top card (green) and drops it on a target (magenta)
public abstract class CardTable implements Game
{
    protected SmcSettings settings;
    protected RepaintListener rl;
    protected CardPile[] piles;
    ///per pile: x and y in card widths (a card is 1 wide and 1.5 high), how far it fans right and down
    protected double[][] pos;
    ///piles drawn as an empty place when they hold no card
    protected boolean[] places;
    protected double tableW, tableH;
    protected int cursor;
    protected int picked=-1;
    protected ArrayList<Integer> poss=new ArrayList<Integer>();

    public CardTable(SmcSettings settings, RepaintListener rl)
    {
        this.settings=settings;
        this.rl=rl;
        // deal() runs before subclass constructors and field initializers, so it must not depend
        // on them.
        start();
    }

    ///deals a new game: piles, pos, places, tableW, tableH and the cursor
    protected abstract void deal();

    ///may the top card of pile from go onto pile to
    protected abstract boolean fits(int from, int to);

    protected abstract boolean isWon();

    ///Action on a pile before a card is picked there; true when the game has dealt with it
    protected boolean act(int p)
    {
        return(false);
    }

    ///moves the picked card to the target
    protected void move(int from, int to)
    {
        piles[to].add(piles[from].pickTopCard(true));
    }

    protected String help()
    {
        return("press '5' to restart and 'page-down' to exit");
    }

    ///the same sign one higher on a foundation, Ace (12) first and 2 (0) after it
    protected static boolean onFoundation(Card c, CardPile f)
    {
        Card t=f.getTopCard();
        if(t==null) return(c.getLetter()==12);
        // Letters go Ace, 2, 3 ... K. The "< 11" check stops an Ace from landing on a King, so
        // nothing goes on a King.
        return(t.getSign()==c.getSign() && (t.getLetter()==12?c.getLetter()==0:t.getLetter()<11 && t.getLetter()+1==c.getLetter()));
    }

    ///the same sign one lower
    protected static boolean onSuitDown(Card c, CardPile p)
    {
        Card t=p.getTopCard();
        // An empty pile never fits; for example, a 7 fits on an 8 of the same sign.
        return(t!=null && t.getSign()==c.getSign() && t.getLetter()-1==c.getLetter());
    }

    public void start()
    {
        picked=-1;
        poss.clear();
        deal();
    }

    public void stop()
    {
    }

    public void resume()
    {
    }

    public void paint(Graphics2D g, int width, int height)
    {
        GameScreen.background(g, settings, width, height);
        int offset=10, fs=settings.getFontsize();
        // u is the pixel size of one card width that fits both ways inside the 10 px margin and
        // above the help line. For example, width 820 and tableW 8 give 100.
        double u=Math.min((width-2*offset)/tableW,(height-2*offset-GameScreen.lineHeight(g))/tableH);
        // This leaves a 3 px gap on each side of every card.
        int cw=(int)u-6, ch=(int)(u*1.5)-6;
        // The table is centred horizontally and sits at the top.
        double x0=offset+(width-2*offset-tableW*u)/2;
        for(int p=0;p<piles.length;p++)
        {
            int n=piles[p].size();
            // Fanned piles show every card, closer together the more there are.
            double sx=n>1?Math.min(0.3,pos[p][2]/(n-1))*u:0, sy=n>1?Math.min(0.375,pos[p][3]/(n-1))*u:0;
            int px=(int)(x0+pos[p][0]*u)+3, py=(int)(offset+pos[p][1]*u)+3;
            if(n==0 && places[p]) g.drawImage(Card.createPlaceImage(cw, ch, fs), px, py, null);
            // A pile that does not fan draws only its top card.
            for(int c=(sx==0 && sy==0)?Math.max(n-1,0):0;c<n;c++)
                g.drawImage(piles[p].get(c).createImage(cw, ch, fs), (int)(px+c*sx), (int)(py+c*sy), null);
            // The frames and the cursor go on the top card, or on the pile's own place when it is
            // empty.
            int tx=(int)(px+Math.max(n-1,0)*sx), ty=(int)(py+Math.max(n-1,0)*sy);
            if(p==picked) GameScreen.frame(g, tx, ty, cw, ch, true);
            else if(poss.contains(p)) GameScreen.frame(g, tx, ty, cw, ch, false);
            if(p==cursor)
            {
                int r=Math.min(cw/2,ch/2);
                Card.drawCursor(g, tx+(cw-r)/2, ty+(ch-r)/2, r);
            }
        }
        GameScreen.helpLine(g, (isWon()?"You won! ":"")+help(), height);
    }

    public void pressUp()
    {
        go(0,-1);
    }

    public void pressDown()
    {
        go(0,1);
    }

    public void pressLeft()
    {
        go(-1,0);
    }

    public void pressRight()
    {
        go(1,0);
    }

    ///moves the cursor to the nearest pile in direction (dx,dy), preferring piles within 45 degrees of it
    private void go(int dx, int dy)
    {
        int best=-1;
        double bd=0;
        for(int p=0;p<piles.length;p++)
        {
            double x=pos[p][0]-pos[cursor][0], y=pos[p][1]-pos[cursor][1];
            // along is the distance in the chosen direction, and across is the sideways distance:
            // with dx = 1, across = |y|.
            double along=x*dx+y*dy, across=Math.abs(x*dy+y*dx);
            // The penalty of 1000 ranks piles more than 45 degrees off direction behind those
            // within it.
            double d=x*x+y*y+(across>along?1000:0);
            // Piles level with the cursor or behind it, the cursor's own pile included, are never
            // chosen.
            if(along>0.01 && (best<0 || d<bd))
            {
                best=p;
                bd=d;
            }
        }
        // When nothing lies in that direction, the cursor stays where it is.
        if(best>=0) cursor=best;
        rl.repaint();
    }

    public void pressAction()
    {
        int from=picked;
        boolean target=poss.contains(cursor);
        // Clearing first means a second Action either moves the card or cancels the pick.
        picked=-1;
        poss.clear();
        if(from>=0 && target) move(from,cursor);
        else if(from!=cursor && !act(cursor) && piles[cursor].getTopCard()!=null && piles[cursor].getTopCard().isVisible())
        {
            picked=cursor;
            for(int p=0;p<piles.length;p++)
                if(p!=cursor && fits(cursor,p)) poss.add(p);
        }
        rl.repaint();
    }

    public void pressNumber(int n)
    {
        // 5 is the only number key used; it starts a new game.
        if(n==5)
        {
            start();
            rl.repaint();
        }
    }
}
