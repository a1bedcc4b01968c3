package FrontEnd.Games.Common;

import BackEnd.SmcSettings;

import FrontEnd.Games.Game;
import FrontEnd.Games.RepaintListener;

///a game that moves on by itself: a timer thread of its own ticks it from start or resume until stop.
///Keys (from the keyboard and the remotes' threads), ticks and paint all hold the game's lock.
public abstract class TimedGame implements Game
{
	protected SmcSettings settings;
	protected RepaintListener rl;
	///the thread that ticks the game; any other timer thread ends at its next tick
	private Thread timer;

	public TimedGame(SmcSettings settings, RepaintListener rl)
	{
		this.settings=settings;
		this.rl=rl;
	}

	///builds a new game (the game's constructor calls it too, so it can be painted before start)
	protected abstract void newGame();

	///moves the game on by one step; false when nothing changed (as when the game is over)
	protected abstract boolean tick();

	///milliseconds between two ticks
	protected abstract int delay();

	public synchronized void start()
	{
		// a timer already running keeps going and ticks the new game
		newGame();
		resume();
	}

	public synchronized void stop()
	{
		// waking the waiting thread after clearing timer makes it end at once instead of after its
		// delay
		timer=null;
		notifyAll();
	}

	public synchronized void resume()
	{
		// a second resume never starts a second thread
		if(timer!=null) return;
		timer=new Thread(new Runnable()
		{
			public void run()
			{
				Thread me=Thread.currentThread();
				while(true)
				{
					boolean changed;
					synchronized(TimedGame.this)
					{
						// wait gives up the lock for the delay, so keys and paint run between
						// ticks; an interrupt only makes the tick come early
						try { TimedGame.this.wait(delay()); } catch(InterruptedException e) {}
						// checked under the lock after every wait, so a stopped or replaced thread
						// never ticks again
						if(timer!=me) return;
						changed=tick();
					}
					// repaint runs outside the lock
					if(changed) rl.repaint();
				}
			}
		});
		// a daemon thread does not keep the program alive
		timer.setDaemon(true);
		timer.start();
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
