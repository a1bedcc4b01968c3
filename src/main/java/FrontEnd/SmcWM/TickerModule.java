/*
 * Shows either the song text or, while one is set, a message, and scrolls whichever is wider than
 * the module. paintInside measures the shown string and stores its width and the module width;
 * tick reads those values to move the offset, so scrolling only starts after a first paint. A new
 * message resets the offset, but a new song text resets it only while no message hides it.
 */
package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * The song line. A message replaces the song until it is released; text wider than the module
 * scrolls.
 */
public class TickerModule extends BasicModule {
    /**
     * Pixels left between the end of one copy of the text and the start of the next while
     * scrolling.
     */
    private static final int GAP = 50;
    private volatile String text = "";
    private volatile String message = "";
    private volatile int offset, textw, innerw;

    public TickerModule(SmcSkin theme, ModulePosition position, SmcWM parent) {
        super(theme, position, parent);
    }

    /** The normal text: the playing song. */
    public void setText(String t) {
        if (t == null) t = "";
        if (t.equals(text)) return;
        text = t;
        if (message.isEmpty()) {
            offset = 0;
            repaint();
        }
    }

    public void setMessage(String m) {
        message = m == null ? "" : m;
        offset = 0;
        repaint();
    }

    public void releaseMessage() {
        if (!message.isEmpty()) setMessage("");
    }

    /** @return the message shown, "" when none */
    public String getMessage() {
        return message;
    }

    public void setFont(Font f) {
        font = f;
        repaint();
    }

    @Override
    public void start() {
        startTicking(50);
    }

    @Override
    protected void tick() {
        if (textw > innerw) {
            // Wrapping at textw + GAP returns to the start when the second copy reaches x 0. With
            // textw 300 the offset runs 0, 2, ..., 348 and then back to 0.
            offset = (offset + 2) % (textw + GAP);
            repaint();
        }
    }

    @Override
    protected void paintInside(Graphics2D g, int w, int h) {
        String s = message.isEmpty() ? text : message;
        FontMetrics fm = g.getFontMetrics();
        int y = (h - fm.getHeight()) / 2 + fm.getAscent();
        textw = fm.stringWidth(s);
        innerw = w;
        if (textw <= w) {
            g.drawString(s, 0, y);
        } else {
            g.drawString(s, -offset, y);
            // The second copy follows one gap behind the first, so the scrolling line never shows
            // an empty stretch.
            g.drawString(s, textw + GAP - offset, y);
        }
    }
}
