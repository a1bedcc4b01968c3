package FrontEnd.FileManager;

import static BackEnd.KeyBoardSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import FrontEnd.Browser.Browser;
import FrontEnd.Browser.BrowserDriver;
import FrontEnd.Browser.BrowserEntry;
import FrontEnd.Browser.BrowserListener;
import FrontEnd.Smc;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * The file manager copies a file marked in one media folder into another, showing its progress.
 */
public class FileManagerTest extends BrowserDriver
{
	@Test
	public void copyAndPasteBetweenMediaFoldersWithProgress() throws Exception
	{
		// The file is 1 << 20 = 1,048,576 bytes, so there is a copying state to wait for.
		File clip = file(new File(dir, "m1/clip.avi"), 1 << 20);
		new File(dir, "m2").mkdirs();
		start("");
		on("File Manager", KEY_RIGHT);
		assertEquals(Browser.VM_FILE_MANAGER, b.getViewMode());
		// m1 is the first media folder, clip.avi its only file
		Smc.press(f, KEY_RIGHT);
		Smc.waitFor(() -> b.getFileManagerViewMode() == FileManager.VM_DIR);
		// ADD marks clip.avi and LEFT leaves the folder with it held for copying.
		Smc.press(f, KEY_ADD, KEY_LEFT);
		Smc.waitFor(() -> b.getFileManagerViewMode() == FileManager.VM_COPIED2);
		// DOWN moves to m2 and ACTION pastes there.
		Smc.press(f, KEY_DOWN, KEY_ACTION);
		Smc.waitFor(() -> b.getFileManagerViewMode() == FileManager.VM_COPYING);
		// A shot paints the progress view while the copy runs.
		shot();
		Smc.waitFor(() -> b.getFileManagerViewMode() == FileManager.VM_MAIN);
		assertEquals(clip.length(), new File(dir, "m2/clip.avi").length());
		assertTrue(clip.exists());
		assertTrue(FileTools.getStatus().contains("% clip.avi @ "), FileTools.getStatus());
	}

	/** Listings the file manager has ended (its listener's listUpdate calls). */
	AtomicInteger listed = new AtomicInteger();
	/** Counted down at each repaint the file manager asks for. */
	CountDownLatch painted = new CountDownLatch(0);

	/** A file manager on the media folder m1 alone, its first listing ended. */
	FileManager manager() throws Exception
	{
		start("");
		// Listener methods get false if they return boolean and null otherwise. A method returning
		// any other primitive would throw on the null.
		BrowserListener bl = (BrowserListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {BrowserListener.class},
			(p, m, a) -> {
				if (m.getName().equals("listUpdate"))
					listed.incrementAndGet();
				return m.getReturnType() == boolean.class ? false : null;
			});
		FileManager fm = new FileManager(new ArrayList<BrowserEntry>(Arrays.asList(new BrowserEntry(new File(dir, "m1"), "m1"))), f.getSettings(), bl, e -> painted.countDown());
		// The constructor starts the first listing; this waits until it has ended.
		Smc.waitFor(() -> listed.get() == 1);
		return fm;
	}

	/** Right in a folder with neither subfolders nor media files opens nothing. */
	@Test
	public void rightInAFolderWithoutEntriesOpensNothing() throws Exception
	{
		Smc.write(dir, "m1/notes/readme.txt", "no media");
		FileManager fm = manager();
		fm.pressRight();
		// Each RIGHT that opens a folder ends one listing. notes holds only readme.txt.
		Smc.waitFor(() -> listed.get() == 2);
		assertEquals("notes", fm.getSelectedValue().replaceFirst("^\\+ ", ""));
		fm.pressRight();
		Smc.waitFor(() -> listed.get() == 3);
		assertNull(fm.getSelectedEntry());
		// This RIGHT starts no listing, and the current folder stays notes.
		fm.pressRight();
		assertEquals(new File(dir, "m1/notes"), fm.getCurDir().getF().get(0));
	}

	/** Backing out of a folder while it is still being listed shows the folder backed out to. */
	@Test
	public void backingOutOfAFolderBeingListedShowsItsParent() throws Exception
	{
		// 2000 subfolders keep the listing of big running when LEFT comes.
		for (int x = 0; x < 2000; x++)
			new File(dir, "m1/big/" + x).mkdirs();
		FileManager fm = manager();
		fm.pressRight();
		Smc.waitFor(() -> listed.get() == 2);
		// This latch is swapped in so the test waits for the first repaint of the listing of big.
		painted = new CountDownLatch(1);
		fm.pressRight();
		// the listing of big has begun
		painted.await();
		Thread.sleep(100);
		fm.pressLeft();
		// Four listings have ended: the root, big, and the parent after LEFT. The parent holds
		// only big.
		Smc.waitFor(() -> listed.get() == 4);
		assertEquals(1, fm.getStringList().length);
	}
}
