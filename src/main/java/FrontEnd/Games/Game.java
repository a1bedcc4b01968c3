package FrontEnd.Games;

import java.awt.Graphics2D;

///a game played in the GameViewer: its life cycle, its painting and the remote-control keys
public interface Game
{
    ///start a new game
    public void start();

    ///pause the game (the player left it)
    public void stop();

    ///continue the game
    public void resume();

    ///paint the whole game area
    public void paint(Graphics2D g, int width, int height);

    public void pressUp();

    public void pressDown();

    public void pressLeft();

    public void pressRight();

    public void pressAction();

    /**
     * n is the digit pressed; the games shown restart on 5
     */
    public void pressNumber(int n);
}
