/*
 * Drives the options screen through SmcFrame's key listener. Options chosen there must take effect
 * and survive a restart, and the mixer view must change volume and mute through a stub amixer.
 * Skins, languages and radio presets are fetched from a loopback HTTP server, which the JVM uses
 * as its HTTP proxy, so URLs that name downloads.example reach it. An update must download the
 * newer files and restart through the java path script. After each test, stop closes the frame and
 * the server and clears the proxy properties.
 */
package FrontEnd.Options;

import static BackEnd.KeyBoardSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import BackEnd.SmcSettings;

import FrontEnd.Main;
import FrontEnd.Smc;
import FrontEnd.SmcFrame;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.io.File;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The options screen: options and their effects across a restart, the mixer, downloads
 * from the repository (a loopback server standing in for downloads.example) and the updates.
 */
class OptionsMenuTest
{
	@TempDir
	File dir;
	/**
	 * The frame of the running test, closed by stop.
	 */
	private SmcFrame f;
	private HttpServer server;

	@AfterEach
	void stop()
	{
		if (f != null) {
			f.finalize();
			f.dispose();
		}
		if (server != null)
			server.stop(0);
		// The proxy properties are global to the JVM, so they are cleared here; otherwise later
		// tests would send HTTP to a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * Sets this JVM's HTTP proxy to the loopback server, so any http URL is answered from files by
	 * its path.
	 */
	private void proxy(Map<String, String> files) throws Exception
	{
		server = Smc.serve(files);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	/**
	 * Checks all six options set by the key sequence: language, on top, screensaver, repeat,
	 * random, skin and font size.
	 */
	private void assertOptions(SmcFrame f)
	{
		assertEquals("OPTIONEN", f.getSettings().getLanguage().getPhrase("OPTIONS"));
		assertTrue(f.isAlOnTop() && f.isAlwaysOnTop());
		assertEquals(11, f.getSettings().getScreenSaverTime());
		assertTrue(SmcSettings.getRepeat() && SmcSettings.getRandom());
		assertEquals(new Color(0x102030), f.getSettings().getSkin().getListBackColor());
		assertEquals(21, f.getSettings().getFontsize());
	}

	@Test
	void optionsChangeWhatTheyNameAndSurviveARestart() throws Exception
	{
		Smc.write(dir, "skins/Test.display", "0|listback\n1|#102030\n");
		// Sixteen placeholder lines and then OPTIONEN, so the phrase read for OPTIONS is the
		// seventeenth line.
		Smc.write(dir, "languages/test.smclang", "-\n".repeat(16) + "OPTIONEN\n");
		f = Smc.start(dir, "--debug");
		Smc.press(f, KEY_OPTIONS, KEY_DOWN, KEY_RIGHT, KEY_DOWN, KEY_RIGHT, KEY_DOWN, KEY_RIGHT,// language, on top, screensaver
				KEY_UP, KEY_UP, KEY_UP, KEY_RIGHT, KEY_DOWN, KEY_RIGHT, KEY_DOWN, KEY_RIGHT,// Playlist: repeat, random
				KEY_UP, KEY_UP, KEY_RIGHT, KEY_DOWN, KEY_RIGHT, KEY_DOWN, KEY_RIGHT);// Visual: skin, font size
		assertOptions(f);
		f.finalize();
		f.dispose();
		// Repeat and random are static in SmcSettings and would outlive the frame. Resetting them
		// makes the second start read them back from disk.
		SmcSettings.setRepeat(false);
		SmcSettings.setRandom(false);
		f = Smc.start(dir, "--debug");
		assertOptions(f);
	}

	@Test
	void mixerViewChangesVolumeAndMuteThroughJMixer() throws Exception
	{
		// A wrapper that runs the stub amixer with its state file in the temporary folder, so the
		// volume changes persist between calls.
		File amixer = Smc.write(dir, "amixer.sh", "#!/bin/sh\nAMIXER_STUB_STATE='" + dir + "/state' exec '"
				+ new File("stubs/bin/amixer").getAbsolutePath() + "' \"$@\"\n");
		amixer.setExecutable(true);
		Smc.write(dir, ".smcsettings", "0|settings\n1|amixerpath\n2|" + amixer + "\n");
		f = Smc.start(dir, "--debug");
		// Four Down presses and Action open the mixer view, view mode 1, whose first row starts at
		// 75%.
		Smc.press(f, KEY_OPTIONS, KEY_DOWN, KEY_DOWN, KEY_DOWN, KEY_DOWN, KEY_ACTION);
		assertEquals(1, f.getOptions().getViewMode());
		assertEquals("Master 75% / 75% ", f.getOptions().getStringList()[0]);
		// Up raises the volume from 75 to 80, and the volume bar shows it as 0.8.
		Smc.press(f, KEY_UP);
		assertEquals(80, f.getmixer().getVolume());
		assertEquals(0.8, f.getVolumeBar().getValue(), 0.001);
		Smc.press(f, KEY_MUTE);
		// Mute is awaited, not asserted at once, because it may apply after the key returns.
		Smc.waitFor(() -> f.getmixer().isMute());
		// Right selects the second channel, PCM, and Up raises it to 80.
		Smc.press(f, KEY_RIGHT, KEY_UP);
		assertEquals("PCM 80% / 80% ", f.getOptions().getStringList()[1]);
		assertEquals(80, f.getmixer().getVolume());
		// Action leaves the mixer, and the view mode returns to 0.
		Smc.press(f, KEY_ACTION);
		assertEquals(0, f.getOptions().getViewMode());
	}

	@Test
	void skinAndLanguageAreDownloadedFromTheRepository() throws Exception
	{
		String d = "http://downloads.example/smc4/";
		// Each index file maps a name to its file's URL. Both URLs go through the proxy to these
		// paths.
		proxy(Map.of("/smc4/skins/SMCSKINS", "0|Blue\n1|" + d + "skins/Blue.display\n",
				"/smc4/skins/Blue.display", "0|listback\n1|#0a1a3a\n",
				"/smc4/languages/SMCLANGUAGES", "0|Deutsch\n1|" + d + "languages/Deutsch.smclang\n",
				"/smc4/languages/Deutsch.smclang", "-\n".repeat(16) + "OPTIONEN\n"));
		f = Smc.start(dir, "--debug");
		Smc.press(f, KEY_OPTIONS, KEY_RIGHT, KEY_RIGHT, KEY_RIGHT, KEY_RIGHT, KEY_DOWN, KEY_DOWN, KEY_DOWN, KEY_DOWN, KEY_ACTION);
		// Entries of the download list end in two spaces.
		Smc.waitFor(() -> Arrays.asList(f.getOptions().getStringList()).contains("Blue  "));
		Smc.press(f, KEY_ACTION);
		Smc.waitFor(() -> f.getSettings().getSkin().getName().equals("Blue"));
		assertEquals(new Color(0x0a1a3a), f.getSettings().getSkin().getListBackColor());
		Thread.sleep(300);// the download thread ends
		// Left and Down move from the skin list to the language entry.
		Smc.press(f, KEY_LEFT, KEY_DOWN, KEY_ACTION);
		Smc.waitFor(() -> Arrays.asList(f.getOptions().getStringList()).contains("Deutsch  "));
		Smc.press(f, KEY_ACTION);
		Smc.waitFor(() -> f.getSettings().getLanguage().getPhrase("OPTIONS").equals("OPTIONEN"));
		// The downloaded language is stored under languages in the program path.
		assertTrue(new File(dir, "languages/Deutsch.smclang").exists());
	}

	@Test
	void radioStationsAreUpdated() throws Exception
	{
		// SMCPRESET holds version 7 and the presets URL. After the update, the preset version is 7
		// and the new station is found under its path.
		proxy(Map.of("/smc4/SMCPRESET", "7\nhttp://downloads.example/smc4/presets.smc\n",
				"/smc4/presets.smc", "0|Test radio\n1|Test FM\n2|http://radio.example/fm\n"));
		f = Smc.start(dir, "--debug");
		Smc.press(f, KEY_OPTIONS, KEY_RIGHT, KEY_RIGHT, KEY_RIGHT, KEY_RIGHT, KEY_DOWN, KEY_DOWN, KEY_ACTION);
		Smc.waitFor(() -> f.getSettings().getPresetVersion().equals("7"));
		assertEquals("http://radio.example/fm", Main.RADIO_PRESETS.getKey("|Test radio|Test FM"));
	}

	@Test
	void updateDownloadsTheNewerFilesAndRestarts() throws Exception
	{
		// Each file line of the version list is 1| followed by a URL under files.
		String d = "\n1|http://downloads.example/smc4/files/";
		// The version list holds the running version and then a newer one with four files, so all
		// four are fetched.
		server = Smc.serve(Map.of("/smc4/SMCVERSION3", "0|" + Main.VERSION + "\n0|SMC 4.00beta0.109" + d + "CHANGES" + d + "A" + d + "B" + d + "C\n",
				"/smc4/files/CHANGES", "new\n", "/smc4/files/A", "a\n", "/smc4/files/B", "b\n", "/smc4/files/C", "c\n"));
		File out = new File(dir, "restarted");
		Smc.write(dir, ".smcsettings", "0|settings\n1|javapath\n2|" + Smc.java(dir, out) + "\n");
		int port = Smc.freePort();
		// The child JVM gets the proxy as -D flags, because this JVM's system properties do not
		// reach it.
		Process p = Smc.launch(dir, List.of("-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + server.getAddress().getPort()),
				"--netRemoteServer:" + port);
		Smc.waitFor(() -> {
			try (Socket s = new Socket("127.0.0.1", port)) {
				// The key names go over the remote socket and take the same path as in the other
				// tests, to the update entry.
				s.getOutputStream().write("OPTIONS\nRIGHT\nRIGHT\nRIGHT\nRIGHT\nDOWN\nDOWN\nDOWN\nACTION\n".getBytes());
				return true;
			} catch (Exception e) {
				return false;
			}
		});
		// The child exits once the update has been downloaded and the restart started.
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		assertEquals("new\n", Smc.read(new File(dir, "CHANGES")));
		// each of the four files has tries of its own
		assertEquals("a\nb\nc\n", Smc.read(new File(dir, "A")) + Smc.read(new File(dir, "B")) + Smc.read(new File(dir, "C")));
		Smc.waitFor(() -> Smc.read(out).endsWith("\n"));
		// The restart repeats the child's arguments; there is no --debug here, since it was not
		// given.
		assertEquals("-jar " + dir.getCanonicalPath() + "/smc4.jar --netRemoteServer:" + port + "\n", Smc.read(out));
	}
}
