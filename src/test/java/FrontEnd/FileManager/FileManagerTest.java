package FrontEnd.FileManager;

import static BackEnd.KeyBoardSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import FrontEnd.Browser.Browser;
import FrontEnd.Browser.BrowserDriver;
import FrontEnd.Smc;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * Issue 10: the file manager copies a file marked in one media folder into another, showing its progress.
 */
public class FileManagerTest extends BrowserDriver
{
	@Test
	public void copyAndPasteBetweenMediaFoldersWithProgress() throws Exception
	{
		File clip = file(new File(dir, "m1/clip.avi"), 1 << 20);
		new File(dir, "m2").mkdirs();
		start("");
		on("File Manager", KEY_RIGHT);
		assertEquals(Browser.VM_FILE_MANAGER, b.getViewMode());
		// m1 is the first media folder, clip.avi its only file
		Smc.press(f, KEY_RIGHT);
		Smc.waitFor(() -> b.getFileManagerViewMode() == FileManager.VM_DIR);
		Smc.press(f, KEY_ADD, KEY_LEFT);
		Smc.waitFor(() -> b.getFileManagerViewMode() == FileManager.VM_COPIED2);
		Smc.press(f, KEY_DOWN, KEY_ACTION);
		Smc.waitFor(() -> b.getFileManagerViewMode() == FileManager.VM_COPYING);
		shot();
		Smc.waitFor(() -> b.getFileManagerViewMode() == FileManager.VM_MAIN);
		assertEquals(clip.length(), new File(dir, "m2/clip.avi").length());
		assertTrue(clip.exists());
		assertTrue(FileTools.getStatus().contains("% clip.avi @ "), FileTools.getStatus());
	}
}
