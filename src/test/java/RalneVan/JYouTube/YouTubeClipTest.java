package RalneVan.JYouTube;

import static org.junit.jupiter.api.Assertions.*;

import RalneVan.LoopbackWeb;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Read a YouTube clip's details from its watch page.
 */
class YouTubeClipTest
{
	@Test
	void readClipDetails() throws Exception
	{
		// Serves a watch page through LoopbackWeb, acting as the HTTP proxy, and checks the clip
		// details that obtainInfo reads from it. Each value sits in a different place: the swfArgs
		// script, a rating button's title, span texts and a link.
		try(LoopbackWeb web = new LoopbackWeb(Map.of("www.youtube.com/watch?v=WVsUcs9xToY",
			"<html>\n<body>\n<script>\nvar swfArgs = {\"video_id\": \"WVsUcs9xToY\", \"t\": \"vjVQa1PpcFO\"};\n</script>\n"
				+"<div id=\"watch-ratings-views\">\n<div id=\"ratingWrapper\">\n<div id=\"ratingStars\">\n"
				+"<button class=\"master-sprite ratingL ratingL-4.5\" title=\"4.5\">\n</div>\n"
				+"<span class=\"smallText\">1,234 ratings</span>\n</div>\n</div>\n"
				+"<div id=\"watch-channel-stats\">\n<a href=\"/user/smcdemo\">smcdemo</a>\n"
				+"<span class=\"watch-video-added post-date\">September 06, 2010</span>\n</div>\n"
				+"<span id=\"watch-view-count\">12,345</span>\n</body>\n</html>\n")))
		{
			YouTubeClip clip = new YouTubeClip("http://www.youtube.com/watch?v=WVsUcs9xToY", "Clip", "http://i.ytimg.com/vi/WVsUcs9xToY/default.jpg");
			clip.obtainInfo();
			// The stream URL is built from video_id and t in swfArgs.
			assertEquals("http://www.youtube.com/get_video.php?video_id=WVsUcs9xToY&t=vjVQa1PpcFO", clip.getStreamUrl());
			assertEquals("4.5", clip.getRating());
			assertEquals("1,234", clip.getVotes());
			assertEquals("smcdemo", clip.getUser());
			assertEquals("September 06, 2010", clip.getDate());
			assertEquals("12,345", clip.getViews());
			// The thumbnail URL ends in .jpg, so the loopback server answers it with a small
			// picture.
			assertNotNull(clip.getImage());
		}
	}
}
