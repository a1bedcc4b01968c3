package FrontEnd.Browser;

import static BackEnd.KeyBoardSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import BackEnd.MediaCenter.MediaCenterTest;

import FrontEnd.Smc;

import RalneVan.LoopbackWeb;

import java.io.File;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Issue 10: the media browser's jobs, driven through SmcFrame's key listener.
 */
public class BrowserTest extends BrowserDriver
{
	static final String STAR_BOX = "<body id=\"styleguide-v2\" class=\"fixed\">\n<div id=\"wrapper\">\n<div id=\"pagecontent\">\n"
		+ "<div id=\"content-2-wide\" class=\"redesign\">\n<div id=\"main\">\n<div class=\"article title-overview\" >\n<div>\n"
		+ "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" id=\"title-overview-widget-layout\">\n<tr>\n<div class=\"star-box\">\n"
		+ "<a href=\"ratings\" title='12 IMDb users have given an average vote of 8.7/10'>12</a>\n</div>\n";
	static final String FOUND = "<head>\n<title>IMDb Search</title>\n</head>\n<body>\n<td><a href=\"/title/tt0133093/\">The Matrix</a> (1999)</td>\n</body>\n";

	/** The pages of IMDb and OFDb for the film "The Matrix". */
	static LoopbackWeb movieSites() throws Exception
	{
		return new LoopbackWeb(Map.of("us.imdb.com/find?s=all&q=The+Matrix", FOUND, "us.imdb.com/find?s=all&q=MATRIX", FOUND,
			"us.imdb.com/title/tt0133093/", STAR_BOX,
			"www.ofdb.de/view.php?page=suchergebnis", "<html>\n<body>\n<a href=\"film/3785,Matrix\"><font size=\"1\">Matrix</font> (1999)</a>\n</body>\n",
			"www.ofdb.de/film/3785,Matrix", "<html>\n<head>\n<title>OFDb - Matrix (1999)</title>\n</head>\n<body>\nNote: 8.50 &nbsp;&#8226;&nbsp; Stimmen: 34 &nbsp;\n</body>\n"));
	}

	/** Presses RIGHT in the movie database browser until the film's page is read and shown. */
	void readFilm(LoopbackWeb web, String page) throws Exception
	{
		for (int i = 0; i < 100 && !web.requests.stream().anyMatch(r -> r.startsWith("GET " + page)); i++) {
			Smc.press(f, KEY_RIGHT);
			Thread.sleep(300);
		}
		Smc.waitFor(b::isMDBViewingMovie);
	}
	@Test
	public void browseSortedWithHiddenFilesOpenAndGoBack() throws Exception
	{
		file(new File(dir, "m1/rock/b.mp3"), 10);
		file(new File(dir, "m1/rock/a.mp3"), 300);
		file(new File(dir, "m1/rock/.c.mp3"), 20);
		file(new File(dir, "m1/rock/notes.txt"), 5);
		file(new File(dir, "m1/rock/live/x.mp3"), 1);
		start("1|showhiddenfiles\n2|true\n");
		on(at("m1"), KEY_RIGHT);
		on("rock", KEY_RIGHT);
		// folders first; hidden files shown; no other files
		see("live", ".c.mp3", "a.mp3", "b.mp3");
		assertEquals(4, list().size());
		Smc.press(f, KEY_TWO);
		see("live", "b.mp3", ".c.mp3", "a.mp3");
		Smc.press(f, KEY_TWO);
		see("live", "a.mp3", ".c.mp3", "b.mp3");
		on("live", KEY_RIGHT);
		see("x.mp3");
		Smc.press(f, KEY_LEFT);
		see("live", "a.mp3");
		Smc.press(f, KEY_LEFT);
		see("rock");
		assertEquals("rock", list().get(b.getSelectedIndex()));
		Smc.press(f, KEY_LEFT);
		see(at("m1"), at("m2"));
		assertTrue(b.isTopLevel());

		Browser.setShowHiddenFiles(false);
		on(at("m1"), KEY_RIGHT);
		on("rock", KEY_RIGHT);
		see("live", "a.mp3", "b.mp3");
		assertFalse(list().contains(".c.mp3"));
	}

	@Test
	public void fileInfoAndLookUpTheVideoOnImdbAndOfdb() throws Exception
	{
		MediaCenterTest.avi(new File(dir, "m1/The.Matrix.avi"), 3);
		start("");
		on(at("m1"), KEY_RIGHT);
		on("The.Matrix.avi", KEY_RIGHT);
		see("Filename: The.Matrix.avi", "Path: " + at("m1"), "Filesize: " + new File(dir, "m1/The.Matrix.avi").length() + " bytes", "AVI-HEADER",
			"Duration: 0:00:03", "Framerate: 1.0", "Number of frames: 3", "Number of streams: 1", "Width: 16", "Height: 12");
		assertEquals(Browser.VM_FILEINFO, b.getViewMode());
		try (LoopbackWeb web = movieSites()) {
			on("Search imdb.com", KEY_RIGHT);
			assertEquals(Browser.VM_IMDB, b.getViewMode());
			readFilm(web, "us.imdb.com/title/tt0133093/");
			assertEquals("GET us.imdb.com/find?s=all&q=The+Matrix ", web.requests.get(0));
			Smc.press(f, KEY_LEFT, KEY_LEFT);
			assertEquals(Browser.VM_FILEINFO, b.getViewMode());
			on("Search ofdb.de", KEY_RIGHT);
			readFilm(web, "www.ofdb.de/film/3785,Matrix");
			assertTrue(web.requests.contains("POST www.ofdb.de/view.php?page=suchergebnis SText=The+Matrix&Kat=All"), web.requests.toString());
		}
	}
}
