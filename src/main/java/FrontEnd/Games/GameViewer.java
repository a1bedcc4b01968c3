/*
 * Wraps whichever Game is loaded in a Swing component. Key presses and the start, stop and resume
 * calls are passed on to that game only when one is loaded, and any exception the game throws is
 * printed instead of reaching the caller. Painting hands the game a Graphics2D and the component's
 * current width and height. Each repaint also notifies the one listener registered through
 * addRepaintListener, so that listener has to be set before the first repaint.
 */
package FrontEnd.Games;

import FrontEnd.SmcWM.ModuleComponent;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

//basic class that is used to play the game and to hide all the games from the rest of the program
public class GameViewer extends JComponent implements RepaintListener, ModuleComponent
{
    //game object holding the current game
    private Game game=null;
	
    /**
     * The single repaint listener; a later addRepaintListener call replaces it, and repaint
     * invokes it with a null event.
     */
    private ActionListener rl;

    /**
     * sets the game to be played.
     * @param game the game to play
     */
    public void setGame(Game game)
    {
        // Passing null still stops the old game and clears the field; the start call after it then
        // throws and is only printed.
        try
        {
            // The game replaced must not keep running on its timer.
            if(this.game!=null) this.game.stop();
            this.game=game;
            game.start();
        }
        catch(Exception e) { e.printStackTrace(); }
    }
	
    public boolean isGameLoaded() {
        return(game!=null);
    }
	
    @Override
    public void pressUp()
    {
        try
        {
            if(game!=null) game.pressUp();
        }
        catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Page keys are not passed to the game, so they do nothing here.
     */
    @Override
    public void pressPgUp()
    {
    }
	
    @Override
    public void pressDown()
    {
        try
        {
            if(game!=null) game.pressDown();
        }
        catch(Exception e) { e.printStackTrace(); }
    }
	
    @Override
    public void pressPgDown()
    {
    }

    @Override
    public void pressLeft()
    {
        try
        {
            if(game!=null) game.pressLeft();
        }
        catch(Exception e) { e.printStackTrace(); }
    }
	
    @Override
    public void pressRight()
    {
        try
        {
            if(game!=null) game.pressRight();
        }
        catch(Exception e) { e.printStackTrace(); }
    }
	
    /**
     * Enter and the action key take the same path.
     */
    @Override
    public void pressEnter()
    {
        pressAction();
    }
	
    public void pressAction()
    {
        try
        {
            if(game!=null) game.pressAction();
        }
        catch(Exception e) { e.printStackTrace(); }
    }
	
    @Override
    public void pressNumber(int n)
    {
        try
        {
            if(game!=null) game.pressNumber(n);
        }
        catch(Exception e) { e.printStackTrace(); }
    }
	
    public void start()
    {
        try
        {
            if(game!=null) game.start();
        }
        catch(Exception e) { e.printStackTrace(); }
    }
	
    public void stop()
    {
        try
        {
            if(game!=null) game.stop();
        }
        catch(Exception e) { e.printStackTrace(); }
    }
	
    public void resume()
    {
        try
        {
            if(game!=null) game.resume();
        }
        catch(Exception e) { e.printStackTrace(); }
    }
	
    @Override
    public void repaint()
    {
        super.repaint();
        rl.actionPerformed(null);
    }
	
    @Override
    public void addRepaintListener(ActionListener rl) { // listener notified on every repaint
        this.rl=rl;
    }
	
    /**
     * update draws straight through paintComponent.
     */
    @Override
    public void update(Graphics g) { paintComponent(g); }
	
    @Override
    public void paintComponent(Graphics g)
    {
        try
        {
            // The cast relies on Swing handing over a Graphics2D context; passing the component
            // size lets the game scale its layout to it.
            if(game!=null) game.paint((Graphics2D)g,this.getWidth(),this.getHeight());
        }
        catch(Exception e) { e.printStackTrace(); }
    }

    @Override
    public boolean hasBorder() { return(true); }
}
