/*
 * Shows one picture of the set ImagePlayList at a time, scaled to fit and centred. start launches
 * a ticker that advances the picture every five seconds. setPl resets the picture and wakes the
 * ticker so the new list shows at once.
 */
package FrontEnd.SmcWM;

import BackEnd.MediaCenter.ImagePlayList;
import FrontEnd.SmcSkin;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Shows the pictures of an image playlist in turn, e.g. those of the playing track's folder.
 */
public class ClipShowModule extends BasicModule implements RemovableModule {
    private static final int INTERVAL = 5000;
    private volatile ImagePlayList pl;
    private volatile BufferedImage img;

    public ClipShowModule(SmcSkin theme, ModulePosition position, SmcWM parent) {
        super(theme, position, parent);
    }

    public void setPl(ImagePlayList p) {
        pl = p;
        // Cleared so the next tick shows the list's current picture instead of advancing past it.
        img = null;
        wake();
        repaint();
    }

    @Override
    public void start() {
        startTicking(INTERVAL);
    }

    @Override
    protected void tick() {
        ImagePlayList p = pl;
        // Nothing advances while the module is hidden or the list is missing or empty.
        if (visible && p != null && !p.isEmpty()) {
            img = img == null ? p.getCurrent() : p.nextImage();
            repaint();
        }
    }

    @Override
    protected void paintInside(Graphics2D g, int w, int h) {
        BufferedImage i = img;
        if (i == null) return;
        // Fit scale. For example, a 400x300 picture in a 200x200 area gives z = 0.5, so it is
        // drawn 200x150 at y = 25.
        double z = Math.min((double) w / i.getWidth(), (double) h / i.getHeight());
        int iw = (int) (i.getWidth() * z), ih = (int) (i.getHeight() * z);
        g.drawImage(i, (w - iw) / 2, (h - ih) / 2, iw, ih, null);
    }
}
