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
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Issue 10: while a song plays, the auto lyrics view finds its lyrics (Google, then sing365) and scrolls them
 * with the song.
 */
public class AutoLyricsViewerTest extends BrowserDriver
{
	@Test
	public void lyricsOfThePlayingSongFoundAndScrolled() throws Exception
	{
		MediaCenterTest.wav(new File(dir, "m1/Rush - Tom Sawyer.wav"), 8);
		String page = "www.sing365.com/music/lyric.nsf/Tom-Sawyer-lyrics-Rush/ABC";
		try (LoopbackWeb web = new LoopbackWeb(Map.of(
			"www.google.com/search?q=allintitle%3A+Rush+Tom+Sawyer+site%3Asing365.com",
			"<html>\n<body>\n<a href=\"/url?q=http://" + page + "&amp;sa=U\">Rush - Tom Sawyer <b>Lyrics</b></a>\n</body>\n</html>\n",
			page, "<html>\n<body>\n<img src=http://www.sing365.com/images/phone2.gif>\n" + "A modern day warrior<br>\nMean mean stride<br>\n".repeat(20)
				+ "<img src=http://www.sing365.com/images/phone.gif>\n</body>\n</html>\n"))) {
			File mplayer = Smc.write(dir, "mplayer", "#!/bin/sh\nexec mplayer -ao null -vo null \"$@\"\n");
			mplayer.setExecutable(true);
			start("1|mplayerpath\n2|" + mplayer + "\n");
			on(at("m1"), KEY_ACTION);
			Smc.waitFor(() -> f.getMc().isPlaying());
			on("Auto lyrics", KEY_RIGHT);
			assertEquals(SmcFrame.VM_AUTO_LYRICS, f.getViewMode());
			Smc.waitFor(() -> web.requests.contains("GET " + page + " "));
			Thread.sleep(300);
			BufferedImage a = shot();
			Thread.sleep(2500);
			assertFalse(same(a, shot()), "the lyrics scroll");
		}
	}
}
