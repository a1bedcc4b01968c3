package FrontEnd.Games.Tetris;

import BackEnd.SmcSettings;

import FrontEnd.Games.Common.GameScreen;
import FrontEnd.Games.Common.TimedGame;
import FrontEnd.Games.RepaintListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Random;

///Tetris: pieces fall into a well 10 wide and 20 high; Up turns, Left and Right move, Down drops
public class TetrisGame extends TimedGame
{
	///the cells of the seven pieces I, O, T, S, Z, J, L around their turning cell (0,0)
	private static final int[][][] PIECES={{{-1,0},{0,0},{1,0},{2,0}},{{0,0},{1,0},{0,1},{1,1}},
		{{-1,0},{0,0},{1,0},{0,1}},{{0,0},{1,0},{-1,1},{0,1}},{{-1,0},{0,0},{0,1},{1,1}},
		{{-1,0},{0,0},{1,0},{1,1}},{{-1,0},{0,0},{1,0},{-1,1}}};
	/**
	 * Indexed by piece number; well holds that number plus one.
	 */
	private static final Color[] COLORS={Color.CYAN,Color.YELLOW,Color.MAGENTA,Color.GREEN,Color.RED,Color.BLUE,Color.ORANGE};
	///the score for 1 to 4 rows cleared at once, times the level plus one
	private static final int[] POINTS={0,40,100,300,1200};

	///well[y][x]: 0 empty, else the piece number plus one
	int[][] well;
	///the falling piece: its cells, its number, and where its cell (0,0) is
	int[][] piece;
	int type, px, py;
	int next, score, lines;
	boolean over;
	private Random rnd=new Random();

	public TetrisGame(SmcSettings settings, RepaintListener rl)
	{
		super(settings, rl);
		newGame();
	}

	protected void newGame()
	{
		well=new int[20][10];
		score=0;
		lines=0;
		over=false;
		next=rnd.nextInt(7);
		spawn();
	}

	protected int delay()
	{
		// 500 ms, 40 ms less for every 10 lines, down to 100 ms from 100 lines on.
		return(Math.max(100,500-lines/10*40));
	}

	///the next piece enters at the top; the game is over when it has no room
	private void spawn()
	{
		type=next;
		next=rnd.nextInt(7);
		piece=PIECES[type];
		// One row down, so that every piece can be turned at once.
		px=4;
		py=1;
		// The new piece overlaps blocks already in the well.
		if(!fits(piece,px,py)) over=true;
	}

	private boolean fits(int[][] cells, int x, int y)
	{
		for(int[] c:cells)
		{
			int cx=x+c[0], cy=y+c[1];
			if(cx<0 || cx>=10 || cy<0 || cy>=20 || well[cy][cx]!=0) return(false);
		}
		return(true);
	}

	protected boolean tick()
	{
		if(over) return(false);
		if(fits(piece,px,py+1)) py++;
		else land();
		return(true);
	}

	///the piece stays where it is; full rows go, the rows above move down, then the next piece comes
	private void land()
	{
		for(int[] c:piece) well[py+c[1]][px+c[0]]=type+1;
		int full=0;
		// Rows are checked top down. A full row y is overwritten by the rows above it, so the rows
		// below are untouched and the scan goes on.
		for(int y=0;y<20;y++)
		{
			boolean f=true;
			for(int x=0;x<10;x++) f&=well[y][x]!=0;
			if(f)
			{
				System.arraycopy(well, 0, well, 1, y);
				// After the copy rows 0 and 1 hold the same array, so row 0 needs a new one.
				well[0]=new int[10];
				full++;
			}
		}
		// The level comes from the lines before this landing. For example, 4 rows at 25 lines give
		// 1200*3 = 3600.
		score+=POINTS[full]*(lines/10+1);
		lines+=full;
		spawn();
	}

	public synchronized void paint(Graphics2D g, int width, int height)
	{
		GameScreen.background(g, settings, width, height);
		int fh=g.getFontMetrics().getHeight();
		// 16 cells across: the 10-wide well plus room for the next piece and the text.
		int s=Math.max(1,Math.min((width-20)/16,(height-20-GameScreen.lineHeight(g))/20));
		int x0=(width-16*s)/2, y0=10;
		g.setColor(Color.BLACK);
		g.fillRect(x0, y0, 10*s, 20*s);
		for(int y=0;y<20;y++)
			for(int x=0;x<10;x++)
				if(well[y][x]!=0) cell(g, x0+x*s, y0+y*s, s, COLORS[well[y][x]-1]);
		if(!over)
			for(int[] c:piece) cell(g, x0+(px+c[0])*s, y0+(py+c[1])*s, s, COLORS[type]);
		for(int[] c:PIECES[next]) cell(g, x0+(12+c[0])*s, y0+3*fh+(1+c[1])*s, s, COLORS[next]);
		g.setColor(Color.WHITE);
		g.drawRect(x0-1, y0-1, 10*s+1, 20*s+1);
		g.drawString("Score: "+score, x0+11*s, y0+fh);
		g.drawString("Lines: "+lines, x0+11*s, y0+2*fh);
		if(over) g.drawString("Game over", x0+11*s, y0+3*fh+4*s);
		GameScreen.helpLine(g, "press '5' to restart and 'page-down' to exit", height);
	}

	private static void cell(Graphics2D g, int x, int y, int s, Color c)
	{
		g.setColor(c);
		g.fill3DRect(x, y, s, s, true);
	}

	private boolean move(int[][] cells, int x)
	{
		if(over || !fits(cells,x,py)) return(false);
		piece=cells;
		px=x;
		return(true);
	}

	public void pressUp()
	{
		synchronized(this)
		{
			// Piece 1, the square, is never turned.
			if(type==1) return;
			int[][] t=new int[4][];
			for(int i=0;i<4;i++) t[i]=new int[]{-piece[i][1],piece[i][0]};
			// A turn that does not fit is dropped, with no shifting aside.
			move(t,px);
		}
		rl.repaint();
	}

	public void pressDown()
	{
		synchronized(this)
		{
			if(over) return;
			while(fits(piece,px,py+1)) py++;
			land();
		}
		rl.repaint();
	}

	public void pressLeft()
	{
		synchronized(this)
		{
			move(piece,px-1);
		}
		rl.repaint();
	}

	public void pressRight()
	{
		synchronized(this)
		{
			move(piece,px+1);
		}
		rl.repaint();
	}

	public void pressAction()
	{
	}
}
