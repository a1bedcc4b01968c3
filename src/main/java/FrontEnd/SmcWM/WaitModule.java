/*
 * Draws a half-transparent black cover over its area and twelve dots on a circle, one in the
 * theme's module front colour and the rest grey. Each tick advances the highlighted dot by one, so
 * the highlight steps round the ring.
 */
package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The busy animation drawn over the main area while the window manager is waiting: the area
 * darkened and a ring of dots going round.
 */
public class WaitModule extends BasicModule {
    private volatile int step;

    public WaitModule(ModulePosition position, SmcSkin theme, SmcWM parent) {
        super(theme, position, parent);
    }

    @Override
    public void start() {
        startTicking(100);
    }

    @Override
    protected void tick() {
        step = (step + 1) % 12;
        repaint();
    }

    @Override
    public void paint(Graphics g) {
        // The created Graphics is clipped to the module's rectangle and translated to its corner,
        // so paintInside draws from 0,0 and cannot spill outside the area.
        Graphics2D g2 = (Graphics2D) g.create(position.getX(), position.getY(), position.getW(), position.getH());
        paintInside(g2, position.getW(), position.getH());
        g2.dispose();
    }

    @Override
    protected void paintInside(Graphics2D g, int w, int h) {
        g.setColor(new Color(0, 0, 0, 128));
        g.fillRect(0, 0, w, h);
        // The ring radius is an eighth of the shorter side and the dot size a quarter of that,
        // with a minimum of 2 px. For example, a 400 by 300 area gives r 37 and d 9.
        int r = Math.min(w, h) / 8, d = Math.max(r / 4, 2);
        for (int i = 0; i < 12; i++) {
            // Dot i sits i*30 degrees clockwise from the top, because x uses the sine and y
            // subtracts the cosine.
            double a = i * Math.PI / 6;
            g.setColor(i == step ? theme.getModfrontColor() : Color.GRAY);
            g.fillOval(w / 2 + (int) (Math.sin(a) * r) - d / 2, h / 2 - (int) (Math.cos(a) * r) - d / 2, d, d);
        }
    }
}
