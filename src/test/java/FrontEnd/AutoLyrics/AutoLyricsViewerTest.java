/*
 * Checks the auto lyrics view against pages served by LoopbackWeb, with no real network. The first
 * test plays a WAV through an mplayer wrapper script and switches to the lyrics view. It waits for
 * the lyrics page request, then compares two screenshots taken 2.5 s apart. The second test calls
 * the private-access text splitter through reflection. The third drives one viewer with nTrack,
 * loadLyrics, stop and newTrack while the served pages are added step by step, and reads its line
 * list by reflection.
 */
package FrontEnd.AutoLyrics;

import static BackEnd.KeyBoardSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import BackEnd.MediaCenter.MediaCenterTest;

import FrontEnd.Browser.BrowserDriver;
import FrontEnd.Smc;
import FrontEnd.SmcFrame;

import RalneVan.LoopbackWeb;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;

/**
 * While a song plays, the auto lyrics view finds its lyrics (Google, then sing365) and scrolls them
 * with the song. The text splitter keeps blank lines and a last line without a newline; a failed, hidden or stopped
 * load is made again.
 */
public class AutoLyricsViewerTest extends BrowserDriver
{
	/**
	 * Search address the viewer must request for "Rush - Tom Sawyer", the scheme left off as
	 * LoopbackWeb keys its pages.
	 */
	static final String SEARCH = "www.google.com/search?q=allintitle%3A+Rush+Tom+Sawyer+site%3Asing365.com";
	static final String PAGE = "www.sing365.com/music/lyric.nsf/Tom-Sawyer-lyrics-Rush/ABC";
	/**
	 * The search answer wraps the lyrics address in a /url?q= link ending in &amp;sa=U, and the
	 * lyrics page puts 20 copies of two lyric lines between two phone images, giving 40 lines to
	 * scroll through.
	 */
	static final Map<String, String> PAGES = Map.of(
		SEARCH, "<html>\n<body>\n<a href=\"/url?q=http://" + PAGE + "&amp;sa=U\">Rush - Tom Sawyer <b>Lyrics</b></a>\n</body>\n</html>\n",
		PAGE, "<html>\n<body>\n<img src=http://www.sing365.com/images/phone2.gif>\n" + "A modern day warrior<br>\nMean mean stride<br>\n".repeat(20)
			+ "<img src=http://www.sing365.com/images/phone.gif>\n</body>\n</html>\n");

	@Test
	public void lyricsOfThePlayingSongFoundAndScrolled() throws Exception
	{
		// The file name carries the artist and title that appear in SEARCH's query.
		MediaCenterTest.wav(new File(dir, "m1/Rush - Tom Sawyer.wav"), 8);
		try (LoopbackWeb web = new LoopbackWeb(PAGES)) {
			// The wrapper runs mplayer with null audio and video output, so it needs mplayer on
			// the PATH and /bin/sh.
			File mplayer = Smc.write(dir, "mplayer", "#!/bin/sh\nexec mplayer -ao null -vo null \"$@\"\n");
			mplayer.setExecutable(true);
			start("1|mplayerpath\n2|" + mplayer + "\n");
			on(at("m1"), KEY_ACTION);
			// Playback has to be running before the view is switched, or the viewer has no track
			// to look up.
			Smc.waitFor(() -> f.getMc().isPlaying());
			on("Auto lyrics", KEY_RIGHT);
			assertEquals(SmcFrame.VM_AUTO_LYRICS, f.getViewMode());
			// A request for PAGE shows the search answer was read and its link taken out.
			Smc.waitFor(() -> web.requests.contains("GET " + PAGE + " "));
			// Gives the view time to paint the loaded lyrics before the first shot, so the
			// comparison sees scrolling and not loading.
			Thread.sleep(300);
			BufferedImage a = shot();
			Thread.sleep(2500);
			assertFalse(same(a, shot()), "the lyrics scroll");
		}
	}

	@Test
	public void lyricsTextSplitIntoLines() throws Exception
	{
		start("");
		// Reflection reaches splitString whatever its access; 48 leaves every test line unwrapped,
		// so only the newlines split the text.
		Method split = AutoLyricsViewer.class.getDeclaredMethod("splitString", String.class, int.class);
		split.setAccessible(true);
		assertEquals(List.of("A modern day warrior", "", "Mean mean stride", "Today's Tom Sawyer"),
			split.invoke(new AutoLyricsViewer(f.getSettings()), "A modern day warrior\n\nMean mean stride\nToday's Tom Sawyer", 48),
			"the blank line between verses and the last line without a newline stay");
	}

	@Test
	public void failedHiddenAndStoppedLoadsComeBack() throws Exception
	{
		start("");
		AutoLyricsViewer v = new AutoLyricsViewer(f.getSettings());
		// A listener that ignores repaints, so the viewer has one to call while it loads.
		v.addRepaintListener(e -> {});
		v.setVisible(true);
		Field lines = AutoLyricsViewer.class.getDeclaredField("list");
		lines.setAccessible(true);
		List<?> list = (List<?>) lines.get(v);
		// A concurrent map, because the test adds pages while LoopbackWeb's thread looks them up.
		Map<String, String> pages = new ConcurrentHashMap<String, String>();
		try (LoopbackWeb web = new LoopbackWeb(pages)) {
			// the search fails, then the lyrics page fails, then both load: the title is searched each time
			v.nTrack("Rush - Tom Sawyer");
			pages.put(SEARCH, PAGES.get(SEARCH));
			v.nTrack("Rush - Tom Sawyer");
			assertTrue(list.isEmpty(), "a search that failed is made again");
			pages.putAll(PAGES);
			v.nTrack("Rush - Tom Sawyer");
			assertTrue(list.contains("Mean mean stride"), "a failed search or lyrics page is loaded again");
			// A track set while the viewer is hidden must still be loaded once it is shown and
			// loadLyrics is called.
			v.setVisible(false);
			v.nTrack("Rush - Tom Sawyer");
			v.setVisible(true);
			v.loadLyrics();
			Smc.waitFor(() -> list.contains("Mean mean stride"));
			// After stop, newTrack must load again, and setTime(0) must not throw before any
			// duration is known.
			v.stop();
			v.newTrack("Rush - Tom Sawyer");
			assertDoesNotThrow(() -> v.setTime(0), "no duration yet after a stop");
			Smc.waitFor(() -> list.contains("Mean mean stride"));
		}
	}
}
