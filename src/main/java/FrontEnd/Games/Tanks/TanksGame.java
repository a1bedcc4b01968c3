package FrontEnd.Games.Tanks;

import BackEnd.SmcSettings;

import FrontEnd.Games.Common.GameScreen;
import FrontEnd.Games.Common.TimedGame;
import FrontEnd.Games.RepaintListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.util.Random;

///two tanks on hilly ground take turns: the arrows aim (Left/Right the barrel, Up/Down the power), Action fires;
///a hit scores and a new round begins on new ground, the first to 3 hits wins
public class TanksGame extends TimedGame
{
	///the field is W wide and H high, y counted upwards
	static final int W=400, H=300, WIN=3, BLAST=15;
	/**
	 * Taken off the vertical speed each tick, spread over the four quarter steps.
	 */
	static final double GRAVITY=0.2;
	static final Color[] COLORS={Color.RED,Color.BLUE};

	///the height of the ground at each x
	int[] ground;
	///per tank: where it stands, its barrel's angle in degrees (0 right, 90 up, 180 left), its power and its hits
	int[] tx=new int[2], angle=new int[2], power=new int[2], hits=new int[2];
	///the tank on turn
	int turn;
	boolean over;
	///the flying shell: x, y and speed in x and y per tick; null when none flies
	double[] shell;
	private Random rnd=new Random();

	public TanksGame(SmcSettings settings, RepaintListener rl)
	{
		super(settings, rl);
		newGame();
	}

	protected void newGame()
	{
		hits=new int[2];
		turn=0;
		over=false;
		round();
	}

	protected int delay()
	{
		return(40);
	}

	///new ground with a tank on a level place near each end
	private void round()
	{
		double a=rnd.nextDouble()*7, b=rnd.nextDouble()*7;
		ground=new int[W];
		// Heights stay between 40 and 160: H/3 is 100, and the two waves add at most 40 and 20.
		for(int x=0;x<W;x++) ground[x]=(int)(H/3+40*Math.sin(x/50.0+a)+20*Math.sin(x/23.0+b));
		// Tank 0 stands at 40 to 119 and tank 1 at 281 to 360, both at least 8 from the edges, so
		// the flattening below stays inside ground.
		tx[0]=W/10+rnd.nextInt(W/5);
		tx[1]=W-W/10-rnd.nextInt(W/5);
		for(int t=0;t<2;t++)
			for(int x=tx[t]-8;x<=tx[t]+8;x++) ground[x]=ground[tx[t]];
		angle=new int[]{45,135};
		power=new int[]{50,50};
		shell=null;
	}

	///is (x,y) within r of the middle of tank t
	private boolean near(int t, double x, double y, double r)
	{
		// The tank's middle is 4 above the ground under it.
		return(Math.hypot(x-tx[t], y-ground[tx[t]]-4)<r);
	}

	///the shell flies on in four small steps so that it passes over no tank
	protected boolean tick()
	{
		if(shell==null) return(false);
		// At power 100 each quarter step starts at 2.5 units, well below the 8-unit reach of near.
		for(int i=0;i<4;i++)
		{
			shell[0]+=shell[2]/4;
			shell[1]+=shell[3]/4;
			shell[3]-=GRAVITY/4;
			int x=(int)shell[0];
			// Leaving at a side is a miss. The turn passes on and the ground stays as it is.
			if(x<0 || x>=W)
			{
				shell=null;
				turn=1-turn;
				return(true);
			}
			// Either tank counts, the shooter's too.
			if(shell[1]<=ground[x] || near(0,shell[0],shell[1],8) || near(1,shell[0],shell[1],8))
			{
				explode();
				return(true);
			}
		}
		return(true);
	}

	///blasts a crater; a tank within it is hit and the other scores
	private void explode()
	{
		double sx=shell[0], sy=shell[1];
		shell=null;
		// Each column within BLAST of the shell drops to the bottom of a circle of radius 15
		// around it, never rises and never goes below 0. The column under the shell ends at sy-15.
		for(int x=Math.max(0,(int)sx-BLAST);x<Math.min(W,sx+BLAST);x++)
			ground[x]=(int)Math.max(0,Math.min(ground[x],sy-Math.sqrt(Math.max(0,BLAST*BLAST-(x-sx)*(x-sx)))));
		boolean hit=false;
		for(int t=0;t<2;t++)
			if(near(t,sx,sy,BLAST))
			{
				hits[1-t]++;
				hit=true;
			}
		// The turn passes after a hit as well; round() keeps it.
		turn=1-turn;
		// After a miss the round goes on on the cratered ground.
		if(hits[0]>=WIN || hits[1]>=WIN) over=true;
		else if(hit) round();
	}

	public synchronized void paint(Graphics2D g, int width, int height)
	{
		GameScreen.background(g, settings, width, height);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int fh=g.getFontMetrics().getHeight();
		// u is pixels per field unit, at least 0.1 so a tiny window still draws.
		double u=Math.max(0.1,Math.min((width-20)/(double)W,(height-30-fh-GameScreen.lineHeight(g))/(double)H));
		// yb is the screen row of height 0; field y counts up, so screen y is yb - y*u.
		int x0=(int)(width-W*u)/2, yb=(int)(20+fh+H*u);
		String p=settings.getLanguage().getPhrase("Player");
		String text=p+" 1: "+hits[0]+"   "+p+" 2: "+hits[1]+"   ";
		if(over) text+=p+" "+(hits[0]>hits[1]?1:2)+" won!";
		else text+=p+" "+(turn+1)+": angle "+angle[turn]+", power "+power[turn];
		g.setColor(Color.WHITE);
		g.drawString(text, x0, 10+g.getFontMetrics().getAscent());
		g.drawRect(x0-1, yb-(int)(H*u)-1, (int)(W*u)+1, (int)(H*u)+1);
		Polygon land=new Polygon();
		land.addPoint(x0, yb);
		for(int x=0;x<W;x++) land.addPoint((int)(x0+x*u), (int)(yb-ground[x]*u));
		// Closes the land shape along the bottom at the right end.
		land.addPoint((int)(x0+(W-1)*u), yb);
		g.setColor(new Color(60,120,40));
		g.fillPolygon(land);
		for(int t=0;t<2;t++)
		{
			int cx=(int)(x0+tx[t]*u), cy=(int)(yb-ground[tx[t]]*u), r=(int)(6*u);
			double a=Math.toRadians(angle[t]);
			g.setColor(COLORS[t]);
			g.setStroke(new BasicStroke((float)(2*u)));
			g.drawLine(cx, cy-r, (int)(cx+10*u*Math.cos(a)), (int)(cy-r-10*u*Math.sin(a)));
			g.fillArc(cx-r, cy-r, 2*r, 2*r, 0, 180);
		}
		g.setStroke(new BasicStroke(1));
		if(shell!=null)
		{
			g.setColor(Color.WHITE);
			g.fillOval((int)(x0+shell[0]*u)-3, (int)(yb-shell[1]*u)-3, 6, 6);
		}
		GameScreen.helpLine(g, "press '5' to restart and 'page-down' to exit", height);
	}

	///turns the barrel or changes the power of the tank on turn while no shell flies
	private void aim(int da, int dp)
	{
		synchronized(this)
		{
			if(over || shell!=null) return;
			// Angle stays within 0 to 180 and power within 10 to 100.
			angle[turn]=Math.max(0,Math.min(180,angle[turn]+da));
			power[turn]=Math.max(10,Math.min(100,power[turn]+dp));
		}
		rl.repaint();
	}

	public void pressUp()
	{
		aim(0,1);
	}

	public void pressDown()
	{
		aim(0,-1);
	}

	public void pressLeft()
	{
		// A larger angle points further left, so Left adds to it.
		aim(2,0);
	}

	public void pressRight()
	{
		aim(-2,0);
	}

	///fires from the barrel's end at a speed of a tenth of the power
	public void pressAction()
	{
		synchronized(this)
		{
			if(over || shell!=null) return;
			double a=Math.toRadians(angle[turn]), v=power[turn]/10.0;
			// Starts 10 units along the barrel from 6 above the ground. That is always over 8 from
			// the tank's middle (10.2 at 0°), so tick does not stop it at once. Power 50 at 45°
			// gives a speed of 5, about 3.54 in each direction.
			shell=new double[]{tx[turn]+10*Math.cos(a),ground[tx[turn]]+6+10*Math.sin(a),v*Math.cos(a),v*Math.sin(a)};
		}
		rl.repaint();
	}
}
