/*
 * Starts the whole program in a new temporary folder with --debug and drives its window manager
 * with synthetic mouse events and a key press. Results are read from pixels of offscreen paints
 * and from Main.LAYOUT after the frame has saved. The layout test needs two starts on the same
 * folder: the first rearranges modules and saves, and the second must paint them back where they
 * were left. The screensaver test backdates the last action by reflection instead of waiting out
 * the timeout.
 */
package FrontEnd;

import static org.junit.jupiter.api.Assertions.*;

import BackEnd.KeyBoardSetup;

import FrontEnd.Browser.BrowserEntry;
import FrontEnd.SmcWM.SmcWM;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The window manager inside the started program: the top bar unlocks, the mouse moves and closes
 * modules, the layout comes back at the next start, and a key wakes the screensaver.
 */
class SmcFrameLayoutTest {

    /**
     * The window manager is the first component of the frame's content pane, so this cast fails if
     * the frame builds its content differently.
     */
    private static SmcWM wm(SmcFrame f) {
        return (SmcWM) f.getContentPane().getComponent(0);
    }

    /**
     * Each event carries the current time, no modifiers, one click and button 1, so presses, drags
     * and clicks look like a plain left-button action.
     */
    private static void mouse(SmcWM wm, int id, int x, int y) {
        wm.dispatchEvent(new MouseEvent(wm, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * A move needs all three events in this order; the drag alone carries the new point and the
     * release ends the move there.
     */
    private static void drag(SmcWM wm, int x, int y, int tx, int ty) {
        mouse(wm, MouseEvent.MOUSE_PRESSED, x, y);
        mouse(wm, MouseEvent.MOUSE_DRAGGED, tx, ty);
        mouse(wm, MouseEvent.MOUSE_RELEASED, tx, ty);
    }

    /**
     * Paints into an image the size of the window manager, so any pixel it covers can be checked
     * without the window being shown.
     */
    private static BufferedImage paint(SmcWM wm) {
        BufferedImage i = new BufferedImage(wm.getWidth(), wm.getHeight(), BufferedImage.TYPE_INT_RGB);
        wm.paint(i.getGraphics());
        return i;
    }

    @Test
    void layoutIsRearrangedAndComesBack() throws Exception {
        File dir = Files.createTempDirectory("smcwm").toFile();
        SmcFrame f = Smc.start(dir, "--debug");
        SmcWM wm = wm(f);
        // default layout on 1024x768: side modules 150 wide at x 783, clock at y 180, help at y 345
        BufferedImage before = paint(wm);
        // Masking off the alpha byte leaves only the colour, so this checks that something other
        // than black is painted at this point before anything is moved.
        assertNotEquals(0, before.getRGB(800, 400) & 0xffffff);

        mouse(wm, MouseEvent.MOUSE_MOVED, 300, 20);
        assertEquals(Cursor.DEFAULT_CURSOR, f.getCursor().getType(), "the top bar shows the mouse");
        // With the mouse on the top bar, x 685 lands on the option that toggles the lock, as the
        // assertion that follows shows.
        mouse(wm, MouseEvent.MOUSE_CLICKED, 685, 20);
        assertFalse(wm.getLock(), "Unlock");

        // Drags the clock by (-200, +200) from a point inside it, so its default origin (783, 180)
        // becomes (583, 380).
        drag(wm, 850, 250, 650, 450);
        // The help module's top-right corner is at (933, 345), so this click lands 5 pixels inside
        // it, on the spot that closes a module while the layout is unlocked.
        mouse(wm, MouseEvent.MOUSE_CLICKED, 928, 350);
        mouse(wm, MouseEvent.MOUSE_MOVED, 300, 20);
        mouse(wm, MouseEvent.MOUSE_CLICKED, 685, 20);
        assertTrue(wm.getLock(), "Lock");
        // Away from the top bar the frame hides the pointer again, so the cursor type is no longer
        // the default one.
        mouse(wm, MouseEvent.MOUSE_MOVED, 300, 600);
        assertNotEquals(Cursor.DEFAULT_CURSOR, f.getCursor().getType());

        f.finalize();// what close() does before it exits: saves settings and layout, ends mplayer
        f.dispose();
        // 783 - 200 = 583 and 180 + 200 = 380, the origin the drag left the clock at.
        assertEquals("583", Main.LAYOUT.getKey("|layout|clock|x"));
        assertEquals("380", Main.LAYOUT.getKey("|layout|clock|y"));
        assertNull(Main.LAYOUT.getKey("|layout|help|x"), "a closed module is not saved");

        // A second start on the same folder reads the layout saved by the first.
        SmcFrame f2 = Smc.start(dir, "--debug");
        SmcWM next = wm(f2);
        BufferedImage after = paint(next);
        f2.finalize();
        f2.dispose();
        assertNotSame(wm, next);
        // Black at the centre of the clock's old area (783 + 75, 250) shows that nothing is
        // painted there any more.
        assertEquals(0, after.getRGB(858, 250) & 0xffffff, "the clock left its old place");
        assertEquals(0, after.getRGB(858, 420) & 0xffffff, "the help module stays closed");
        // Both points sit 10 pixels inside the clock's origin, first at (783, 180) and then at
        // (583, 380), so equal colours mean the clock is drawn at its new place.
        assertEquals(before.getRGB(793, 190), after.getRGB(593, 390), "the clock is where it was put");
        assertNotEquals(before.getRGB(593, 390), after.getRGB(593, 390));
        assertEquals(before.getRGB(800, 30), after.getRGB(800, 30), "the moon stayed");
    }

    @Test
    void keyWakesTheScreenSaver() throws Exception {
        SmcFrame f = Smc.start(Files.createTempDirectory("smcwm").toFile(), "--debug");
        SmcWM wm = wm(f);
        // The screensaver time is given in minutes, so 1 starts it once the last action is 60
        // seconds old.
        f.setScreenSaverTime(1);
        Field last = SmcWM.class.getDeclaredField("lastaction");
        last.setAccessible(true);
        // lastaction is private; it is set 60 seconds back so the saver is due at once.
        last.setLong(wm, System.currentTimeMillis() - 60000);
        BufferedImage normal = paint(wm);
        long end = System.currentTimeMillis() + 2000;
        while (paint(wm).getRGB(858, 100) == normal.getRGB(858, 100) && System.currentTimeMillis() < end) Thread.sleep(50);
        assertNotEquals(normal.getRGB(858, 100), paint(wm).getRGB(858, 100), "the screensaver shows");

        BrowserEntry selected = f.getBrowser().getSelectedEntry();
        Smc.press(f, KeyBoardSetup.KEY_DOWN);
        // disableScreenSaver returns true only while the saver is showing, so false here means the
        // key press already ended it.
        assertFalse(wm.disableScreenSaver(), "the key ended it");
        // The same selected entry shows that the key was used up by waking the saver and did not
        // also move the browser.
        assertSame(selected, f.getBrowser().getSelectedEntry(), "and did nothing else");
        assertEquals(normal.getRGB(858, 100), paint(wm).getRGB(858, 100));
        f.finalize();
        f.dispose();
    }
}
