package FrontEnd.SmcWM;

import java.awt.Graphics;
import java.awt.event.ActionListener;

/**
 * A screen shown inside a ComponentModule. It paints into the module's buffer at (0,0).
 */
public interface ModuleComponent {

    /**
     * Key presses return nothing; a component that changes asks for a repaint through its repaint
     * listener.
     */
    void pressUp();

    void pressDown();

    void pressLeft();

    void pressRight();

    void pressPgUp();

    void pressPgDown();

    void pressEnter();

    void pressNumber(int n);

    /** The component calls rl.actionPerformed(null) when it wants to be repainted. */
    void addRepaintListener(ActionListener rl);

    /** @return true when the module should draw the skin border around the component */
    boolean hasBorder();

    void setSize(int w, int h);

    void paint(Graphics g);
}
