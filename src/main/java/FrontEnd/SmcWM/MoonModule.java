package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Today's phase of the moon, from the days since a known new moon.
 */
public class MoonModule extends BasicModule implements RemovableModule {
    private static final double SYNODIC = 29.530588853;
    /** New moon of 6 January 2000, 18:14 UTC, in ms. */
    private static final long NEW_MOON = 947182440000L;

    public MoonModule(ModulePosition position, SmcSkin theme, SmcWM parent) {
        super(theme, position, parent);
    }

    /** @return the phase 0..1: 0 new, 0.25 first quarter, 0.5 full, 0.75 last quarter */
    static double phase(long time) {
        // 7.38 days, a quarter of SYNODIC, after NEW_MOON gives 0.25.
        double p = ((time - NEW_MOON) / 86400000.0 / SYNODIC) % 1;
        // Java's % keeps the sign, so times before NEW_MOON give a negative fraction.
        return p < 0 ? p + 1 : p;
    }

    @Override
    protected void paintInside(Graphics2D g, int w, int h) {
        double p = phase(System.currentTimeMillis());
        // 1 at new moon, 0 at the quarters, -1 at full moon.
        double t = Math.cos(2 * Math.PI * p);
        int r = Math.min(w, h) / 2 - 4, cx = w / 2, cy = h / 2;
        g.setColor(Color.DARK_GRAY);
        g.fillOval(cx - r, cy - r, 2 * r, 2 * r);
        g.setColor(theme.getModfrontColor());
        // The lit part of each row runs from the terminator to the limb: on the right while
        // waxing, on the left while waning.
        for (int dy = -r; dy <= r; dy++) {
            // Half the width of the disc in row dy.
            double hw = Math.sqrt(r * r - dy * dy);
            // At p = 0.25, t = 0 lights from the centre to the right; at 0.5 the whole row; at 0
            // nothing.
            double a = p < 0.5 ? hw * t : -hw, b = p < 0.5 ? hw : -hw * t;
            // Rows with nothing lit are skipped.
            if (b > a) g.drawLine(cx + (int) Math.round(a), cy + dy, cx + (int) Math.round(b), cy + dy);
        }
    }
}
