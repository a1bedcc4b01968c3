/*
 * Drives the playlist screen through SmcFrame's key listener. It plays a folder of three WAV files
 * and a picture, plays b from the list, queues c and removes a. It then saves the list, plays the
 * saved list as a second list, shows its images, and removes it. Removing it must mark the whole
 * playlist module for repaint. row moves the selection by Up and Down keys.
 */
package FrontEnd;

import static BackEnd.MediaCenter.MediaCenterTest.key;
import static BackEnd.MediaCenter.MediaCenterTest.select;
import static BackEnd.MediaCenter.MediaCenterTest.start;
import static BackEnd.MediaCenter.MediaCenterTest.wav;
import static FrontEnd.Smc.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BackEnd.KeyBoardSetup;
import BackEnd.MediaCenter.MediaCenter;
import BackEnd.MediaCenter.PlayListFactory;
import FrontEnd.Browser.BrowserEntry;
import FrontEnd.SmcWM.ModulePosition;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.RepaintManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The playlist screen, driven through SmcFrame's key listener.
 */
public class PlayListViewerTest
{
	@TempDir
	File dir;
	SmcFrame frame;

	@AfterEach
	public void close()
	{
		if (frame != null) {
			frame.finalize();
			frame.dispose();
		}
	}

	@Test
	public void playlistScreen() throws Exception
	{
		for (String s : new String[]{"a", "b", "c"})
			wav(new File(dir, "media/" + s + ".wav"), 10);
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "media/pic.png"));
		frame = start(dir);
		PlayListFactory.setAddImages(true);
		MediaCenter mc = frame.getMc();
		PlayListViewer plv = frame.getPlv();
		key(frame, KeyBoardSetup.KEY_ACTION);
		// Action on the first start menu entry plays the media folder.
		waitFor(() -> mc.getJMPlayer().isFilePlaying());
		// the folder's picture is shown; Enter goes back
		assertEquals(SmcFrame.VM_IMAGE, frame.getViewMode());
		key(frame, KeyBoardSetup.KEY_ACTION);

		key(frame, KeyBoardSetup.KEY_SWITCH);
		assertEquals(SmcFrame.VM_PL, frame.getViewMode());
		row(plv, 1);
		key(frame, KeyBoardSetup.KEY_ACTION);
		// Row 1 is the second file, b.
		waitFor(() -> mc.getJMPlayer().isFilePlaying() && "b".equals(mc.getJMPlayer().getPlayingTitleName()));
		row(plv, 2);
		key(frame, KeyBoardSetup.KEY_QUEUE);
		// A queued entry shows its queue place as [1].
		assertTrue(plv.getStringList()[2].startsWith("[1] c"));
		row(plv, 0);
		key(frame, KeyBoardSetup.KEY_REMOVE);
		assertEquals(2, mc.getActiveList().size());

		// SAVE THIS PLAYLIST, then the Saved Playlists menu plays it
		row(plv, 2);
		// With two songs left, row 2 is the entry with ID 1, which saves the list to the playlists
		// folder.
		assertEquals(1, plv.getSelectedID());
		key(frame, KeyBoardSetup.KEY_ACTION);
		assertEquals(1, new File(dir, "playlists").list().length);
		key(frame, KeyBoardSetup.KEY_SWITCH);
		select(frame, e -> e.getID() == BrowserEntry.ID_PLAYLISTS);
		key(frame, KeyBoardSetup.KEY_RIGHT);
		select(frame, e -> e.getID() == BrowserEntry.ID_PLAYLIST);
		key(frame, KeyBoardSetup.KEY_ACTION);
		// The saved list loads as a second list and plays from b, since a was removed before the
		// save.
		assertEquals(2, mc.getListCount());
		waitFor(() -> mc.getJMPlayer().isFilePlaying() && "b".equals(mc.getJMPlayer().getPlayingTitleName()));
		key(frame, KeyBoardSetup.KEY_ACTION);

		// SHOW IMAGES of the list shown, the new one
		key(frame, KeyBoardSetup.KEY_SWITCH);
		// The screen now shows the new list, at index 1.
		assertEquals(1, plv.getSelectedPlayListIndex());
		row(plv, 4);
		// Row 4 is the entry with ID 4; its Action shows the list's single picture.
		assertEquals(4, plv.getSelectedID());
		key(frame, KeyBoardSetup.KEY_ACTION);
		assertEquals(SmcFrame.VM_IMAGE, frame.getViewMode());
		assertEquals(1, frame.getImagePlayer().getImagePlayList().size());
		key(frame, KeyBoardSetup.KEY_ACTION);

		// REMOVE THIS PLAYLIST, and the screen is painted again
		assertEquals(SmcFrame.VM_PL, frame.getViewMode());
		// Row 3 removes the list shown.
		row(plv, 3);
		List<Rectangle> dirty = new ArrayList<Rectangle>();
		Thread test = Thread.currentThread();
		// Records only the dirty regions asked for on the test thread, so repaints from other
		// threads do not count.
		RepaintManager.setCurrentManager(new RepaintManager()
		{
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h)
			{
				if (Thread.currentThread() == test)
					dirty.add(new Rectangle(x, y, w, h));
				super.addDirtyRegion(c, x, y, w, h);
			}
		});
		key(frame, KeyBoardSetup.KEY_ACTION);
		// Restores the default manager, so nothing is recorded after this step.
		RepaintManager.setCurrentManager(null);
		assertEquals(1, mc.getListCount());
		ModulePosition p = frame.getPlMod().getPosition();
		// The recorded region must be the module's full rectangle.
		assertTrue(dirty.contains(new Rectangle(p.getX(), p.getY(), p.getW(), p.getH())));
	}

	/** Moves the selection to row r with the up and down keys. */
	private void row(PlayListViewer plv, int r)
	{
		// Each press must change the selection, or these loops never end.
		while (plv.getSelectedEntryIndex() < r)
			key(frame, KeyBoardSetup.KEY_DOWN);
		while (plv.getSelectedEntryIndex() > r)
			key(frame, KeyBoardSetup.KEY_UP);
	}
}
