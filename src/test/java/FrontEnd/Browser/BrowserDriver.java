package FrontEnd.Browser;

import static BackEnd.KeyBoardSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import FrontEnd.Smc;
import FrontEnd.SmcFrame;
import FrontEnd.SmcWM.ModulePosition;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Test support for the browser's jobs: SMC started on the media folders m1 and m2, keys pressed through its
 * key listener, the browser's lines read back.
 */
public abstract class BrowserDriver
{
	@TempDir
	public File dir;
	public SmcFrame f;
	public Browser b;

	@AfterEach
	public void close()
	{
		// f stays null if a test ended before start.
		if (f != null) {
			f.finalize();
			f.dispose();
		}
	}

	/** Starts SMC with the media folders m1 and m2 and these further settings lines. */
	public void start(String settings, String... args) throws Exception
	{
		// Each settings line is "0|" for a section, "1|" for a key and "2|" for a value. The
		// caller's lines are added after the folders.
		Smc.write(dir, ".smcsettings", "0|settings\n1|folders\n2|" + new File(dir, "m1") + "\n2|" + new File(dir, "m2") + "\n" + settings);
		f = Smc.start(dir, args);
		b = f.getBrowser();
	}

	/** The browser's lines, folder marks taken off. */
	public List<String> list()
	{
		List<String> l = new ArrayList<String>();
		// A RuntimeException while reading, as when the list is being rebuilt, ends the read
		// early. The callers poll, so a short list is simply read again.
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
				// Only the first and last positions are compared: for three lines, the first at 4
				// needs the last at 6.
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
		// After at most 100 presses the key goes to whatever entry is then selected.
		for (int n = 0; n < 100 && b.getSelectedListEntry() != i; n++)
			Smc.press(f, b.getSelectedListEntry() < i ? KEY_DOWN : KEY_UP);
		Smc.press(f, key);
	}

	/** The main module (browser, lyrics) as painted now. */
	public BufferedImage shot() throws Exception
	{
		BufferedImage i = new BufferedImage(f.getWidth(), f.getHeight(), BufferedImage.TYPE_INT_RGB);
		// The content is painted on the event thread into an off-screen image.
		SwingUtilities.invokeAndWait(() -> f.getContentPane().paint(i.getGraphics()));
		ModulePosition p = f.getPlMod().getPosition();
		return i.getSubimage(p.getX(), p.getY(), p.getW(), p.getH());
	}

	public static boolean same(BufferedImage a, BufferedImage c)
	{
		return Arrays.equals(a.getRGB(0, 0, a.getWidth(), a.getHeight(), null, 0, a.getWidth()),
			c.getRGB(0, 0, c.getWidth(), c.getHeight(), null, 0, c.getWidth()));
	}

	/** The main module once it has stopped changing. */
	public BufferedImage settled() throws Exception
	{
		BufferedImage a = shot();
		// The wait is up to 100 shots 200 ms apart, about 20 s, before failing.
		for (int n = 0; n < 100; n++) {
			Thread.sleep(200);
			BufferedImage c = shot();
			if (same(a, c))
				return c;
			a = c;
		}
		return fail("the view keeps changing");
	}

	/** Whether the key changes the settled view. */
	public boolean changes(int key) throws Exception
	{
		BufferedImage a = settled();
		Smc.press(f, key);
		return !same(a, settled());
	}

	/** The path of a file in the test folder. */
	public String at(String name)
	{
		return new File(dir, name).getPath();
	}

	public static File file(File f, int size) throws Exception
	{
		f.getParentFile().mkdirs();
		try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
			// The file is made size bytes long without its data being written.
			r.setLength(size);
		}
		return f;
	}
}
