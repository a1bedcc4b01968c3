/*
 * Starts SMC with a temporary folder as its program path, either in this JVM or as a child
 * process. The first test checks the start window and its menu. The second quits by keys and
 * expects the next start to restore the settings, layout, history and playlist. The third expects
 * a restart to run the configured java path with the jar from the program path and the same
 * arguments.
 */
package FrontEnd;

import static org.junit.jupiter.api.Assertions.*;

import BackEnd.KeyBoardSetup;

import java.io.File;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SMC starts, quits with everything saved, and restarts itself.
 */
class MainTest
{
	@TempDir
	File dir;

	@Test
	void startOpensTheWindowWithModulesAndStartMenu() throws Exception
	{
		File media = new File(dir, "media");
		Smc.write(media, "pic.jpg", "");
		Smc.write(dir, ".smcsettings", "0|settings\n1|folders\n2|" + media + "\n");
		Smc.write(dir, "playlists/mine.smcpl", "0|" + media + "/pic.jpg\n");
		Smc.write(dir, ".smcimages", "0|" + media + "/pic.jpg\n");
		SmcFrame f = Smc.start(dir, "--debug");
		assertTrue(f.isShowing());
		assertTrue(f.getSongTicker().isVisible() && f.getTimeDisplay().isVisible() && f.getVolumeBar().isVisible());
		List<String> menu = Arrays.asList(f.getBrowser().getStringList());
		for (String s : new String[]{media.getPath(), "Saved Playlists", "Loaded images", "News", "Radio", "Games", "File Manager", "Search"})
			assertTrue(menu.contains(s + " "), s + " in " + menu);
		assertNotNull(Main.RADIO_PRESETS.getRoot().getChild(0).getChild(0).getChild(0), "presets.smc from the jar");
		// The frame is finalized and then disposed, so it is closed before the next test starts
		// SMC again.
		f.finalize();
		f.dispose();
	}

	@Test
	void quitSavesAndTheNextStartRestores() throws Exception
	{
		File media = new File(dir, "media");
		Smc.write(media, "song.mp3", "");
		Smc.write(dir, ".smcsettings", "0|settings\n1|folders\n2|" + media + "\n1|fontsize\n2|17\n");
		// Places the main module at x 40, y 30, with size 600 x 500; after the restart the test
		// reads x and h.
		Smc.write(dir, ".smclayout", "0|layout\n1|ranks\n2|1\n1|main\n2|x\n3|40\n2|y\n3|30\n2|w\n3|600\n2|h\n3|500\n");
		Smc.write(dir, ".smchistory", "0|/videos/seen.avi\n");
		Process p = Smc.launch(dir, List.of(), "--debug");
		// the media folder is the first entry of the start menu
		Smc.type(KeyBoardSetup.KEY_ADD, KeyBoardSetup.KEY_EXIT);
		// Quitting by key must end the child process within 30 s, with exit code 0.
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());

		SmcFrame f = Smc.start(dir, "--debug");
		assertEquals(17, f.getSettings().getFontsize());
		assertEquals(40, f.getPlMod().getPosition().getX());
		assertEquals(500, f.getPlMod().getPosition().getH());
		assertNotNull(Main.HISTORY.getData("/videos/seen.avi"));
		// The list added by KEY_ADD before quitting was saved, and it is the only list after the
		// restart.
		assertEquals(1, f.getMc().getListCount());
		assertEquals(media + "/song.mp3", f.getMc().getList(0).get(0).getFullName());
		f.finalize();
		f.dispose();
	}

	@Test
	void restartRunsSmc4JarFromTheProgramPathWithTheSameArguments() throws Exception
	{
		File out = new File(dir, "restarted");
		// javapath points at a script that writes its arguments to out, so the restart's command
		// line can be read back.
		Smc.write(dir, ".smcsettings", "0|settings\n1|javapath\n2|" + Smc.java(dir, out) + "\n");
		int port = Smc.freePort();
		Process p = Smc.launch(dir, List.of(), "--debug", "--netRemoteServer:" + port);
		// Retries the connection until the remote server listens, then sends RESTART.
		Smc.waitFor(() -> {
			try (Socket s = new Socket("127.0.0.1", port)) {
				s.getOutputStream().write("RESTART\n".getBytes());
				return true;
			} catch (Exception e) {
				return false;
			}
		});
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		Smc.waitFor(() -> Smc.read(out).endsWith("\n"));
		// The restart command is -jar, the jar in the program path, and the original arguments in
		// their order.
		assertEquals("-jar " + dir.getCanonicalPath() + "/smc4.jar --debug --netRemoteServer:" + port + "\n", Smc.read(out));
		// The layout file must be written before the restart.
		assertTrue(Smc.read(new File(dir, ".smclayout")).contains("|layout"), "saved before the restart");
	}
}
