/*
 * Checks the OFDb reader against fixed pages on a LoopbackWeb. The search goes out as a form POST,
 * whose request the test reads back from the web's log. readInfo then loads the film page and the
 * plot page that the film page links to as [mehr].
 */
package RalneVan.MovieDataBase.Jofdb;

import static org.junit.jupiter.api.Assertions.*;

import RalneVan.LoopbackWeb;
import RalneVan.MovieDataBase.MovieDataBaseMovie;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Search OFDb by title (a form POST) and read a film's details.
 */
class JofdbTest
{
	@Test
	void searchByFormAndReadDetails() throws Exception
	{
		try(LoopbackWeb web = new LoopbackWeb(Map.of(
			"www.ofdb.de/view.php?page=suchergebnis", "<html>\n<head>\n<title>OFDb - Suchergebnis</title>\n</head>\n<body>\n"
				+"<br>1. <a href=\"film/3785,Matrix\"><font size=\"1\">Matrix</font> (1999)</a>\n"
				+"<br>2. <a href=\"film/3785,Matrix\"><font size=\"1\">Matrix</font> (1999)</a>\n</body>\n</html>\n",
			"www.ofdb.de/film/3785,Matrix", "<html>\n<head>\n<title>OFDb - Matrix (1999)</title>\n</head>\n<body>\n<table>\n<tr>\n"
				+"<td width=\"1%\"><br><img src=\"http://img.ofdb.de/film/3785.jpg\"></td>\n<td>\n"
				+"<a href=\"view.php?page=liste&Name=Keanu+Reeves\">Keanu Reeves</a><br>\n"
				+"<a href=\"view.php?page=genre&Genre=Action\">Action</a><br>\n"
				+"<a href=\"view.php?page=blaettern&Kat=Land&Text=USA\">USA</a><br>\n"
				+"<br>Note: 8.50 &nbsp;&#8226;&nbsp; Stimmen: 1234 &nbsp;\n<a href=\"plot/3785,1,Matrix\">[mehr]</a>\n</td>\n</tr>\n</table>\n</body>\n</html>\n",
			"www.ofdb.de/plot/3785,1,Matrix", "<html>\n<body>\n<p class=\"Blocksatz\"><font class=\"Daten\"><b>Eine Inhaltsangabe von X</b><br><br>"
				+"Neo learns the truth.</font></p>\n</body>\n</html>\n")))
		{
			Jofdb search = new Jofdb("Matrix");
			// The logged request holds the method, the address and the form body, with the title
			// in SText and Kat=All.
			assertEquals("POST www.ofdb.de/view.php?page=suchergebnis SText=Matrix&Kat=All", web.requests.get(0));
			// Both rows link to the same film, and the test expects them merged into one result.
			assertEquals(1, search.getResults().size());
			MovieDataBaseMovie m = search.getResults().get(0);
			assertEquals("Matrix (1999)", m.getName());
			
			m.readInfo();
			assertEquals("Matrix (1999)", m.getName());
			assertEquals(List.of("Keanu Reeves"), m.getActors());
			assertEquals(List.of("Action"), m.getGenres());
			assertEquals(List.of("USA"), m.getCountries());
			assertEquals("8.50", m.getRating());
			assertEquals("1234", m.getVotes());
			// The bold heading is kept, and the two br tags between it and the text are expected
			// to come out as two spaces.
			assertEquals("Eine Inhaltsangabe von X  Neo learns the truth.", m.getSummary());
			assertNotNull(m.getImage());
		}
	}
}
