/*
 * Serves a Google result page and a lyric page through LoopbackWeb, acting as the HTTP proxy, and
 * checks what JSing365 finds for a track name. The search URL must match the map key exactly, so
 * it also checks how the query is built. The second test serves nothing, so every request gets a
 * 404.
 */
package RalneVan.JSing365;

import static org.junit.jupiter.api.Assertions.*;

import RalneVan.LoopbackWeb;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Find a song's lyrics by artist and title (Google restricted to sing365, then the lyric page), as
 * AutoLyricsViewer does for a new track.
 */
class JSing365Test
{
	@Test
	void findLyricsByArtistAndTitle() throws Exception
	{
		String url = "http://www.sing365.com/music/lyric.nsf/Tom-Sawyer-lyrics-Rush/ABC";
		// The track number is dropped from "05 - Rush - Tom Sawyer", and artist and title are
		// joined with '+' after allintitle:, followed by site:sing365.com.
		try(LoopbackWeb web = new LoopbackWeb(Map.of(
			"www.google.com/search?q=allintitle%3A+Rush+Tom+Sawyer+site%3Asing365.com", "<html>\n<body>\n"
				+"<div class=\"g\"><a href=\"/url?q="+url+"&amp;sa=U\">Rush - Tom Sawyer <b>Lyrics</b></a></div>\n"
				+"<div class=\"g\"><a href=\"/url?q=http://www.example.com/tom&amp;sa=U\">Tom Sawyer <b>Lyrics</b></a></div>\n</body>\n</html>\n",
			url.substring(7), "<html>\n<body>\n<img src=http://www.sing365.com/images/phone2.gif border=0><br>\n"
				+"First line<br>\n&nbsp;<br>\nSecond line&#33;<br>\n<img src=http://www.sing365.com/images/phone.gif border=0><br>\nMore songs\n</body>\n</html>\n")))
		{
			JSing365 search = new JSing365("05 - Rush - Tom Sawyer");
			// Only the sing365 link counts; the example.com result is left out.
			assertEquals(1, search.getResults().size());
			JSing365Entry e = search.getResults().get(0);
			// The tags are removed from the link text, leaving the space before "Lyrics" at the
			// end of the title.
			assertEquals("Rush - Tom Sawyer ", e.getTitle());
			e.loadLyrics();
			// The lyrics lie between the two phone images; the &nbsp; line is dropped and &#33;
			// becomes '!'.
			assertEquals("First line\nSecond line!\n", e.getLyrics());
		}
	}
	
	@Test
	void pagesThatFailToLoad() throws Exception
	{
		try(LoopbackWeb web = new LoopbackWeb(Map.of()))
		{
			// A failed search gives an empty result list.
			assertEquals(0, new JSing365("05 - Rush - Tom Sawyer").getResults().size());
			JSing365Entry e = new JSing365Entry("Rush - Tom Sawyer ", "http://www.sing365.com/music/lyric.nsf/Tom-Sawyer-lyrics-Rush/ABC");
			e.loadLyrics();
			assertEquals("", e.getLyrics());
		}
	}
}
