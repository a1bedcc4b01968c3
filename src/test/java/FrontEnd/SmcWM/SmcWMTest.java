/*
 * Drives a real SmcWM, subclassed only to record repaint requests, with clock, progress bar,
 * ticker, top bar and wait modules. The mouse arrives as dispatched MouseEvents, and results are
 * read from pixels painted into an 800x600 image and from the recorded repaint rectangles. Timed
 * behaviour, such as clock ticks, ticker scrolling, the screensaver and the wait indicator, is
 * checked by sleeping or polling, and idle time is faked by setting the private lastaction field.
 * Each test gets a new window manager, because the fields are set up again for every test
 * instance.
 */
package FrontEnd.SmcWM;

import static org.junit.jupiter.api.Assertions.*;

import FrontEnd.SmcSkin;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The window manager and its modules, driven as SmcFrame drives them: modules added to a real
 * SmcWM, the mouse as MouseEvents dispatched to it, the result read from what it paints.
 */
class SmcWMTest {
    /**
     * Colours used in pixel checks are read from this skin, which is a separate instance from the
     * one the window manager is built with.
     */
    private final SmcSkin skin = new SmcSkin();
    private final WM wm = new WM();

    /** Records the areas asked to be repainted. */
    static class WM extends SmcWM {
        /**
         * Each entry is "x,y,w,h". Module threads such as the clock's add to it while the test
         * thread reads or clears it, so every access is synchronized on the list.
         */
        final List<String> repaints = new ArrayList<String>();

        WM() {
            super(new SmcSkin());
            // The size matches the 800x600 image that paint() draws into, so every pixel read is
            // inside the painted area.
            setSize(800, 600);
        }

        @Override
        public void repaint(long tm, int x, int y, int w, int h) {
            synchronized (repaints) {
                repaints.add(x + "," + y + "," + w + "," + h);
            }
        }

        /**
         * Counts exact string matches; a rectangle that differs in any number, such as a
         * full-window "0,0,800,600", is not counted.
         */
        int count(String rect) {
            synchronized (repaints) {
                int n = 0;
                for (String r : repaints) if (r.equals(rect)) n++;
                return n;
            }
        }
    }

    private BufferedImage paint() {
        BufferedImage i = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        wm.paint(i.getGraphics());
        return i;
    }

    private void mouse(int id, int x, int y) {
        wm.dispatchEvent(new MouseEvent(wm, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /** Makes the last key or mouse action ms milliseconds old. */
    static void idle(SmcWM wm, long ms) throws Exception {
        // lastaction is private, so reflection sets it. The value is a time in milliseconds, and
        // subtracting ms makes the last action look that old.
        Field f = SmcWM.class.getDeclaredField("lastaction");
        f.setAccessible(true);
        f.setLong(wm, System.currentTimeMillis() - ms);
    }

    /**
     * Compares every pixel of the module's rectangle, from x to x + w - 1 and from y to y + h - 1,
     * and stops at the first difference.
     */
    private static boolean same(BufferedImage a, BufferedImage b, ModulePosition p) {
        for (int x = p.getX(); x < p.getX() + p.getW(); x++)
            for (int y = p.getY(); y < p.getY() + p.getH(); y++)
                if (a.getRGB(x, y) != b.getRGB(x, y)) return false;
        return true;
    }

    @Test
    void modulesFollowTheProgram() throws Exception {
        ClockModule clock = new ClockModule(skin, 0, new ModulePosition(500, 10, 100, 100), wm);
        ProgressBarModule vol = new ProgressBarModule(skin, new ModulePosition(10, 500, 400, 30), 1, wm);
        TickerModule ticker = new TickerModule(skin, new ModulePosition(10, 400, 200, 50), wm);
        wm.addModule(clock);
        wm.addModule(vol);
        wm.addModule(ticker);

        // 2.2 seconds leave room for at least two one-second ticks of the clock.
        Thread.sleep(2200);
        assertTrue(wm.count("500,10,100,100") >= 2, "the clock ticks once a second");
        wm.removeModule(clock);
        // The short pause lets a tick already under way land before the count is taken, so it
        // cannot be mistaken for a tick after removal.
        Thread.sleep(100);
        int ticks = wm.count("500,10,100,100");
        Thread.sleep(1200);
        assertEquals(ticks, wm.count("500,10,100,100"), "a removed clock stops");

        // With the bar at x 10 and 400 wide, half fills it to about x 210, so x 100 shows the
        // foreground and x 300 the background; y 515 is inside the bar's height, 500 to 530.
        vol.setValue(0.5);
        BufferedImage i = paint();
        assertEquals(skin.getModfrontColor().getRGB(), i.getRGB(100, 515));
        assertEquals(skin.getMainbackColor().getRGB(), i.getRGB(300, 515));

        ticker.setText("Song");
        BufferedImage song = paint();
        // A message is shown in place of the text until it is released, after which getMessage is
        // empty and the text is drawn as before.
        ticker.setMessage("Hello");
        assertEquals("Hello", ticker.getMessage());
        assertFalse(same(song, paint(), ticker.getPosition()), "the message replaces the song");
        ticker.releaseMessage();
        assertEquals("", ticker.getMessage());
        assertTrue(same(song, paint(), ticker.getPosition()), "the song comes back");

        ticker.setText("A song title far too long to fit into the two hundred pixels of the ticker");
        BufferedImage a = paint();
        // After 300 ms a title wider than the ticker has moved, so the ticker's area differs from
        // the earlier paint.
        Thread.sleep(300);
        assertFalse(same(a, paint(), ticker.getPosition()), "a long title scrolls");
    }

    @Test
    void topBarOptionsReachTheListener() {
        final List<String> heard = new ArrayList<String>();
        // Eight options across an 800-wide bar give each one 100 pixels, so option o is centred at
        // o * 100 + 50.
        TopBarModule bar = new TopBarModule(new String[]{"Prev", "Play", "Stop", "Next", "Add Mod", "Unlock", "Minimize", "Exit"},
                skin, new ModulePosition(0, 0, 800, 50), wm, new TopBarListener() {
                    public void click(int option) {
                        heard.add("click " + option);
                    }

                    public void select(boolean s) {
                        heard.add("select " + s);
                    }
                });
        // A full-window progress bar sits under the top bar, so the hidden bar's area has known
        // content to compare against.
        wm.addModule(new ProgressBarModule(skin, new ModulePosition(0, 0, 800, 600), 1, wm));
        wm.addModule(bar);
        BufferedImage hidden = paint();
        // The pointer outside the bar's 50-pixel height does not select it, so nothing is heard.
        mouse(MouseEvent.MOUSE_MOVED, 400, 300);
        assertTrue(heard.isEmpty());
        mouse(MouseEvent.MOUSE_MOVED, 400, 20);
        assertEquals("[select true]", heard.toString());
        assertFalse(same(hidden, paint(), bar.getPosition()), "the bar shows with the mouse on it");
        heard.clear();
        for (int o = 0; o < 8; o++) mouse(MouseEvent.MOUSE_CLICKED, o * 100 + 50, 25);
        // Leaving the bar reports select false and hides it again, so its area matches the first
        // paint.
        mouse(MouseEvent.MOUSE_MOVED, 400, 300);
        assertEquals("[click 0, click 1, click 2, click 3, click 4, click 5, click 6, click 7, select false]", heard.toString());
        assertTrue(same(hidden, paint(), bar.getPosition()));
    }

    @Test
    void unlockedModulesMoveResizeAndClose() {
        final List<Module> removed = new ArrayList<Module>();
        wm.setRemoveListener(new RemoveListener() {
            public void remove(Module m) {
                removed.add(m);
            }
        });
        ClockModule clock = new ClockModule(skin, 0, new ModulePosition(100, 100, 100, 100), wm);
        wm.addModule(clock);
        ModulePosition p = clock.getPosition();

        // While locked, a drag from inside the clock and a click near its top-right corner both do
        // nothing.
        mouse(MouseEvent.MOUSE_PRESSED, 150, 150);
        mouse(MouseEvent.MOUSE_DRAGGED, 200, 180);
        mouse(MouseEvent.MOUSE_RELEASED, 200, 180);
        mouse(MouseEvent.MOUSE_CLICKED, 195, 105);
        assertEquals("100,100,100,100", p.getX() + "," + p.getY() + "," + p.getW() + "," + p.getH(), "locked: nothing moves");
        assertTrue(clock.isVisible());

        wm.setLock(false);
        // Moving by (50, 30) from inside the clock shifts its origin from (100, 100) to (150,
        // 130). The same position object p changes in place.
        mouse(MouseEvent.MOUSE_PRESSED, 150, 150);
        mouse(MouseEvent.MOUSE_DRAGGED, 200, 180);
        mouse(MouseEvent.MOUSE_RELEASED, 200, 180);
        assertEquals("150,130,100,100", p.getX() + "," + p.getY() + "," + p.getW() + "," + p.getH(), "moved");
        // (245, 225) is 5 pixels inside the bottom-right corner of the box (150..250, 130..230),
        // so dragging it by (50, 30) grows the size to 150x130 and keeps the origin.
        mouse(MouseEvent.MOUSE_PRESSED, 245, 225);
        mouse(MouseEvent.MOUSE_DRAGGED, 295, 255);
        mouse(MouseEvent.MOUSE_RELEASED, 295, 255);
        assertEquals("150,130,150,130", p.getX() + "," + p.getY() + "," + p.getW() + "," + p.getH(), "resized");

        // The box now spans x 150 to 300 from y 130, so (295, 135) is 5 pixels inside its
        // top-right corner, where a click closes the module.
        mouse(MouseEvent.MOUSE_CLICKED, 295, 135);
        // A rank of -1 means the module is no longer held by the window manager; the remove
        // listener is called once with the closed module.
        assertEquals(-1, wm.getRank(clock));
        assertFalse(clock.isVisible());
        assertEquals(1, removed.size());
        assertSame(clock, removed.get(0));
    }

    @Test
    void screenSaverComesAfterTheTimeAndGoes() throws Exception {
        TickerModule ticker = new TickerModule(skin, new ModulePosition(10, 500, 300, 50), wm);
        ProgressBarModule bar = new ProgressBarModule(skin, new ModulePosition(10, 10, 400, 300), 1, wm);
        // A full bar paints the foreground colour at (200, 150), which is where the screensaver is
        // detected.
        bar.setValue(1);
        wm.addModule(bar);
        wm.addModule(ticker);
        wm.setScreenSaverModule(ticker);
        wm.setScreenSaverTime(1);
        ModulePosition tp = ticker.getPosition();
        int white = skin.getModfrontColor().getRGB();
        // 50 seconds of idleness is short of the one-minute time, so after 400 ms the bar must
        // still show.
        idle(wm, 50000);
        Thread.sleep(400);
        assertEquals(white, paint().getRGB(200, 150), "not before the set minute");
        idle(wm, 60000);
        long end = System.currentTimeMillis() + 2000;
        while (paint().getRGB(200, 150) == white && System.currentTimeMillis() < end) Thread.sleep(50);
        assertNotEquals(white, paint().getRGB(200, 150), "only the screensaver module shows");
        // disableScreenSaver returns true only while the saver is showing, which is why the second
        // call below returns false.
        assertTrue(wm.disableScreenSaver(), "a key ends the screensaver");
        // Ending the saver leaves the ticker with its own position object.
        assertSame(tp, ticker.getPosition());
        assertEquals(white, paint().getRGB(200, 150));
        assertFalse(wm.disableScreenSaver());
    }

    @Test
    void waitIndicatorShowsWhileWaiting() throws Exception {
        ModulePosition main = new ModulePosition(10, 10, 400, 300);
        ProgressBarModule screen = new ProgressBarModule(skin, main, 1, wm);
        screen.setValue(1);
        wm.addModule(screen);
        // The wait module shares the main module's position object, so it covers exactly that area
        // while waiting.
        wm.setWaitModule(new WaitModule(main, skin, wm));
        int white = skin.getModfrontColor().getRGB();
        assertEquals(white, paint().getRGB(20, 20));

        wm.repaints.clear();
        wm.setWaiting(true);
        assertTrue(wm.isWaiting());
        assertNotEquals(white, paint().getRGB(20, 20), "the main area is covered");
        // Within 350 ms the indicator must ask at least twice for its own area to be repainted.
        Thread.sleep(350);
        assertTrue(wm.count("10,10,400,300") >= 2, "the indicator turns");
        wm.repaints.clear();
        // Setting the same waiting state again must not request a full-window repaint.
        wm.setWaiting(true);
        assertEquals(0, wm.count("0,0,800,600"), "no repaint without a change, as Browser sets it on each paint");

        wm.setWaiting(false);
        assertEquals(white, paint().getRGB(20, 20));
        // The pause lets a repaint already under way finish before the list is cleared, so only
        // requests made after stopping are counted.
        Thread.sleep(150);
        wm.repaints.clear();
        Thread.sleep(300);
        assertEquals(0, wm.count("10,10,400,300"), "the indicator stops");
    }
}
