/*
 * Checks the IMDb reader against fixed pages that a LoopbackWeb serves by address until
 * try-with-resources closes it. One test searches by title and then reads a film's details. The
 * other builds an ImdbMovie straight from a title address, using a page without the star box and
 * with no synopsis page mapped.
 */
package RalneVan.MovieDataBase.Jimdb;

import static org.junit.jupiter.api.Assertions.*;

import RalneVan.LoopbackWeb;
import RalneVan.MovieDataBase.MovieDataBaseMovie;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Search IMDb by title and read a film's details, as MovieDataBaseBrowser does.
 */
class JimdbTest
{
	// an opening <html> tag over three lines, its '>' alone on the last one
	static final String HTML = "<!DOCTYPE html>\n<html\nxmlns:og=\"http://ogp.me/ns#\"\n>\n";
	
	@Test
	void searchByTitleAndReadDetails() throws Exception
	{
		// The star box's link title is the only place the rating 8.7 appears. Keanu Reeves is
		// linked twice, the second time around a picture, yet the test expects him only once among
		// the actors.
		String title = HTML+"<head>\n<title>The Matrix (1999)</title>\n"
			+"<link rel=\"canonical\" href=\"http://www.imdb.com/title/tt0133093/\" />\n"
			+"<link rel='image_src' href='http://ia.media-imdb.com/images/M/matrix.jpg'>\n</head>\n"
			+"<body id=\"styleguide-v2\" class=\"fixed\">\n<div id=\"wrapper\">\n<div id=\"pagecontent\">\n"
			+"<div id=\"content-2-wide\" class=\"redesign\">\n<div id=\"main\">\n<div class=\"article title-overview\" >\n<div>\n"
			+"<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" id=\"title-overview-widget-layout\">\n<tr>\n"
			+"<div class=\"star-box\">\n<a href=\"ratings\" title='1,234 IMDb users have given an average vote of 8.7/10'>1,234 votes</a>\n"
			+"</div>\n</tr>\n</table>\n</div>\n"
			+"<a  href=\"/Sections/Genres/Action/\">Action</a>\n<a  href=\"/Sections/Genres/Sci-Fi/\">Sci-Fi</a>\n"
			+"<a  href=\"/Sections/Countries/USA/\">USA</a>\n"
			+"<a  href=\"/name/nm0000206/\">Keanu Reeves</a>\n<a  href=\"/name/nm0000401/\">Laurence Fishburne</a>\n"
			+"<a  href=\"/name/nm0000206/\"><img src=\"http://ia.media-imdb.com/images/M/keanu.jpg\"></a>\n</div>\n</div>\n</div>\n</body>\n</html>\n";
		try(LoopbackWeb web = new LoopbackWeb(Map.of(
			"us.imdb.com/find?s=all&q=The+Matrix", HTML+"<head>\n<title>IMDb Search</title>\n</head>\n<body>\n<table>\n"
				+"<tr><td><a href=\"/title/tt0133093/\">The Matrix</a> (1999)</td></tr>\n"
				+"<tr><td><a href=\"/title/tt0133093/\"><img src=\"http://ia.media-imdb.com/images/M/small.jpg\"></a></td></tr>\n"
				+"<tr><td><a href=\"/title/tt0234215/\">The Matrix Reloaded</a> (2003)</td></tr>\n</table>\n</body>\n</html>\n",
			"us.imdb.com/title/tt0133093/", title,
			"www.imdb.com/title/tt0133093/plotsummary", HTML+"<body>\n<p class=\"plotpar\">\nA hacker learns the truth.\n</p>\n</body>\n",
			"www.imdb.com/title/tt0133093/synopsis", HTML+"<body>\n<div id=\"swiki.2.1\">\nNeo takes the red pill.\n</div>\n</body>\n")))
		{
			Jimdb search = new Jimdb("The Matrix");
			// The picture row links to tt0133093 again, but the test expects only two results, so
			// that row must not add a third.
			assertEquals(2, search.getResults().size());
			MovieDataBaseMovie m = search.getResults().get(0);
			// A result's name is the link text followed by the year in parentheses that trails the
			// link.
			assertEquals("The Matrix (1999)", m.getName());
			assertEquals("The Matrix Reloaded (2003)", search.getResults().get(1).getName());
			
			m.readInfo();
			assertEquals(List.of("Keanu Reeves", "Laurence Fishburne"), m.getActors());
			assertEquals(List.of("Action", "Sci-Fi"), m.getGenres());
			assertEquals(List.of("USA"), m.getCountries());
			assertEquals("8.7", m.getRating());
			assertEquals("1,234", m.getVotes());
			// The page wraps the text in line breaks, so only the trimmed text is compared.
			assertEquals("A hacker learns the truth.", m.getSummary().trim());
			assertEquals("Neo takes the red pill.", m.getSynopsis().trim());
			assertNotNull(m.getImage());
		}
	}
	
	@Test
	void titlePageWithoutTheStarBox() throws Exception
	{
		try(LoopbackWeb web = new LoopbackWeb(Map.of(
			"www.imdb.com/title/tt0017136/", HTML+"<body>\n<div class=\"rating\">\n<a href=\"ratings\">98,765 votes</a>\n</div>\n</body>\n</html>\n",
			"www.imdb.com/title/tt0017136/plotsummary", HTML+"<body>\n<p class=\"plotpar\">\nA city of the future.\n</p>\n</body>\n")))
		{
			ImdbMovie m = new ImdbMovie("Metropolis (1927)", "http://www.imdb.com/title/tt0017136/");
			m.readInfo();
			// With no star box, the votes are expected from the link text inside the rating div.
			assertEquals("98,765", m.getVotes());
			assertEquals("A city of the future.", m.getSummary().trim());
			// No synopsis address is mapped, and the synopsis must then be exactly empty, not
			// null.
			assertEquals("", m.getSynopsis());
		}
	}
}
