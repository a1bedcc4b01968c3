package FrontEnd.Games.Mancala;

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

///Kalah for two players taking turns at the same keys
public class MancalaGame implements Game
{
    ///pits 0 to 5 are player 1's (bottom row, left to right) and 6 is that player's store;
    ///pits 7 to 12 are player 2's (top row, right to left) and 13 is that player's store
    int[] pits=new int[14];
    ///0 or 1
    int player;
    ///the column of the cursor, 0 to 5 from the left
    int col;
    boolean over;

    private SmcSettings settings;
    private RepaintListener rl;

    public MancalaGame(SmcSettings settings, RepaintListener rl)
    {
        this.settings=settings;
        this.rl=rl;
        start();
    }

    public void start()
    {
        Arrays.fill(pits, 4);
        // four seeds in each of the twelve pits, 48 in all; the stores start empty
        pits[6]=0;
        pits[13]=0;
        player=0;
        col=0;
        over=false;
    }

    ///the pit in the cursor's column on the row of the player on turn
    private int pit()
    {
        // pits i and 12-i share a column, so one col points at facing pits: col 0 is pit 0 or pit
        // 12
        return(player==0?col:12-col);
    }

    public void paint(Graphics2D g, int width, int height)
    {
        GameScreen.background(g, settings, width, height);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        FontMetrics fM=g.getFontMetrics();
        String p=settings.getLanguage().getPhrase("Player");
        String text=p+" "+(player+1)+": "+settings.getLanguage().getPhrase("Select a pit to sow");
        // once over, the fuller store wins and equal stores draw
        if(over) text=pits[6]==pits[13]?"Draw":p+" "+(pits[6]>pits[13]?1:2)+" won!";
        g.setColor(Color.WHITE);
        g.drawString(text, 10, 10+fM.getAscent());
        int top=20+fM.getHeight();
        // the board is 8 cells wide (two stores, six pits) and 2 high; s is the largest cell that
        // fits between the status text and the help line
        int s=Math.min((width-20)/8,(height-top-10-GameScreen.lineHeight(g))/2);
        int x0=(width-8*s)/2;
        g.setColor(new Color(120,70,30));
        g.fillRoundRect(x0, top, 8*s, 2*s, s/2, s/2);
        for(int i=0;i<14;i++)
        {
            // Stores stand at the ends over both rows; the pits of the top row run from right to left.
            int x=i==6?7:i==13?0:i<6?i+1:13-i, y=i<6?1:0, h=i%7==6?2*s:s;
            int px=x0+x*s+s/10, py=top+y*s+s/10;
            g.setColor(new Color(80,40,15));
            g.fillOval(px, py, s-s/5, h-s/5);
            g.setColor(Color.WHITE);
            String n=Integer.toString(pits[i]);
            g.drawString(n, px+(s-s/5-fM.stringWidth(n))/2, py+(h-s/5+fM.getAscent()-fM.getDescent())/2);
            if(!over && i==pit())
            {
                int r=s/2;
                Card.drawCursor(g, x0+x*s+(s-r)/2, top+y*s+(s-r)/2, r);
            }
        }
        // the frame marks the row on turn: the bottom one for player 1, the top one for player 2
        if(!over) GameScreen.frame(g, x0+s, top+(1-player)*s, 6*s, s, true);
        GameScreen.helpLine(g, "press '5' to restart and 'page-down' to exit", height);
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
        if(col>0) col--;
        rl.repaint();
    }

    public void pressRight()
    {
        if(col<5) col++;
        rl.repaint();
    }

    ///sows the seeds of the chosen pit counter-clockwise, past the opponent's store
    public void pressAction()
    {
        int p=pit(), own=player==0?6:13;
        // an ended game or an empty pit is ignored, with no repaint
        if(over || pits[p]==0) return;
        int seeds=pits[p];
        // the pit is emptied first, so 13 or more seeds come round to it again
        pits[p]=0;
        while(seeds>0)
        {
            p=(p+1)%14;
            // 19-own is the opponent's store (13 for store 6, 6 for store 13), passed without
            // using a seed
            if(p==19-own) continue;
            pits[p]++;
            seeds--;
        }
        // The last seed in an empty pit of one's own captures the seeds opposite.
        if(p!=own && pits[p]==1 && (p<6)==(player==0) && pits[12-p]>0)
        {
            pits[own]+=pits[p]+pits[12-p];
            pits[p]=0;
            pits[12-p]=0;
        }
        // The last seed in one's own store earns another turn.
        if(p!=own) player=1-player;
        int a=0, b=0;
        for(int i=0;i<6;i++)
        {
            a+=pits[i];
            b+=pits[i+7];
        }
        // checked after the turn has passed; when either row is empty, each player's seeds left go
        // to that player's store
        if(a==0 || b==0)
        {
            Arrays.fill(pits, 0, 6, 0);
            Arrays.fill(pits, 7, 13, 0);
            pits[6]+=a;
            pits[13]+=b;
            over=true;
        }
        rl.repaint();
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
