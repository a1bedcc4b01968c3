package FrontEnd.Games.Pachisi;

import BackEnd.SmcSettings;

import FrontEnd.Games.Common.Card;
import FrontEnd.Games.Common.GameScreen;
import FrontEnd.Games.Game;
import FrontEnd.Games.RepaintListener;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Arrays;
import java.util.Random;

///Pachisi in its western form with one die: four colours race their four figures round the cross
public class PachisiGame implements Game
{
    private static final String[] NAMES={"Red","Green","Blue","Yellow"};
    private static final Color[] COLOURS={new Color(210,30,30),new Color(30,160,30),new Color(40,80,220),new Color(230,200,20)};
    ///the first quarter of the track in cells of the 15x15 board, from Red's start square; the other
    ///quarters are this one turned round the centre
    private static final int[] TX={1,2,3,4,5,6,6,6,6,6,6,7,8}, TY={6,6,6,6,6,5,4,3,2,1,0,0,0};

    ///steps of each colour's figures: -1 in the yard, 0 to 50 on the track from the own start square,
    ///51 to 55 in the home column and 56 at home
    int[][] fig=new int[4][4];
    int player;
    ///the number thrown, 0 while the die is still to be thrown
    int die;
    /**
     * the last number thrown, still shown after die goes back to 0
     */
    int thrown;
    ///the selected figure
    int sel;
    /**
     * -1 while nobody has won
     */
    int winner;

    private SmcSettings settings;
    private RepaintListener rl;
    private Random rnd=new Random();

    public PachisiGame(SmcSettings settings, RepaintListener rl)
    {
        this.settings=settings;
        this.rl=rl;
        start();
    }

    public void start()
    {
        for(int[] f : fig) Arrays.fill(f, -1);
        player=0;
        die=0;
        thrown=0;
        sel=-1;
        winner=-1;
    }

    private boolean movable(int f)
    {
        int p=fig[player][f];
        // a figure in the yard moves only on a 6; one on its way may go no further than 56, so
        // getting home takes the exact count
        return(p<0?die==6:p+die<=56);
    }

    ///the next movable figure after f in direction d, or -1
    private int next(int f, int d)
    {
        // f+4 keeps the index from going negative when stepping left; i runs to 4, so f itself is
        // tried last and stays selected when it is the only movable one
        for(int i=1;i<=4;i++)
            if(movable((f+4+i*d)%4)) return((f+4+i*d)%4);
        return(-1);
    }

    ///x and y turned round the centre of the board by quarters
    private static double[] turn(double x, double y, int turns)
    {
        for(int t=0;t<turns;t++)
        {
            double h=x;
            // a quarter turn maps (x,y) to (15-y,x): Red's start (1.5,6.5) becomes (8.5,1.5),
            // which is square 13, Green's start
            x=15-y;
            y=h;
        }
        return(new double[]{x, y});
    }

    ///centre of track square k (0 is Red's start square) in cells
    private static double[] square(int k)
    {
        return(turn(TX[k%13]+0.5, TY[k%13]+0.5, k/13));
    }

    ///centre of figure f of colour c in cells
    private double[] place(int c, int f)
    {
        int p=fig[c][f];
        // the yard's four spots lie 2 cells apart at 1.5 and 3.5, turned into the colour's corner
        if(p<0) return(turn(1.5+f%2*2, 1.5+f/2*2, c));
        // each colour starts 13 squares after the one before: step 30 of Blue (c=2) is track
        // square (26+30)%52=4
        if(p<=50) return(square((13*c+p)%52));
        // steps 51 to 55 give x 1.5 to 5.5 on the middle row, the home column; 56 gives 6.5, in
        // the centre
        return(turn(p-49.5, 7.5, c));
    }

    public void paint(Graphics2D g, int width, int height)
    {
        GameScreen.background(g, settings, width, height);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        FontMetrics fM=g.getFontMetrics();
        // the board is 15 cells square and stays above the help line
        int s=Math.min(width-20,height-20-GameScreen.lineHeight(g))/15;
        int x0=(width-15*s)/2, y0=10;
        // the yards lie in the corners in the order of the quarter turns: Red top left, then
        // clockwise
        int[][] yard={{0,0},{9,0},{9,9},{0,9}};
        for(int c=0;c<4;c++)
        {
            g.setColor(COLOURS[c].darker());
            g.fillRect(x0+yard[c][0]*s, y0+yard[c][1]*s, 6*s, 6*s);
        }
        g.setColor(Color.DARK_GRAY);
        g.fillRect(x0+6*s, y0+6*s, 3*s, 3*s);
        for(int k=0;k<72;k++)
        {
            // the 52 squares of the track, then the five of each home column
            double[] xy=k<52?square(k):turn((k-52)%5+1.5, 7.5, (k-52)/5);
            int x=x0+(int)((xy[0]-0.5)*s), y=y0+(int)((xy[1]-0.5)*s);
            // every 13th track square is a start square, drawn in its colour brightened
            g.setColor(k>=52?COLOURS[(k-52)/5]:k%13==0?COLOURS[k/13].brighter():Color.WHITE);
            g.fillRect(x, y, s, s);
            g.setColor(Color.GRAY);
            g.drawRect(x, y, s, s);
        }
        for(int c=0;c<4;c++)
            for(int f=0;f<4;f++)
            {
                double[] xy=place(c, f);
                // figures at home share one spot, so each is shifted by f*s/6 to keep all four in
                // view
                int fx=x0+(int)((xy[0]-0.4)*s)+(fig[c][f]==56?f*s/6:0), fy=y0+(int)((xy[1]-0.4)*s);
                g.setColor(COLOURS[c]);
                g.fillOval(fx, fy, s*4/5, s*4/5);
                g.setColor(Color.BLACK);
                g.drawOval(fx, fy, s*4/5, s*4/5);
                if(c==player && f==sel && die>0) Card.drawCursor(g, fx, fy, s*4/5);
            }
        String text=settings.getLanguage().getPhrase(NAMES[winner<0?player:winner])+": ";
        if(winner>=0) text+="won!";
        else text+=settings.getLanguage().getPhrase(die==0?"Throw The die":"Select a figure to move");
        g.setColor(Color.WHITE);
        g.drawString(text, 10, 10+fM.getAscent());
        if(thrown>0)
        {
            // the die
            int d=2*fM.getHeight();
            g.setColor(Color.WHITE);
            g.fillRoundRect(10, 20+fM.getHeight(), d, d, d/4, d/4);
            g.setColor(Color.BLACK);
            // the width of "0" centres the single digit
            g.drawString(Integer.toString(thrown), 10+(d-fM.stringWidth("0"))/2, 20+fM.getHeight()+(d+fM.getAscent()-fM.getDescent())/2);
        }
        GameScreen.helpLine(g, "press Enter to throw and to move, '5' to restart and 'page-down' to exit", height);
    }

    public void stop()
    {
    }

    public void resume()
    {
    }

    public void pressUp()
    {
    }

    public void pressDown()
    {
    }

    public void pressLeft()
    {
        if(die>0) sel=next(sel,-1);
        rl.repaint();
    }

    public void pressRight()
    {
        if(die>0) sel=next(sel,1);
        rl.repaint();
    }

    ///throws the die, or moves the selected figure by the number thrown
    public void pressAction()
    {
        if(winner>=0) return;
        if(die==0)
        {
            die=rnd.nextInt(6)+1;
            thrown=die;
            // next(3,1) begins the search at figure 0
            sel=next(3,1);
            // with no movable figure the turn ends at once; a 6 still throws again
            if(sel<0) endTurn();
        } else if(sel>=0)
        {
            int p=fig[player][sel];
            // a figure leaves the yard onto its own start square, step 0
            p=p<0?0:p+die;
            fig[player][sel]=p;
            // A figure landing on another colour's figure on the track sends it back to its yard.
            for(int c=0;c<4 && p<=50;c++)
                for(int f=0;f<4;f++)
                    if(c!=player && fig[c][f]>=0 && fig[c][f]<=50 && (13*c+fig[c][f])%52==(13*player+p)%52) fig[c][f]=-1;
            // winner stays set only when all four figures are at 56
            winner=player;
            for(int f=0;f<4;f++)
                if(fig[player][f]<56) winner=-1;
            endTurn();
        }
        rl.repaint();
    }

    ///a 6 throws again, else the next colour is on turn
    private void endTurn()
    {
        if(die!=6) player=(player+1)%4;
        die=0;
        sel=-1;
    }

    public void pressNumber(int n)
    {
        if(n==5)
        {
            start();
            rl.repaint();
        }
    }
}
