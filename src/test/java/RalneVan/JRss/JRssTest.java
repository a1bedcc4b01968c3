/*
 * Serves RSS feeds from a LoopbackWeb, which the JVM reaches as its HTTP proxy, and checks the
 * items that JRss reads from them. The first feed covers escaped tags and entities, a
 * media:thumbnail, and CDATA with an img tag. The second mixes a plain '>' with tags and must
 * still be parsed in time.
 */
package RalneVan.JRss;

import static org.junit.jupiter.api.Assertions.*;

import RalneVan.LoopbackWeb;

import java.time.Duration;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Read a news feed's items (title, text, picture), as NewsBrowser does.
 */
class JRssTest
{
	@Test
	void readFeedItems() throws Exception
	{
		// The feed is served only while the try block runs; close removes the proxy settings.
		try(LoopbackWeb web = new LoopbackWeb(Map.of("news.example/feed.xml",
			"<?xml version=\"1.0\"?>\n<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">\n<channel>\n<title>News</title>\n"
				+"<item>\n<title>Cup won</title>\n<description>The &lt;b&gt;home&lt;/b&gt; team won &amp; cheered.</description>\n"
				+"<pubDate>Sun, 05 Sep 2010 18:15:00 +0200</pubDate>\n<media:thumbnail url=\"http://news.example/cup.jpg\"/>\n</item>\n"
				+"<item>\n<title><![CDATA[Sunny weekend]]></title>\n"
				+"<description><![CDATA[<img src=\"http://news.example/sun.jpg\"> Up to 25 degrees.]]></description>\n</item>\n"
				+"</channel>\n</rss>\n")))
		{
			JRss feed = new JRss("http://news.example/feed.xml");
			assertEquals(2, feed.getResults().size());
			JRssNewsEntry cup = feed.getResults().get(0), sun = feed.getResults().get(1);
			assertEquals("Cup won", cup.getTitle());
			// The escaped tags are decoded and then removed, and &amp; becomes &.
			assertEquals("The home team won & cheered.", cup.getDescription());
			assertEquals("Sun, 05 Sep 2010 18:15:00 +0200", cup.getDate());
			assertEquals("http://news.example/cup.jpg", cup.getThumburl());
			assertEquals("Sunny weekend", sun.getTitle());
			// The img tag in the CDATA supplies the thumbnail URL and is removed from the text,
			// along with the space after it.
			assertEquals("Up to 25 degrees.", sun.getDescription());
			assertEquals("http://news.example/sun.jpg", sun.getThumburl());
			// Any .jpg address is answered with a small picture, so loading succeeds without a
			// real server.
			cup.loadThumb();
			assertNotNull(cup.getThumb());
		}
	}
	
	@Test
	void plainBracketBeforeATagInTheText() throws Exception
	{
		try(LoopbackWeb web = new LoopbackWeb(Map.of("news.example/feed.xml",
			"<?xml version=\"1.0\"?>\n<rss version=\"2.0\">\n<channel>\n<title>News</title>\n"
				+"<item>\n<title><![CDATA[Prices > 3 <b>up</b>]]></title>\n<description>Less &gt; more &lt;i&gt;now&lt;/i&gt;</description>\n</item>\n"
				+"</channel>\n</rss>\n")))
		{
			// The constructor runs on another thread and the test fails after 10 seconds if it has
			// not returned.
			JRss feed = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> new JRss("http://news.example/feed.xml"));
			// The bare '>' stays in the text while the tags around "up" are removed.
			assertEquals("Prices > 3 up", feed.getResults().get(0).getTitle());
			assertEquals("Less > more now", feed.getResults().get(0).getDescription());
		}
	}
}
