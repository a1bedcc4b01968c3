/*
 * Starts the whole program through Main.main with an empty temp folder as user.dir, then finds its
 * SmcFrame among the open frames. Keys go straight to the frame's first key listener, and entries
 * are selected by id and URL. Opening entry 23 with URL "p" starts a Pyramids game. Page Down must
 * leave the game view, and entry 23 with URL "C" must bring back the same game object, which is
 * read from the private gv and game fields by reflection.
 */
package FrontEnd.Games;

import static org.junit.jupiter.api.Assertions.*;

import BackEnd.KeyBoardSetup;

import FrontEnd.Browser.Browser;
import FrontEnd.Main;
import FrontEnd.SmcFrame;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The Games menu in the started program: Enter on a game opens it full screen, Page Down leaves it and
 * "Continue game" goes back to the same game.
 */
class GamesMenuTest
{
    private static void key(SmcFrame f, int code)
    {
        // Calls the listener directly rather than posting the event, so the key takes effect on
        // the test's thread.
        f.getKeyListeners()[0].keyPressed(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, code, ' '));
    }

    ///moves down the browser list until the entry with this id (and URL) is selected
    private static void select(SmcFrame f, int id, String url) throws Exception
    {
        Browser b=f.getBrowser();
        long end=System.currentTimeMillis()+5000;
        while(System.currentTimeMillis()<end)
        {
            // Stops on a matching id, and a matching URL too when one is given; it presses DOWN
            // every 20 ms and fails after 5 s.
            if(b.getSelectedEntry()!=null && b.getSelectedEntry().getID()==id && (url==null || url.equals(b.getSelectedEntry().getURL()))) return;
            key(f, KeyBoardSetup.KEY_DOWN);
            Thread.sleep(20);
        }
        fail("no entry "+id+" "+url);
    }

    private static Object game(SmcFrame f) throws Exception
    {
        Field gv=SmcFrame.class.getDeclaredField("gv"), game=GameViewer.class.getDeclaredField("game");
        gv.setAccessible(true);
        game.setAccessible(true);
        return(game.get(gv.get(f)));
    }

    @Test
    void openLeaveAndContinue() throws Exception
    {
        // user.dir must point at the temp folder before the start, as the program reads it while
        // it starts.
        System.setProperty("user.dir", Files.createTempDirectory("smcgames").toFile().getAbsolutePath());
        Main.main(new String[]{"--debug"});
        SmcFrame f=null;
        for(Frame fr : Frame.getFrames()) if(fr instanceof SmcFrame) f=(SmcFrame)fr;
        select(f, 22, null);
        key(f, KeyBoardSetup.KEY_RIGHT);
        select(f, 23, "p");
        key(f, KeyBoardSetup.KEY_ACTION);
        assertEquals(SmcFrame.VM_GAME, f.getViewMode());
        Object pyramid=game(f);
        assertTrue(pyramid instanceof FrontEnd.Games.Pyramids.PyramidsGame);

        key(f, KeyBoardSetup.KEY_PAGE_DOWN);
        assertNotEquals(SmcFrame.VM_GAME, f.getViewMode());
        select(f, 23, "C");
        key(f, KeyBoardSetup.KEY_ACTION);
        assertEquals(SmcFrame.VM_GAME, f.getViewMode());
        assertSame(pyramid, game(f), "Continue game goes back to the same game");
        // Shuts down the frame the program opened, since no driver closes it.
        f.finalize();
    }
}
