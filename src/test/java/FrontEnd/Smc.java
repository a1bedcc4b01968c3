package FrontEnd;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Frame;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

/**
 * Test support: starts SMC with a folder of its own as program path, in this JVM or as a child
 * process, presses its keys, and plays the download server (an HTTP proxy on loopback).
 */
public class Smc
{
	/** Starts SMC as Main does and returns its frame once the browser shows its start menu. */
	public static SmcFrame start(File dir, String... args)
	{
		// dir is user.dir while Main starts. The old value is put back afterwards so the rest of
		// the JVM keeps it.
		String wd = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.getAbsolutePath());
		Main.main(args);
		System.setProperty("user.dir", wd);
		SmcFrame f = null;
		// getFrames also returns frames from earlier starts, so only a displayable SmcFrame is
		// taken.
		for (Frame fr : Frame.getFrames())
			if (fr instanceof SmcFrame && fr.isDisplayable())
				f = (SmcFrame) fr;
		// A final copy of f for the lambda.
		SmcFrame g = f;
		// Main can return before the browser fills its start menu.
		waitFor(() -> g.getBrowser().getStringList().length > 0);
		return f;
	}

	/** Presses the keys through the frame's own key listener, on the event thread. */
	public static void press(SmcFrame f, int... keys) throws Exception
	{
		for (int k : keys)
			SwingUtilities.invokeAndWait(() -> {
				for (KeyListener l : f.getKeyListeners())
					l.keyPressed(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, k, KeyEvent.CHAR_UNDEFINED));
			});
	}

	/** Types the keys on the display, for SMC in a child process. */
	public static void type(int... keys) throws Exception
	{
		Robot r = new Robot();
		r.mouseMove(200, 200);
		for (int k : keys) {
			r.keyPress(k);
			r.keyRelease(k);
			// A 300 ms gap gives the child process time to handle each key.
			r.delay(300);
		}
	}

	/** Runs SMC (FrontEnd.Main, from the classes under test) in a child JVM with dir as program path. */
	public static Process launch(File dir, List<String> jvm, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))));
		cmd.addAll(jvm);
		cmd.add("FrontEnd.Main");
		cmd.addAll(List.of(args));
		File log = new File(dir, "out.log");
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(log).start();
		// Returns only once the log shows the start line. read gives "" until the log exists.
		waitFor(() -> read(log).contains("SMC is up and running"));
		return p;
	}

	/** A script that writes the arguments it gets to the file out: SMC's java path in the restart tests. */
	public static File java(File dir, File out) throws IOException
	{
		// echo writes all the arguments on one line ending in a newline, which the tests wait for.
		File s = write(dir, "java.sh", "#!/bin/sh\necho \"$@\" > '" + out + "'\n");
		s.setExecutable(true);
		return s;
	}

	/** Answers http requests for the paths in files (the path of http://downloads.example/smc4/x is /smc4/x). */
	public static HttpServer serve(Map<String, String> files) throws IOException
	{
		// Port 0 takes any free port, and getAddress().getPort() reports which one.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			String b = files.get(ex.getRequestURI().getPath());
			byte[] d = b == null ? new byte[0] : b.getBytes(StandardCharsets.UTF_8);
			// A length of -1 sends no body. A missing path gets 404 and an empty file gets 200
			// with no body.
			ex.sendResponseHeaders(b == null ? 404 : 200, d.length == 0 ? -1 : d.length);
			ex.getResponseBody().write(d);
			ex.close();
		});
		s.start();
		return s;
	}

	public static int freePort() throws IOException
	{
		// Binds port 0 and returns the port it got. The socket is closed again before returning.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	public static File write(File dir, String name, String text) throws IOException
	{
		File f = new File(dir, name);
		// Creates any parent folders, so names such as playlists/mine.smcpl work.
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
		return f;
	}

	public static String read(File f)
	{
		try {
			return Files.readString(f.toPath());
		} catch (IOException e) {
			// A missing file reads as "", so conditions built on it simply stay false.
			return "";
		}
	}

	public static void waitFor(BooleanSupplier c)
	{
		// Polls every 50 ms for up to 30 seconds, then fails with "timed out".
		long end = System.currentTimeMillis() + 30000;
		boolean ok;
		while (!(ok = c.getAsBoolean()) && System.currentTimeMillis() < end)
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		assertTrue(ok, "timed out");
	}
}
