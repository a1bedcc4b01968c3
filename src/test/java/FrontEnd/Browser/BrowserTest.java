/*
 * Drives the media browser through SmcFrame's key listener and checks what it lists, using the
 * BrowserDriver helpers. It covers sorting and hidden files, reads made under updateLock, and a
 * long list rebuilt while it is read. It also covers file info, IMDb and OFDb lookups, searches
 * typed on the number keys, radio groups and favourites, news feeds, playlists and bookmarks.
 * LoopbackWeb serves the web pages from maps and records each request as method, address and body,
 * which the assertions compare.
 */
package FrontEnd.Browser;

import static BackEnd.KeyBoardSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import BackEnd.MediaCenter.MediaBookmark;
import BackEnd.MediaCenter.MediaCenterTest;

import FrontEnd.Smc;
import FrontEnd.SmcFrame;

import RalneVan.LoopbackWeb;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.Test;

/**
 * The media browser's jobs, driven through SmcFrame's key listener.
 */
public class BrowserTest extends BrowserDriver
{
	/**
	 * A film page shaped like IMDb's title page, ending in the star-box link whose title holds the
	 * vote count and average.
	 */
	static final String STAR_BOX = "<body id=\"styleguide-v2\" class=\"fixed\">\n<div id=\"wrapper\">\n<div id=\"pagecontent\">\n"
		+ "<div id=\"content-2-wide\" class=\"redesign\">\n<div id=\"main\">\n<div class=\"article title-overview\" >\n<div>\n"
		+ "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" id=\"title-overview-widget-layout\">\n<tr>\n<div class=\"star-box\">\n"
		+ "<a href=\"ratings\" title='12 IMDb users have given an average vote of 8.7/10'>12</a>\n</div>\n";
	/**
	 * A search result with one title link to tt0133093, the address STAR_BOX is served at.
	 */
	static final String FOUND = "<head>\n<title>IMDb Search</title>\n</head>\n<body>\n<td><a href=\"/title/tt0133093/\">The Matrix</a> (1999)</td>\n</body>\n";

	/** The pages of IMDb and OFDb for the film "The Matrix". */
	static LoopbackWeb movieSites() throws Exception
	{
		// Both query spellings are served: "The+Matrix" from the file name and "MATRIX" typed on
		// the keys. OFDb's search address answers the POST that the tests assert.
		return new LoopbackWeb(Map.of("us.imdb.com/find?s=all&q=The+Matrix", FOUND, "us.imdb.com/find?s=all&q=MATRIX", FOUND,
			"us.imdb.com/title/tt0133093/", STAR_BOX,
			"www.ofdb.de/view.php?page=suchergebnis", "<html>\n<body>\n<a href=\"film/3785,Matrix\"><font size=\"1\">Matrix</font> (1999)</a>\n</body>\n",
			"www.ofdb.de/film/3785,Matrix", "<html>\n<head>\n<title>OFDb - Matrix (1999)</title>\n</head>\n<body>\nNote: 8.50 &nbsp;&#8226;&nbsp; Stimmen: 34 &nbsp;\n</body>\n"));
	}

	/** Presses RIGHT in the movie database browser until the film's page is read and shown. */
	void readFilm(LoopbackWeb web, String page) throws Exception
	{
		// RIGHT is pressed every 300 ms until the film page has been requested, at most 100 times
		// (about 30 s).
		for (int i = 0; i < 100 && !web.requests.stream().anyMatch(r -> r.startsWith("GET " + page)); i++) {
			Smc.press(f, KEY_RIGHT);
			Thread.sleep(300);
		}
		Smc.waitFor(b::isMDBViewingMovie);
	}

	@Test
	public void browseSortedWithHiddenFilesOpenAndGoBack() throws Exception
	{
		// Sizes of 10, 300 and 20 bytes let the size sort be checked: ascending gives b, .c, a.
		file(new File(dir, "m1/rock/b.mp3"), 10);
		file(new File(dir, "m1/rock/a.mp3"), 300);
		file(new File(dir, "m1/rock/.c.mp3"), 20);
		file(new File(dir, "m1/rock/notes.txt"), 5);
		file(new File(dir, "m1/rock/live/x.mp3"), 1);
		// Hidden files are shown for the first pass and turned off for the second.
		start("1|showhiddenfiles\n2|true\n");
		on(at("m1"), KEY_RIGHT);
		on("rock", KEY_RIGHT);
		// folders first; hidden files shown; no other files
		see("live", ".c.mp3", "a.mp3", "b.mp3");
		assertEquals(4, list().size());
		// The first press sorts by size ascending (10, 20, 300 bytes); the second reverses it.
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
		// Going back selects the folder just left, not the first entry.
		assertEquals("rock", list().get(b.getSelectedIndex()));
		Smc.press(f, KEY_LEFT);
		see(at("m1"), at("m2"));
		assertTrue(b.isTopLevel());

		// Set through a static setter, so the change shows at the next listing of rock.
		Browser.setShowHiddenFiles(false);
		on(at("m1"), KEY_RIGHT);
		on("rock", KEY_RIGHT);
		see("live", "a.mp3", "b.mp3");
		assertFalse(list().contains(".c.mp3"));

		// the list and its selected entry are read under the lock that its rebuild holds
		b.updateLock.lock();
		FutureTask<String[]> read = new FutureTask<String[]>(b::getStringList);
		FutureTask<BrowserEntry> selected = new FutureTask<BrowserEntry>(b::getSelectedEntry);
		new Thread(read).start();
		new Thread(selected).start();
		Thread.sleep(300);
		assertFalse(read.isDone());
		assertFalse(selected.isDone());
		b.updateLock.unlock();
		assertEquals(3, read.get().length);
		assertTrue(selected.get().getFilename().endsWith("live"));

		// in an empty folder Right and Enter open nothing, Delete removes nothing
		new File(dir, "m2/empty").mkdirs();
		// Two LEFTs go from rock back up to the media folder list.
		Smc.press(f, KEY_LEFT, KEY_LEFT);
		on(at("m2"), KEY_RIGHT);
		on("empty", KEY_RIGHT);
		Smc.waitFor(() -> list().isEmpty());
		// None of these keys may change the empty listing or throw.
		Smc.press(f, KEY_RIGHT, KEY_ACTION, KEY_REMOVE);
		assertTrue(list().isEmpty());
	}

	@Test
	public void aListBeingRebuiltIsShownWhole() throws Exception
	{
		// 3000 stations make the rebuild long enough to be read while it runs.
		StringBuilder presets = new StringBuilder();
		for (int i = 0; i < 3000; i++)
			presets.append("0|FM " + i + "\n1|http://radio.example/" + i + "\n");
		Smc.write(dir, "presets.smc", presets.toString());
		start("");
		on("Radio", KEY_RIGHT);
		see("FM 0", "FM 1");
		int last = list().size() - 1;
		// updateList(last) selects the last entry. The 40 further rebuilds are each read for 50
		// ms, and the selected entry must stay FM 2999 throughout, never a half-built list.
		b.updateList(last);
		Smc.waitFor(() -> b.getSelectedEntry().getFilename().equals("FM 2999"));
		for (int i = 0; i < 40; i++) {
			b.updateList(last);
			for (long end = System.currentTimeMillis() + 50; System.currentTimeMillis() < end;)
				assertEquals("FM 2999", b.getSelectedEntry().getFilename());
		}
	}

	@Test
	public void fileInfoAndLookUpTheVideoOnImdbAndOfdb() throws Exception
	{
		MediaCenterTest.avi(new File(dir, "m1/The.Matrix.avi"), 3);
		start("");
		on(at("m1"), KEY_RIGHT);
		on("The.Matrix.avi", KEY_RIGHT);
		// Three frames at a frame rate of 1.0 give the duration 0:00:03.
		see("Filename: The.Matrix.avi", "Path: " + at("m1"), "Filesize: " + new File(dir, "m1/The.Matrix.avi").length() + " bytes", "AVI-HEADER",
			"Duration: 0:00:03", "Framerate: 1.0", "Number of frames: 3", "Number of streams: 1", "Width: 16", "Height: 12");
		assertEquals(Browser.VM_FILEINFO, b.getViewMode());
		try (LoopbackWeb web = movieSites()) {
			on("Search imdb.com", KEY_RIGHT);
			assertEquals(Browser.VM_IMDB, b.getViewMode());
			readFilm(web, "us.imdb.com/title/tt0133093/");
			// The query comes from the file name: the dots of The.Matrix become spaces, sent as +.
			assertEquals("GET us.imdb.com/find?s=all&q=The+Matrix ", web.requests.get(0));
			// LEFT twice leaves the film page and the results, back to file info.
			Smc.press(f, KEY_LEFT, KEY_LEFT);
			assertEquals(Browser.VM_FILEINFO, b.getViewMode());
			on("Search ofdb.de", KEY_RIGHT);
			readFilm(web, "www.ofdb.de/film/3785,Matrix");
			// OFDb is searched with a POST whose body is SText and Kat=All.
			assertTrue(web.requests.contains("POST www.ofdb.de/view.php?page=suchergebnis SText=The+Matrix&Kat=All"), web.requests.toString());
		}
	}

	@Test
	public void searchTypedWithTheNumberKeysInOneFolderAndOnImdbAndOfdb() throws Exception
	{
		file(new File(dir, "m1/Live at home/a.mp3"), 1);
		file(new File(dir, "m1/rock/live.mp3"), 1);
		file(new File(dir, "m2/live.ogg"), 1);
		start("", "--ofdb");
		on("Search", KEY_RIGHT);
		on("Search media", KEY_RIGHT);
		assertEquals(Browser.VM_SEARCH, b.getViewMode());
		// L I V E, each letter tapped on its key; a wrong A taken back
		Smc.press(f, KEY_FIVE, KEY_FIVE, KEY_FIVE, KEY_FOUR, KEY_FOUR, KEY_FOUR, KEY_EIGHT, KEY_EIGHT, KEY_EIGHT, KEY_THREE, KEY_THREE,
			KEY_TWO, KEY_LEFT);
		// Presses per key: 5 three times L, 4 three times I, 8 three times V, 3 twice E; the one
		// press of 2 gave an A that LEFT took back.
		assertEquals("LIVE", b.getSms().getText());
		// the folder: <All>, then m1
		Smc.press(f, KEY_ACTION, KEY_RIGHT, KEY_ACTION);
		// The match ignores case and takes both a folder and a file in m1; m2's live.ogg is
		// outside the chosen folder.
		see("Live at home", "live.mp3");
		assertEquals(2, list().size());
		Smc.press(f, KEY_LEFT);
		see("Searchresults (LIVE)");

		on("Search", KEY_RIGHT);
		on("Search imdb.com", KEY_RIGHT);
		try (LoopbackWeb web = movieSites()) {
			// 6 M, 2 A, 8 T, 7 three times R, 4 three times I, 9 twice X: MATRIX, sent as typed in
			// capitals.
			Smc.press(f, KEY_SIX, KEY_TWO, KEY_EIGHT, KEY_SEVEN, KEY_SEVEN, KEY_SEVEN, KEY_FOUR, KEY_FOUR, KEY_FOUR, KEY_NINE, KEY_NINE, KEY_ACTION);
			assertEquals(Browser.VM_IMDB, b.getViewMode());
			readFilm(web, "us.imdb.com/title/tt0133093/");
			assertEquals("GET us.imdb.com/find?s=all&q=MATRIX ", web.requests.get(0));
			Smc.press(f, KEY_LEFT, KEY_LEFT);
			on("Search ofdb.de", KEY_RIGHT);
			Smc.press(f, KEY_SIX, KEY_TWO, KEY_EIGHT, KEY_SEVEN, KEY_SEVEN, KEY_SEVEN, KEY_FOUR, KEY_FOUR, KEY_FOUR, KEY_NINE, KEY_NINE, KEY_ACTION);
			readFilm(web, "www.ofdb.de/film/3785,Matrix");
			assertTrue(web.requests.contains("POST www.ofdb.de/view.php?page=suchergebnis SText=MATRIX&Kat=All"), web.requests.toString());
		}
	}

	@Test
	public void aFilmPageThatCannotBeReadLeavesTheResults() throws Exception
	{
		start("");
		on("Search", KEY_RIGHT);
		on("Search imdb.com", KEY_RIGHT);
		// A mutable map, so the film page can be swapped for one that fails to read.
		Map<String, String> pages = new ConcurrentHashMap<String, String>(Map.of("us.imdb.com/find?s=all&q=MATRIX", FOUND, "us.imdb.com/title/tt0133093/", STAR_BOX));
		try (LoopbackWeb web = new LoopbackWeb(pages)) {
			Smc.press(f, KEY_SIX, KEY_TWO, KEY_EIGHT, KEY_SEVEN, KEY_SEVEN, KEY_SEVEN, KEY_FOUR, KEY_FOUR, KEY_FOUR, KEY_NINE, KEY_NINE, KEY_ACTION);
			readFilm(web, "us.imdb.com/title/tt0133093/");
			Smc.press(f, KEY_LEFT);
			BufferedImage results = settled();
			// a canonical link without its closing slash: reading the page throws
			pages.put("us.imdb.com/title/tt0133093/", "<html>\n<head>\n<link rel=\"canonical\" href=\"http://www.imdb.com/title/tt0133093\">\n</head>\n</html>\n");
			// Only requests made after this count are checked for the new film page request.
			int read = web.requests.size();
			Smc.press(f, KEY_RIGHT);
			Smc.waitFor(() -> web.requests.subList(read, web.requests.size()).contains("GET us.imdb.com/title/tt0133093/ "));
			// The failed read must leave the results on screen, exactly as painted before.
			assertTrue(same(results, settled()));
			assertFalse(b.isMDBViewingMovie());
		}
	}

	@Test
	public void radioGroupsStationsUserChannelsAndFavouritesByTime() throws Exception
	{
		// "Rock" is followed by a station of its own and so becomes a group; "Jazz FM" is followed
		// by its address and stays a lone station.
		Smc.write(dir, "presets.smc", "0|Rock\n1|Rock FM\n2|http://radio.example/rock\n0|Jazz FM\n1|http://radio.example/jazz\n");
		Smc.write(dir, "userpresets.smc", "0|My FM\n1|http://radio.example/mine\n");
		// With favoritesbytime on, New FM (1, 300) comes before Old FM (5, 100), and Unused FM (0,
		// 0) is not listed.
		start("1|favoritesbytime\n2|true\n1|favorites\n2|Old FM\n3|http://radio.example/old\n3|5\n3|100\n"
			+ "2|New FM\n3|http://radio.example/new\n3|1\n3|300\n2|Unused FM\n3|http://radio.example/unused\n3|0\n3|0\n");
		on("Radio", KEY_RIGHT);
		see("Favorite Channels", "User Channels", "Rock", "Jazz FM");
		on("Rock", KEY_RIGHT);
		see("Rock FM");
		Smc.press(f, KEY_LEFT);
		on("User Channels", KEY_RIGHT);
		see("My FM");
		Smc.press(f, KEY_LEFT);
		on("Favorite Channels", KEY_RIGHT);
		see("New FM", "Old FM");
		assertEquals(2, list().size());
		on("New FM", KEY_REMOVE);
		see("Old FM");
		assertEquals(1, list().size());
		// Three favourites were saved and one is removed, so the settings keep two, Unused FM
		// among them.
		assertEquals(2, f.getSettings().getFavoriteChannels().size());
	}

	@Test
	public void newsFeedItemsAndArticle() throws Exception
	{
		Smc.write(dir, "news.smc", "0|World\n1|Daily\n2|http://news.example/daily.xml\n1|Empty\n2|http://news.example/empty.xml\n");
		start("");
		// The first item's description is repeated 12 times, so the article has text to scroll.
		try (LoopbackWeb web = new LoopbackWeb(Map.of("news.example/daily.xml", "<?xml version=\"1.0\"?>\n<rss version=\"2.0\">\n<channel>\n"
			+ "<item>\n<title>Cup won</title>\n<description>" + "The home team won the cup and the town cheered all night long. ".repeat(12)
			+ "</description>\n</item>\n<item>\n<title>Rain</title>\n<description>Rain all week.</description>\n</item>\n</channel>\n</rss>\n",
			"news.example/empty.xml", "<?xml version=\"1.0\"?>\n<rss version=\"2.0\">\n<channel>\n</channel>\n</rss>\n"))) {
			on("News", KEY_RIGHT);
			on("World", KEY_RIGHT);
			on("Daily", KEY_RIGHT);
			Smc.waitFor(() -> web.requests.contains("GET news.example/daily.xml "));
			assertEquals(Browser.VM_NEWS, b.getViewMode());
			assertTrue(changes(KEY_DOWN), "the second item");
			assertTrue(changes(KEY_UP), "the first item");
			assertTrue(changes(KEY_RIGHT), "the article scrolls");
			Smc.press(f, KEY_LEFT);
			see("Daily");
			// a feed with no items: the keys move nothing
			on("Empty", KEY_RIGHT);
			Smc.waitFor(() -> web.requests.contains("GET news.example/empty.xml "));
			settled();
			Smc.press(f, KEY_DOWN, KEY_UP, KEY_PAGE_DOWN, KEY_PAGE_UP);
			assertEquals(Browser.VM_NEWS, b.getViewMode());
		}
	}

	@Test
	public void savedPlaylistsBookmarksAndLoadedImages() throws Exception
	{
		File song = MediaCenterTest.wav(new File(dir, "m1/song.wav"), 1);
		Smc.write(dir, "playlists/mine.smcpl", "0|" + song + "\n");
		// A zero-byte image listed in .smcimages is enough for the "Loaded images" entry.
		Smc.write(dir, ".smcimages", "0|" + file(new File(dir, "m1/p.jpg"), 0) + "\n");
		start("1|bookmarks\n2|" + song + "\n3|61\n");
		on("Saved Playlists", KEY_RIGHT);
		on("mine", KEY_ACTION);
		// The saved playlist must become the media center's only list, holding the song.
		Smc.waitFor(() -> f.getMc().getListCount() == 1 && f.getMc().getActiveList().get(0).getFullName().equals(song.getPath()));
		Smc.press(f, KEY_LEFT);
		on("Bookmarks", KEY_RIGHT);
		// The bookmark's line is its MediaBookmark text for the song at 61.
		on(new MediaBookmark(song, 61).toString(), KEY_REMOVE);
		Smc.waitFor(() -> list().isEmpty());
		// Removing the bookmark in the browser also removes it from the settings.
		assertTrue(f.getSettings().getBookmarks().isEmpty());
		Smc.press(f, KEY_LEFT);
		on("Loaded images", KEY_RIGHT);
		assertEquals(SmcFrame.VM_IMAGE, f.getViewMode());
		// Opening loaded images switches the frame to the image view, and the browser leaves its
		// top menu.
		assertFalse(list().contains("Bookmarks"));
	}
}
