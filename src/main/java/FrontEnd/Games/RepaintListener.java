package FrontEnd.Games;

///lets a game ask for a redraw of its area
public interface RepaintListener
{
    /**
     * Called after a key press changes what the game shows, outside the game's lock.
     */
    public void repaint();
}
