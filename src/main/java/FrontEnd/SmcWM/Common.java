package FrontEnd.SmcWM;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Drawing helpers shared by the modules.
 */
public class Common {
    private static final AtomicInteger ids = new AtomicInteger();
    private static final Color SELECT = new Color(255, 170, 0);

    /** @return a new id for each call; modules compare by it */
    public static int getId() {
        // Atomic, so modules made on different threads still get different ids; the first is 1.
        return ids.incrementAndGet();
    }

    /**
     * Draws the skinned frame around p.
     *
     * @param parts the nine border pieces in rows (top-left, top, top-right, left, centre, right,
     *              bottom-left, bottom, bottom-right) or null for a plain frame
     * @param fill  also draw the centre piece (false when the module covers its inside itself)
     */
    public static void drawBorder(Image[] parts, Color back, ModulePosition p, int border, boolean fill, Graphics g) {
        int x = p.getX(), y = p.getY(), w = p.getW(), h = p.getH(), b = border;
        // Without all nine pieces a plain filled frame with a lighter outline is drawn.
        if (parts == null || parts.length < 9) {
            g.setColor(back);
            g.fillRect(x, y, w, h);
            g.setColor(back.brighter());
            g.drawRect(x, y, w - 1, h - 1);
            return;
        }
        // With x = 10, w = 100, b = 4: 10, 14, 106, 110, so the middle pieces stretch to 92 px.
        int[] xs = {x, x + b, x + w - b, x + w};
        int[] ys = {y, y + b, y + h - b, y + h};
        for (int i = 0; i < 9; i++) {
            if (parts[i] == null || (i == 4 && !fill)) continue;
            int c = i % 3, r = i / 3;
            g.drawImage(parts[i], xs[c], ys[r], xs[c + 1] - xs[c], ys[r + 1] - ys[r], null);
        }
    }

    /**
     * Draws the highlight of the selected module: a frame, the resize mark at the bottom right
     * and, for a removable module, the close box in the 10x10 top right corner.
     */
    public static void drawSelectionFrame(ModulePosition p, boolean removable, Graphics2D g) {
        // A copy, so the stroke and colour set here do not carry over to the caller's graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        int r = p.getX() + p.getW(), b = p.getY() + p.getH();
        g2.setColor(SELECT);
        g2.setStroke(new BasicStroke(2));
        g2.drawRect(p.getX() + 1, p.getY() + 1, p.getW() - 2, p.getH() - 2);
        g2.fillPolygon(new int[]{r, r, r - 10}, new int[]{b - 10, b, b}, 3);
        if (removable) {
            // The same 10 x 10 corner that BasicModule.click takes as a removal request.
            g2.fillRect(r - 10, p.getY(), 10, 10);
            g2.setColor(Color.BLACK);
            g2.drawLine(r - 8, p.getY() + 2, r - 2, p.getY() + 8);
            g2.drawLine(r - 2, p.getY() + 2, r - 8, p.getY() + 8);
        }
        g2.dispose();
    }
}
