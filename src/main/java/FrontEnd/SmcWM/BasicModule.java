/*
 * Base for the small window-manager modules. paint draws the skinned frame through
 * Common.drawBorder, then calls paintInside with graphics shifted and clipped to the area inside
 * the border, then adds the selection frame when selected. An optional daemon thread calls tick at
 * a fixed interval until stop clears it; wake cuts the current wait short. Key presses do nothing
 * here, and equality rests on an id unique to each instance.
 */
package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;

/**
 * What the small modules share: position, visibility, selection, the skinned frame and the
 * close corner of removable modules. Subclasses paint their inside.
 */
abstract class BasicModule implements Module {
    protected ModulePosition position;
    protected boolean visible = true;
    protected boolean selected = false;
    protected SmcWM parent;
    protected SmcSkin theme;
    protected Font font = new Font("", Font.PLAIN, 14);
    private ActionListener removeListener;
    /**
     * A new value for each instance, so equals and hashCode match only the same module object.
     */
    private final int id = Common.getId();
    /**
     * Read by the ticker thread and cleared by stop on another thread, hence volatile.
     */
    private volatile Thread ticker;

    BasicModule(SmcSkin theme, ModulePosition position, SmcWM parent) {
        this.theme = theme;
        this.position = position;
        this.parent = parent;
    }

    /** Paints the inside, of size w x h, with (0,0) at its top left. */
    protected abstract void paintInside(Graphics2D g, int w, int h);

    @Override
    public boolean equals(Object o) {
        return o instanceof BasicModule && ((BasicModule) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public void paint(Graphics g) {
        paintModule(g);
        // Whether the close box is drawn depends only on implementing RemovableModule.
        if (selected) Common.drawSelectionFrame(position, this instanceof RemovableModule, (Graphics2D) g);
    }

    /** Paints the frame and the inside. */
    protected void paintModule(Graphics g) {
        int b = theme.getListmodbord();
        Common.drawBorder(theme.getSplitlistmodback(), theme.getMainbackColor(), position, b, true, g);
        // Shifts the origin inside the border and clips to it. For example, position 100,50 size
        // 200x120 with b = 4 gives origin 104,54 and a 192x112 area.
        Graphics2D g2 = (Graphics2D) g.create(position.getX() + b, position.getY() + b, position.getW() - 2 * b, position.getH() - 2 * b);
        g2.setFont(font);
        g2.setColor(theme.getModfrontColor());
        paintInside(g2, position.getW() - 2 * b, position.getH() - 2 * b);
        g2.dispose();
    }

    /** Called every interval given to startTicking, on the module's own thread. */
    protected void tick() {
    }

    /** Runs tick() every ms milliseconds until stop(). */
    protected void startTicking(final int ms) {
        // A second call while a ticker exists does nothing, so the first interval stays.
        if (ticker != null) return;
        ticker = new Thread() {
            @Override
            public void run() {
                // The loop ends as soon as the field no longer points at this thread, which is
                // what stop does.
                while (ticker == this) {
                    tick();
                    try {
                        // An interrupt from wake ends the sleep early, so tick runs again at once.
                        // One from stop lets the loop see the cleared field and exit.
                        sleep(ms);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        // As a daemon, the ticker does not keep the JVM alive.
        ticker.setDaemon(true);
        ticker.start();
    }

    /** Ends the current wait, so tick() runs now. */
    protected void wake() {
        // Copied to a local because stop may clear the field between the null check and the
        // interrupt.
        Thread t = ticker;
        if (t != null) t.interrupt();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        Thread t = ticker;
        // The field is cleared before the interrupt, so the woken thread finds the loop condition
        // false.
        ticker = null;
        if (t != null) t.interrupt();
    }

    @Override
    public void pressUp() {
    }

    @Override
    public void pressDown() {
    }

    @Override
    public void pressLeft() {
    }

    @Override
    public void pressRight() {
    }

    @Override
    public void pressPageUp() {
    }

    @Override
    public void pressPageDown() {
    }

    @Override
    public void pressEnter() {
    }

    @Override
    public void setPosition(ModulePosition p) {
        position = p;
    }

    @Override
    public void setPosition(int x, int y) {
        position.setX(x);
        position.setY(y);
    }

    @Override
    public void setSize(int w, int h) {
        // The smallest size is three border widths, e.g. 12 px for a border of 4, so the inside
        // never shrinks below one border width.
        position.setW(Math.max(w, 3 * theme.getListmodbord()));
        position.setH(Math.max(h, 3 * theme.getListmodbord()));
    }

    @Override
    public ModulePosition getPosition() {
        return position;
    }

    @Override
    public boolean setSelected(boolean s) {
        // Reports whether anything changed, so the caller can skip the repaint.
        if (selected == s) return false;
        selected = s;
        return true;
    }

    @Override
    public void setVisible(boolean v) {
        if (visible != v) {
            visible = v;
            // The whole parent is repainted, because showing or hiding a module also changes what
            // lies beneath it.
            parent.repaint();
        }
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void repaint() {
        // A hidden module requests no repaint.
        if (!visible) return;
        parent.repaint(position.getX(), position.getY(), position.getW(), position.getH());
    }

    /** A click in the 10x10 top right corner asks to remove a removable module. */
    @Override
    public void click(int button, int x, int y) {
        // x and y are relative to the module. For example, with w = 200, clicks at x ≥ 190 and y ≤
        // 10 count, but only once a remove listener is set.
        if (removeListener != null && x >= position.getW() - 10 && y <= 10) removeListener.actionPerformed(null);
    }

    @Override
    public void setTheme(SmcSkin s) {
        theme = s;
    }

    public void setRemoveListener(ActionListener listener) {
        removeListener = listener;
    }
}
