/*
 * Draws one picture square and centred, at full strength when the value is on and at 20% opacity
 * when off. Without a picture it draws a small filled circle.
 */
package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;

/**
 * An on/off indicator: the picture drawn in full when on, faint when off.
 */
public class BooleanModule extends BasicModule implements RemovableModule {
    private Image pic;
    /**
     * Volatile so that a value set on another thread is seen by painting.
     */
    private volatile boolean value;

    public BooleanModule(ModulePosition position, SmcSkin theme, Image pic, SmcWM parent) {
        super(theme, position, parent);
        this.pic = pic;
    }

    public void setValue(boolean v) {
        // A repaint is requested only when the value actually changes.
        if (v != value) {
            value = v;
            repaint();
        }
    }

    public boolean getValue() {
        return value;
    }

    public void setActivePic(Image p) {
        pic = p;
        repaint();
    }

    @Override
    protected void paintInside(Graphics2D g, int w, int h) {
        if (!value) g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f));
        // Square side, e.g. min(80, 40) = 40. The fallback circle has half that diameter and is
        // centred the same way.
        int s = Math.min(w, h);
        if (pic != null) g.drawImage(pic, (w - s) / 2, (h - s) / 2, s, s, null);
        else g.fillOval((w - s) / 2 + s / 4, (h - s) / 2 + s / 4, s / 2, s / 2);
    }
}
