/*
 * Draws one string inside its module, placed by two align codes using font metrics taken at paint
 * time. setText and setFont repaint, while the align setters only take effect on the next paint.
 */
package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * A line of text, aligned on each axis: 0 left/top, 1 right/bottom, 2 centre.
 */
public class TextModule extends BasicModule {
    private String text = "";
    private int xalign, yalign;

    public TextModule(SmcSkin theme, ModulePosition position, SmcWM parent) {
        super(theme, position, parent);
    }

    public void setText(String t) {
        // Null is stored as the empty string, so paintInside never measures a null.
        if (t == null) t = "";
        if (!t.equals(text)) {
            text = t;
            repaint();
        }
    }

    public void setXalign(int a) {
        xalign = a;
    }

    public void setYalign(int a) {
        yalign = a;
    }

    public void setFont(Font f) {
        font = f;
        repaint();
    }

    @Override
    protected void paintInside(Graphics2D g, int w, int h) {
        FontMetrics fm = g.getFontMetrics();
        int tw = fm.stringWidth(text);
        // Example: w 100 and a text width of 40 put x at 60 for align 1 and at 30 for align 2; any
        // other code falls back to 0.
        int x = xalign == 1 ? w - tw : xalign == 2 ? (w - tw) / 2 : 0;
        // y is a baseline: align 1 keeps descenders inside the bottom edge, align 2 centres the
        // full line height, and other codes put the ascent at the top.
        int y = yalign == 1 ? h - fm.getDescent() : yalign == 2 ? (h - fm.getHeight()) / 2 + fm.getAscent() : fm.getAscent();
        g.drawString(text, x, y);
    }
}
