/*
 * Splits its width into equal cells, one per option, with a label centred in each and divider
 * lines between them. It paints only while selected, and each change of selection is passed to the
 * listener. A click is mapped to a cell by its x position alone; the button and y are ignored.
 */
package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * A row of labels for the mouse, shown while the mouse is over it. A click on label i calls
 * TopBarListener.click(i).
 */
public class TopBarModule extends BasicModule {
    private String[] options;
    private TopBarListener listener;

    public TopBarModule(String[] options, SmcSkin theme, ModulePosition position, SmcWM parent, TopBarListener listener) {
        super(theme, position, parent);
        this.options = options;
        this.listener = listener;
    }

    public void setFont(Font f) {
        font = f;
        repaint();
    }

    public void setOptions(String[] o) {
        options = o;
        repaint();
    }

    @Override
    public boolean setSelected(boolean s) {
        // The listener is told only when the superclass reports a change, so a repeated
        // deselection is not reported again.
        if (!super.setSelected(s)) return false;
        listener.select(s);
        return true;
    }

    @Override
    public void click(int button, int x, int y) {
        // Example: width 300 with 3 options and x 150 gives 150*3/300 = 1, the middle label.
        listener.click(x * options.length / position.getW());
    }

    @Override
    public void paint(Graphics g) {
        if (selected) paintModule(g);
    }

    @Override
    protected void paintInside(Graphics2D g, int w, int h) {
        FontMetrics fm = g.getFontMetrics();
        // Integer division can leave up to options.length-1 pixels unused at the right end.
        int cw = w / options.length;
        for (int i = 0; i < options.length; i++) {
            g.drawString(options[i], i * cw + (cw - fm.stringWidth(options[i])) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
            if (i > 0) g.drawLine(i * cw, 0, i * cw, h);
        }
    }
}
