/*
 * Draws a filled bar for a fraction held by the module. setValue repaints only when the fraction
 * changes, and setDirection always repaints. The paint clamps the fraction to 0..1 and grows the
 * fill upward from the bottom edge when direction is 0, and rightward from the left edge for any
 * other direction.
 */
package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.Graphics2D;

/**
 * A bar filled to a value 0..1: direction 1 from left to right, 0 from bottom to top.
 */
public class ProgressBarModule extends BasicModule {
    private double value;
    private int direction;

    public ProgressBarModule(SmcSkin theme, ModulePosition position, int direction, SmcWM parent) {
        super(theme, position, parent);
        this.direction = direction;
    }

    public void setValue(double v) {
        if (v != value) {
            value = v;
            repaint();
        }
    }

    public double getValue() {
        return value;
    }

    public void setDirection(int d) {
        direction = d;
        repaint();
    }

    public int getDirection() {
        return direction;
    }

    @Override
    protected void paintInside(Graphics2D g, int w, int h) {
        // Clamping lets callers pass out-of-range values: 1.3 fills the whole bar and -0.2 leaves
        // it empty.
        double v = Math.max(0, Math.min(1, value));
        if (direction == 0) {
            // Example: h 80 and v 0.25 give f 20, so the fill runs from y 60 to the bottom edge.
            int f = (int) Math.round(h * v);
            g.fillRect(0, h - f, w, f);
        } else {
            g.fillRect(0, 0, (int) Math.round(w * v), h);
        }
    }
}
