package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

/**
 * The window manager: paints its modules bottom to top and hands them the mouse. While unlocked
 * the mouse moves a module, resizes it from its bottom right corner and closes a removable one
 * from its top right corner. It also draws the wait module over everything while waiting, and
 * after the screensaver time without a key only the screensaver module, moving around.
 */
public class SmcWM extends JComponent {
    /**
     * Milliseconds between two moves of the screensaver module.
     */
    private static final int SAVER_MOVE = 10000;
    /**
     * Index order is the z-order, last on top. Copy-on-write lets painting, the mouse and the
     * saver thread iterate while modules come and go.
     */
    private final List<Module> modules = new CopyOnWriteArrayList<Module>();
    /**
     * Guards saving, saverpos and lastaction together between the saver thread and
     * disableScreenSaver.
     */
    private final Object lock = new Object();
    private SmcSkin theme;
    private WaitModule waitmod;
    private Module saver;
    private ModulePosition saverpos;
    private RemoveListener removeListener;
    /**
     * Volatile because the saver thread and painting read them outside the lock.
     */
    private volatile boolean waiting, locked = true, saving;
    private volatile int savertime;
    private volatile long lastaction = System.currentTimeMillis();
    private Module dragged;
    private boolean resize;
    private int dx, dy;

    public SmcWM(SmcSkin theme) {
        this.theme = theme;
        setFocusable(false);
        MouseAdapter ma = new Mouse();
        addMouseListener(ma);
        addMouseMotionListener(ma);
        Thread t = new Thread(new Saver());
        t.setDaemon(true);
        t.start();
    }

    /** Puts m on top, starts it and, if removable, lets it ask for its removal. */
    public void addModule(final Module m) {
        modules.add(m);
        if (m instanceof RemovableModule) {
            ((RemovableModule) m).setRemoveListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    removeModule(m);
                    m.setVisible(false);
                    if (removeListener != null) removeListener.remove(m);
                }
            });
        }
        m.start();
        repaint();
    }

    public void removeModule(Module m) {
        // A module not in the list is not stopped again.
        if (!modules.remove(m)) return;
        // Drops a drag in progress so mouseDragged does not move a removed module.
        if (dragged != null && dragged.equals(m)) dragged = null;
        m.stop();
        repaint();
    }

    public int getRanks() {
        return modules.size();
    }

    /** @return the z-order of m, 0 at the bottom, or -1 */
    public int getRank(Module m) {
        return modules.indexOf(m);
    }

    public void setWaitModule(WaitModule w) {
        waitmod = w;
    }

    public void setWaiting(boolean w) {
        if (w == waiting) return;
        waiting = w;
        if (waitmod != null) {
            if (w) waitmod.start();
            else waitmod.stop();
        }
        repaint();
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setScreenSaverModule(Module m) {
        saver = m;
    }

    /** @param t minutes without a key before the screensaver starts, 0 for never */
    public void setScreenSaverTime(int t) {
        savertime = t;
    }

    /**
     * Restarts the idle time and ends the screensaver.
     *
     * @return true when the screensaver was showing
     */
    public boolean disableScreenSaver() {
        synchronized (lock) {
            lastaction = System.currentTimeMillis();
            if (!saving) return false;
            saving = false;
            // Puts the saver back where it was before it started moving around.
            saver.setPosition(saverpos);
        }
        repaint();
        return true;
    }

    public void setRemoveListener(RemoveListener l) {
        removeListener = l;
    }

    /** Locking deselects all modules but the top bar, which stays under the mouse. */
    public void setLock(boolean l) {
        locked = l;
        boolean changed = false;
        // Because of the leading l, unlocking changes no selection and calls no setSelected.
        for (Module m : modules) changed |= l && !(m instanceof TopBarModule) && m.setSelected(false);
        if (changed) repaint();
    }

    public boolean getLock() {
        return locked;
    }

    /** @return a new position of the size of a side module where no visible module is, if any */
    public ModulePosition findFreePosition() {
        // Side of a free square: width 1000 gives 880 / 6 = 146; never under 100.
        int s = Math.max(100, (getWidth() - 120) / 6);
        // Scans rows top to bottom in 15 px steps; the first square touching no visible module
        // wins.
        for (int y = 15; y + s <= getHeight(); y += 15) {
            for (int x = 15; x + s <= getWidth(); x += 15) {
                if (moduleIn(x, y, s) == null) return new ModulePosition(x, y, s, s);
            }
        }
        // Nothing free: a square centred in the window, overlapping whatever is there.
        return new ModulePosition(Math.max(0, (getWidth() - s) / 2), Math.max(0, (getHeight() - s) / 2), s, s);
    }

    public void setTheme(SmcSkin s) {
        theme = s;
        for (Module m : modules) m.setTheme(s);
        if (waitmod != null) waitmod.setTheme(s);
        if (saver != null) saver.setTheme(s);
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, getWidth(), getHeight());
        // While saving only the saver is shown; modules and the wait module are not painted.
        if (saving) {
            saver.paint(g);
            return;
        }
        for (Module m : modules) {
            if (m.isVisible()) m.paint(g);
        }
        // Painted last so it covers every module.
        if (waiting && waitmod != null) waitmod.paint(g);
    }

    /** @return the top visible module overlapping the square at x,y of side s, or null */
    private Module moduleIn(int x, int y, int s) {
        // Top down, so the first hit is the top-most module.
        for (int i = modules.size() - 1; i >= 0; i--) {
            Module m = modules.get(i);
            ModulePosition p = m.getPosition();
            // Overlap with exclusive ends: squares that only touch at an edge do not overlap.
            if (m.isVisible() && x < p.getX() + p.getW() && p.getX() < x + s && y < p.getY() + p.getH() && p.getY() < y + s) {
                return m;
            }
        }
        return null;
    }

    /** @return the module the mouse reaches at x,y: while locked only the top bar */
    private Module moduleAt(int x, int y) {
        Module m = moduleIn(x, y, 1);
        // While locked every module but the top bar is hidden from the mouse.
        return locked && !(m instanceof TopBarModule) ? null : m;
    }

    private void select(Module s) {
        boolean changed = false;
        for (Module m : modules) changed |= m.setSelected(m.equals(s));
        if (changed) repaint();
    }

    class Mouse extends MouseAdapter {

        @Override
        public void mouseMoved(MouseEvent e) {
            // The first move after the screensaver only ends it and selects nothing.
            if (!disableScreenSaver()) select(moduleAt(e.getX(), e.getY()));
        }

        @Override
        public void mouseExited(MouseEvent e) {
            select(null);
        }

        @Override
        public void mousePressed(MouseEvent e) {
            disableScreenSaver();
            Module m = moduleAt(e.getX(), e.getY());
            // Nothing is dragged while locked, and the top bar never is.
            if (locked || m == null || m instanceof TopBarModule) return;
            ModulePosition p = m.getPosition();
            dragged = m;
            // A press within 10 px of the bottom right corner resizes instead of moving.
            resize = e.getX() >= p.getX() + p.getW() - 10 && e.getY() >= p.getY() + p.getH() - 10;
            // When resizing, dx and dy hold the offset from the size: width 200 pressed at x 500
            // and dragged to x 530 gives width 230.
            dx = e.getX() - (resize ? p.getW() : p.getX());
            dy = e.getY() - (resize ? p.getH() : p.getY());
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            Module m = dragged;
            if (m == null) return;
            if (resize) m.setSize(e.getX() - dx, e.getY() - dy);
            else m.setPosition(e.getX() - dx, e.getY() - dy);
            repaint();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            dragged = null;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            Module m = moduleAt(e.getX(), e.getY());
            if (m == null) return;
            ModulePosition p = m.getPosition();
            // Coordinates are made relative to the module's top left corner.
            m.click(e.getButton(), e.getX() - p.getX(), e.getY() - p.getY());
        }
    }

    /** Starts the screensaver after the idle time and moves its module around while it shows. */
    class Saver implements Runnable {
        private final Random rnd = new Random();

        @Override
        public void run() {
            long moved = 0;
            while (true) {
                try {
                    // Polls every 200 ms; an interrupt only shortens one wait.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                long now = System.currentTimeMillis();
                synchronized (lock) {
                    // savertime is in minutes; the long factor keeps the product from overflowing
                    // int.
                    if (!saving && saver != null && savertime > 0 && now - lastaction >= savertime * 60000L) {
                        saving = true;
                        // Kept so disableScreenSaver can restore the position.
                        saverpos = saver.getPosition();
                        select(null);
                        // Zero makes the first move happen at once.
                        moved = 0;
                    }
                    if (saving && now - moved >= SAVER_MOVE) {
                        moved = now;
                        int w = saverpos.getW(), h = saverpos.getH();
                        // nextInt needs a positive bound; a saver as wide as the window stays at x
                        // 0.
                        saver.setPosition(new ModulePosition(rnd.nextInt(Math.max(1, getWidth() - w)), rnd.nextInt(Math.max(1, getHeight() - h)), w, h));
                        repaint();
                    }
                }
            }
        }
    }
}
