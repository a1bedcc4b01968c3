package FrontEnd.Games.Tetris;

import BackEnd.SmcSettings;

import FrontEnd.Games.Game;
import FrontEnd.Games.RepaintListener;

import java.awt.Graphics2D;

public class TetrisGame implements Game
{
    public TetrisGame(SmcSettings settings, RepaintListener rl)
    {
    }

    public void start() {}

    public void stop() {}

    public void resume() {}

    public void paint(Graphics2D g, int width, int height) {}

    public void pressUp() {}

    public void pressDown() {}

    public void pressLeft() {}

    public void pressRight() {}

    public void pressAction() {}

    public void pressNumber(int n) {}
}
