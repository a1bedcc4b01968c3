package FrontEnd.Games.Snake;

import BackEnd.SmcSettings;

import FrontEnd.Games.Common.GameScreen;
import FrontEnd.Games.Common.TimedGame;
import FrontEnd.Games.RepaintListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.LinkedList;
import java.util.Random;

///Snake: the snake moves on by itself on a field of 30 by 20 cells, the arrows turn it and food makes it longer
public class SnakeGame extends TimedGame
{
	/**
	 * Field size in cells; paint draws each cell s pixels wide.
	 */
	static final int W=30, H=20;

	///the cells of the snake, head first
	LinkedList<Point> body;
	Point food;
	///the direction of the last step and the one the next step takes
	int dx, dy, ndx, ndy;
	int score;
	boolean over;
	private Random rnd=new Random();

	public SnakeGame(SmcSettings settings, RepaintListener rl)
	{
		super(settings, rl);
		newGame();
	}

	protected void newGame()
	{
		body=new LinkedList<Point>();
		// Three cells in a row, with the head at (15,10) and the body to its left, so the first
		// step to the right moves away from the body.
		for(int i=0;i<3;i++) body.add(new Point(W/2-i,H/2));
		dx=ndx=1;
		dy=ndy=0;
		score=0;
		over=false;
		placeFood();
	}

	///the snake speeds up as it grows
	protected int delay()
	{
		// 188 ms for the starting 3 cells, then 4 ms less per cell, down to 60 ms from 35 cells
		// on.
		return(Math.max(60,200-body.size()*4));
	}

	private void placeFood()
	{
		// Draws again until the cell is not on the snake.
		do food=new Point(rnd.nextInt(W),rnd.nextInt(H));
		while(body.contains(food));
	}

	protected boolean tick()
	{
		if(over) return(false);
		// The pending direction is only taken over here, so of several turns within one tick only
		// the last counts.
		dx=ndx;
		dy=ndy;
		Point h=new Point(body.getFirst().x+dx,body.getFirst().y+dy);
		// The tail moves away in this step, so the head may follow it (food is never on the snake).
		int hit=body.indexOf(h);
		// The tick returns true on a crash as well, so the "Game over" text gets drawn.
		if(h.x<0 || h.x>=W || h.y<0 || h.y>=H || hit>=0 && hit<body.size()-1)
		{
			over=true;
			return(true);
		}
		body.addFirst(h);
		if(h.equals(food))
		{
			score+=10;
			placeFood();
		}
		else body.removeLast();
		return(true);
	}

	public synchronized void paint(Graphics2D g, int width, int height)
	{
		GameScreen.background(g, settings, width, height);
		int fh=g.getFontMetrics().getHeight();
		int s=Math.max(1,Math.min((width-20)/W,(height-30-fh-GameScreen.lineHeight(g))/H));
		int x0=(width-W*s)/2, y0=20+fh;
		g.setColor(Color.WHITE);
		g.drawString("Score: "+score+(over?"   Game over":""), x0, 10+g.getFontMetrics().getAscent());
		g.setColor(Color.BLACK);
		g.fillRect(x0, y0, W*s, H*s);
		g.setColor(Color.WHITE);
		g.drawRect(x0-1, y0-1, W*s+1, H*s+1);
		g.setColor(Color.RED);
		g.fillOval(x0+food.x*s, y0+food.y*s, s, s);
		for(Point p:body)
		{
			g.setColor(p==body.getFirst()?Color.YELLOW:Color.GREEN);
			g.fill3DRect(x0+p.x*s, y0+p.y*s, s, s, true);
		}
		GameScreen.helpLine(g, "press '5' to restart and 'page-down' to exit", height);
	}

	///turns the snake for its next step; turning back onto itself is ignored
	private void turn(int x, int y)
	{
		synchronized(this)
		{
			// Checked against the last step actually taken. Right, then Up and Left within one
			// tick cannot reverse the snake.
			if(dx==-x && dy==-y) return;
			ndx=x;
			ndy=y;
		}
	}

	public void pressUp()
	{
		turn(0,-1);
	}

	public void pressDown()
	{
		turn(0,1);
	}

	public void pressLeft()
	{
		turn(-1,0);
	}

	public void pressRight()
	{
		turn(1,0);
	}

	public void pressAction()
	{
	}
}
