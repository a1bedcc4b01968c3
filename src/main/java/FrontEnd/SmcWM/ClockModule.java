/*
 * Draws the current time, either as an analogue face (mode 0) or as digits above the date (mode
 * 1). Once started, it repaints every second through the ticker. A click outside the close corner
 * cycles the mode between 0 and 1.
 */
package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The time: mode 0 an analogue face, mode 1 digits with the date. A click switches the mode.
 */
public class ClockModule extends BasicModule implements RemovableModule {
    private int mode;

    public ClockModule(SmcSkin theme, int mode, ModulePosition position, SmcWM parent) {
        super(theme, position, parent);
        this.mode = mode;
    }

    public void setFont(Font f) {
        font = f;
        repaint();
    }

    public void setMode(int m) {
        mode = m;
        repaint();
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void start() {
        startTicking(1000);
    }

    @Override
    protected void tick() {
        repaint();
    }

    @Override
    public void click(int button, int x, int y) {
        // Only the top right close corner is passed on to the base class; every other click
        // toggles between the two modes.
        if (x >= position.getW() - 10 && y <= 10) super.click(button, x, y);
        else setMode((mode + 1) % 2);
    }

    @Override
    protected void paintInside(Graphics2D g, int w, int h) {
        Calendar c = Calendar.getInstance();
        if (mode == 1) {
            String t = new SimpleDateFormat("HH:mm:ss").format(c.getTime());
            // Scales the font so the time fills 90% of the width, capped at a third of the height.
            // For example, a text width of 100 at size 14 with w = 200 gives 14 × 180 / 100 =
            // 25.2.
            g.setFont(font.deriveFont(Math.min(h / 3f, font.getSize2D() * w * 0.9f / g.getFontMetrics().stringWidth(t))));
            FontMetrics fm = g.getFontMetrics();
            g.drawString(t, (w - fm.stringWidth(t)) / 2, h / 2);
            String d = DateFormat.getDateInstance().format(c.getTime());
            g.setFont(font);
            fm = g.getFontMetrics();
            g.drawString(d, (w - fm.stringWidth(d)) / 2, h / 2 + fm.getHeight() + 5);
            return;
        }
        // The radius leaves 4 px of margin inside the smaller side.
        int r = Math.min(w, h) / 2 - 4, cx = w / 2, cy = h / 2;
        g.setStroke(new BasicStroke(2));
        g.drawOval(cx - r, cy - r, 2 * r, 2 * r);
        for (int i = 0; i < 12; i++) {
            // Twelve tick marks, 30° apart, each running from 85% of the radius to the rim.
            double a = i * Math.PI / 6;
            g.drawLine(cx + (int) (Math.sin(a) * r * 0.85), cy - (int) (Math.cos(a) * r * 0.85), cx + (int) (Math.sin(a) * r), cy - (int) (Math.cos(a) * r));
        }
        int s = c.get(Calendar.SECOND), m = c.get(Calendar.MINUTE);
        // HOUR runs 0–11 and minutes move the hand between hours. For example, 3:30 gives (3 +
        // 0.5) / 12 ≈ 0.29 of a turn.
        hand(g, cx, cy, r * 0.5, (c.get(Calendar.HOUR) + m / 60.0) / 12, 4);
        hand(g, cx, cy, r * 0.75, (m + s / 60.0) / 60, 3);
        hand(g, cx, cy, r * 0.9, s / 60.0, 1);
    }

    private void hand(Graphics2D g, int cx, int cy, double len, double turn, int width) {
        g.setStroke(new BasicStroke(width));
        double a = turn * 2 * Math.PI;
        // x uses sin and y subtracts cos, so turn 0 points straight up and the hands move
        // clockwise.
        g.drawLine(cx, cy, cx + (int) (Math.sin(a) * len), cy - (int) (Math.cos(a) * len));
    }
}
