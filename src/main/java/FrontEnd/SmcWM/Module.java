package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.Graphics;

/**
 * A rectangle the window manager stacks, paints and hands the mouse and keys to.
 */
public interface Module {

    /** Paints the module at its absolute position on the window manager's graphics. */
    void paint(Graphics g);

    /**
     * In BasicModule, stop() may be called without start() and ends any ticking thread.
     */
    void start();

    void stop();

    void pressUp();

    void pressDown();

    void pressLeft();

    void pressRight();

    void pressPageUp();

    void pressPageDown();

    void pressEnter();

    void setPosition(ModulePosition p);

    void setPosition(int x, int y);

    void setSize(int w, int h);

    /**
     * The object is live: BasicModule's setPosition(x, y) and setSize change it in place.
     */
    ModulePosition getPosition();

    /** @return true when the selected state changed; the caller repaints */
    boolean setSelected(boolean s);

    void setVisible(boolean v);

    boolean isVisible();

    void repaint();

    /** x and y are relative to the module's origin. */
    void click(int button, int x, int y);

    void setTheme(SmcSkin s);
}
