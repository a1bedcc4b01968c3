package FrontEnd.Browser;

import static BackEnd.KeyBoardSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import FrontEnd.Smc;
import FrontEnd.SmcFrame;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Issue 10: the media browser's jobs, driven through SmcFrame's key listener.
 */
public class BrowserTest
{
	@TempDir
	public File dir;
	public SmcFrame f;
	public Browser b;

	@AfterEach
	public void close()
	{
		if (f != null) {
			f.finalize();
			f.dispose();
		}
	}

	/** Starts SMC with the media folders m1 and m2 and these further settings lines. */
	public void start(String settings, String... args) throws Exception
	{
		Smc.write(dir, ".smcsettings", "0|settings\n1|folders\n2|" + new File(dir, "m1") + "\n2|" + new File(dir, "m2") + "\n" + settings);
		f = Smc.start(dir, args);
		b = f.getBrowser();
	}

	/** The browser's lines, folder marks taken off. */
	public List<String> list()
	{
		List<String> l = new ArrayList<String>();
		try {
			for (String s : b.getStringList())
				l.add(s.trim().replaceFirst("^\\+ ", ""));
		} catch (RuntimeException e) {
		}
		return l;
	}

	/** Waits until the browser shows these lines in this order, then until its listing has ended. */
	public void see(String... lines) throws Exception
	{
		try {
			Smc.waitFor(() -> {
				List<String> l = list();
				return l.containsAll(Arrays.asList(lines)) && l.indexOf(lines[0]) + lines.length - 1 == l.indexOf(lines[lines.length - 1]);
			});
		} catch (AssertionError e) {
			fail(Arrays.toString(lines) + " not in " + list());
		}
		Thread.sleep(100);
	}

	/** Selects the line with the keys, then presses the key. */
	public void on(String line, int key) throws Exception
	{
		see(line);
		int i = list().indexOf(line);
		while (b.getSelectedIndex() != i)
			Smc.press(f, b.getSelectedIndex() < i ? KEY_DOWN : KEY_UP);
		Smc.press(f, key);
	}

	public static File file(File f, int size) throws Exception
	{
		f.getParentFile().mkdirs();
		try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
			r.setLength(size);
		}
		return f;
	}

	@Test
	public void browseSortedWithHiddenFilesOpenAndGoBack() throws Exception
	{
		file(new File(dir, "m1/rock/b.mp3"), 10);
		file(new File(dir, "m1/rock/a.mp3"), 300);
		file(new File(dir, "m1/rock/.c.mp3"), 20);
		file(new File(dir, "m1/rock/notes.txt"), 5);
		file(new File(dir, "m1/rock/live/x.mp3"), 1);
		start("1|showhiddenfiles\n2|true\n");
		on(new File(dir, "m1").getPath(), KEY_RIGHT);
		on("rock", KEY_RIGHT);
		// folders first; hidden files shown; no other files
		see("live", ".c.mp3", "a.mp3", "b.mp3");
		assertEquals(4, list().size());
		Smc.press(f, KEY_TWO);
		see("live", "b.mp3", ".c.mp3", "a.mp3");
		Smc.press(f, KEY_TWO);
		see("live", "a.mp3", ".c.mp3", "b.mp3");
		on("live", KEY_RIGHT);
		see("x.mp3");
		Smc.press(f, KEY_LEFT);
		see("live", "a.mp3");
		Smc.press(f, KEY_LEFT);
		see("rock");
		assertEquals("rock", list().get(b.getSelectedIndex()));
		Smc.press(f, KEY_LEFT);
		see(new File(dir, "m1").getPath(), new File(dir, "m2").getPath());
		assertTrue(b.isTopLevel());

		Browser.setShowHiddenFiles(false);
		on(new File(dir, "m1").getPath(), KEY_RIGHT);
		on("rock", KEY_RIGHT);
		see("live", "a.mp3", "b.mp3");
		assertFalse(list().contains(".c.mp3"));
	}
}
