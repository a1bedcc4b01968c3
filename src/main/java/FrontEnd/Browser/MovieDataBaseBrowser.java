package FrontEnd.Browser;

import BackEnd.SmcSettings;

import FrontEnd.Common;
import FrontEnd.ListViewer;

import RalneVan.MovieDataBase.Jimdb.Jimdb;
import RalneVan.MovieDataBase.Jofdb.Jofdb;
import RalneVan.MovieDataBase.MovieDataBase;
import RalneVan.MovieDataBase.MovieDataBaseMovie;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * This class handles searching and browsing the result of a query to a movie data base
 * 
 */
public class MovieDataBaseBrowser {

	/**
	 * Shared with lv, which displays it; the search thread, InfoThread and pressLeft refill it in
	 * place so lv keeps showing the current content.
	 */
	private ArrayList<String> list;
	private SmcSettings settings;
	private ActionListener rl;
	private LoadListener ll;
	private boolean results;
	private MovieDataBase mdb;
	private ListViewer lv;
	/**
	 * Any dbtype other than DB_IMDB selects Jofdb in setSearch.
	 */
	public final static int DB_IMDB = 0;
	public final static int DB_OFDB = 1;
	private boolean viewingMovie;
	private boolean topSelect;
	private int dbt;
	/**
	 * Recomputed from the width on every paint; InfoThread wraps plot and synopsis to two less
	 * than this.
	 */
	private int maxLetters;
	/**
	 * Result index saved when details are opened; pressLeft restores it and paintComponent reads
	 * rating, votes, title and image from it.
	 */
	private int selectedMovie;

	/**
	 * Default constructor of the Movie Data Base Browser
	 * 
	 * @param s SmcSettings for this browser
	 * @param repaintListener this ActionListener method will be called when this browser changes and the display needs to be redrawn
	 * @param ll the LoadListener to inform the system, when loading of content from the data base is actually in progress
	 */
	public MovieDataBaseBrowser(SmcSettings s, ActionListener repaintListener, LoadListener ll) {
		settings = s;
		rl = repaintListener;
		list = new ArrayList<String>();
		this.ll = ll;
	}

	/**
	 * Allows to set a new search term to be launched to the selected movie data base
	 * 
	 * @param name to search
	 * @param dbtype data base type
	 */
	public void setSearch(String name, int dbtype) {

		final String n = name;
		dbt = dbtype;

		// A new list and viewer per search, so the previous result list is not reused.
		list = new ArrayList<String>();
		viewingMovie = false;
		topSelect = false;
		lv = new ListViewer("l", new int[] { 0 }, new int[] { 0 }, false, false, list, settings);

		// The query runs off the calling thread. mdb stays null and results false until it
		// finishes, so the key handlers ignore input meanwhile.
		new Thread(new Runnable() {
			public void run() {
				mdb = null;
				results = false;
				ll.setLoading(true);

				try {

					// Repaint right away so the loading state shows before the query blocks.
					rl.actionPerformed(null);

					if (dbt == DB_IMDB)
						mdb = new Jimdb(n);
					else
						mdb = new Jofdb(n);

					// With no hits, results stays false, so navigation keys do nothing while only
					// the "NO RESULTS" line is listed.
					if (mdb.getResults().size() == 0) {
						results = false;
						list.add(settings.getLanguage().getPhrase("NO RESULTS"));
					} else {
						results = true;
						for (int x = 0; x < mdb.getResults().size(); x++) {
							list.add(mdb.getResults().get(x).getName());
						}

						rl.actionPerformed(null);
					}
				} catch (Exception ex) {
					// Errors are only printed. The loading flag is still cleared and a repaint
					// requested below.
					ex.printStackTrace();
				}

				ll.setLoading(false);
				rl.actionPerformed(null);

			}
		}).start();

	}

	/**
	 * Check if a movie is currently being shown
	 * 
	 * @return true if a movie is visible
	 */
	public boolean isViewingMovie() {
		return viewingMovie;
	}

	/**
	 * Call this method to inform the browser that DOWN was pressed to move the selection downwards
	 */
	public void pressDown() {
		if (!results || mdb == null)
			return;

		lv.pressDown();
		topSelect = (lv.getSelectedEntry() == 0);
		rl.actionPerformed(null);
	}

	/**
	 * Call this method to inform the browser that UP was pressed to move the selection upwards
	 */
	public void pressUp() {
		if (!results || mdb == null)
			return;

		lv.pressUp();
		topSelect = (lv.getSelectedEntry() == 0);
		rl.actionPerformed(null);
	}

	/**
	 * Call this method to inform the browser that PG UP was pressed to move the selection upwards by a page
	 */
	public void pressPgUp() {
		if (!results || mdb == null)
			return;

		lv.pressPgUp();
		topSelect = (lv.getSelectedEntry() == 0);
		rl.actionPerformed(null);
	}

	/**
	 * Call this method to inform the browser that PG DOWN was pressed to move the selection downwards by a page
	 */
	public void pressPgDown() {
		if (!results || mdb == null)
			return;

		lv.pressPgDown();
		topSelect = (lv.getSelectedEntry() == 0);
		rl.actionPerformed(null);
	}

	/**
	 * Call this method to inform the browser that RIGHT was pressed to read all information about the selected movie
	 */
	public void pressRight() {
		if (!results || mdb == null)
			return;

		// Details are read on their own thread because readInfo may block on the network.
		if (viewingMovie)
			return;
		else
			new Thread(new InfoThread()).start();
	}

	/**
	 * Call this method to inform the browser that LEFT was pressed to go back from the detail view to the search result
	 */
	public void pressLeft() {
		if (!results || mdb == null)
			return;

		if (!viewingMovie)
			return;

		viewingMovie = false;

		// Refill the same list lv displays, then restore the selection saved when details were
		// opened.
		list.clear();
		for (int x = 0; x < mdb.getResults().size(); x++) {
			list.add(mdb.getResults().get(x).getName());
		}

		lv.setSelectedEntry(selectedMovie);

		rl.actionPerformed(null);
	}

	/**
	 * Thread for asynchronously reading informations from the movie data base and display them in
	 * the display list
	 * 
	 */
	class InfoThread implements Runnable {
		public void run() {

			if (!results)
				return;

			ll.setLoading(true);

			try {

				rl.actionPerformed(null);

				// Saved before the list is cleared, since the selection refers to the result list.
				selectedMovie = lv.getSelectedEntry();

				MovieDataBaseMovie m = mdb.getResults().get(lv.getSelectedEntry());
				m.readInfo();

				// The results stay listed while readInfo runs, and stay if it fails.
				list.clear();

				// Each heading is added only when its section has entries; items are indented by
				// two spaces.
				if (m.getCountries().size() > 0)
					list.add(settings.getLanguage().getPhrase("Countries") + ":");

				for (int x = 0; x < m.getCountries().size(); x++)
					list.add("  " + m.getCountries().get(x));

				if (m.getGenres().size() > 0)
					list.add(settings.getLanguage().getPhrase("Genres") + ":");

				for (int x = 0; x < m.getGenres().size(); x++)
					list.add("  " + m.getGenres().get(x));

				if (m.getActors().size() > 0)
					list.add(settings.getLanguage().getPhrase("Actors") + ":");

				for (int x = 0; x < m.getActors().size(); x++)
					list.add("  " + m.getActors().get(x));

				if (m.getSummary() != null && m.getSummary().length() > 0) {
					list.add(settings.getLanguage().getPhrase("Plot") + ":");
					// Wrap two letters short of the line width to make room for the two-space
					// indent.
					ArrayList<String> plot = splitString(m.getSummary(), maxLetters - 2);
					for (int x = 0; x < plot.size(); x++) {
						list.add("  " + plot.get(x));
					}
				}

				if (m.getSynopsis() != null && m.getSynopsis().length() > 0) {
					list.add(settings.getLanguage().getPhrase("Synopsis") + ":");
					ArrayList<String> synop = splitString(m.getSynopsis(), maxLetters - 2);
					for (int x = 0; x < synop.size(); x++) {
						list.add("  " + synop.get(x));
					}
				}

				// Details start at their first line.
				lv.setSelectedEntry(0);

				// Set only after every line has been added.
				viewingMovie = true;
				topSelect = true;

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			ll.setLoading(false);
			rl.actionPerformed(null);

		}
	};

	/**
	 * This method paints the whole browser
	 * 
	 * @param g2 the graphics context to paint on
	 * @param width of the image to paint in pixels
	 * @param height of the image to paint in pixels
	 */
	public void paintComponent(Graphics2D g2, int width, int height) {

		// Must run before the detail view is built, as InfoThread wraps text with maxLetters.
		maxLetters = getMaxStringLength(g2, width);

		g2.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
		FontMetrics fM = g2.getFontMetrics();
		int entryHeight = fM.getHeight();

		String title = settings.getLanguage().getPhrase("IMDB RESULTS");
		if (dbt == DB_OFDB)
			title = settings.getLanguage().getPhrase("OFDB RESULTS");

		Common.drawBackGround(g2, settings, width, height, title);

		g2.setColor(settings.getSkin().getListFrontColor());

		if (viewingMovie) {

			if (lv != null)
				lv.paint(g2, 0, 7 * entryHeight + 3, width, height - 7 * entryHeight - 13);

			// movie image
			int thumby = (int) (1.5 * entryHeight + 5);
			// The header band is 7 rows high. Title, rating and votes sit in rows 3.5, 4.5 and
			// 5.5, and a square thumbnail five rows tall is 20 px from the right edge. With
			// entryHeight 20 the thumbnail is 100x100 at y=35, the divider is at y=140 and the
			// list starts at y=143.
			int thumbsize = 5 * entryHeight;
			int thumbx = width - 20 - thumbsize;

			g2.setColor(settings.getSkin().getListFrontColor());

			g2.drawLine(0, 7 * entryHeight, width, 7 * entryHeight);

			g2.setColor(settings.getSkin().getListFrontColor());

			// selectedMovie is checked against the current result count before it is used.
			if (mdb != null && mdb.getResults() != null && selectedMovie < mdb.getResults().size()) {

				MovieDataBaseMovie clip = mdb.getResults().get(selectedMovie);

				if (clip != null && clip.getRating() != null)
					g2.drawString(settings.getLanguage().getPhrase("Rating") + ": " + clip.getRating(), 5, (int) (4.5 * entryHeight + 5));

				if (clip != null && clip.getVotes() != null)
					g2.drawString(settings.getLanguage().getPhrase("Votes") + ": " + clip.getVotes(), 5, (int) (5.5 * entryHeight + 5));

				if (clip != null && clip.getName() != null)
					g2.drawString(settings.getLanguage().getPhrase("Title") + ": " + clip.getName(), 5, (int) (3.5 * entryHeight + 5));

				if (clip.getImage() != null)
					drawImage(g2, clip.getImage(), thumbx, thumby, thumbsize, thumbsize);
			}

		} else {
			if (lv != null)
				lv.paint(g2, 0, entryHeight + 3, width, height - entryHeight - 13);
		}
	}

	/**
	 * Computes the maximum number of letters which can be displayed in one line
	 * 
	 * @param g2 Graphics context to use for display
	 * @param width of the image in pixels
	 * @return max. number of letters to display in one line
	 */
	private int getMaxStringLength(Graphics2D g2, int width) {

		g2.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
		FontMetrics fM = g2.getFontMetrics();

		String t = "b";

		// Grows a run of "b" until it is at least as wide as width, so the count is one letter
		// past the last run that fits. It always returns at least 1.
		while (fM.getStringBounds(t, g2).getWidth() < width)
			t += "b";

		return t.length();
	}

	/**
	 * Splits a string into multiple strings - each not longer than a defined string length
	 * 
	 * @param s string to split
	 * @param maxLetters maximum number of characters
	 * @return array with split string pieces
	 */
	private ArrayList<String> splitString(String s, int maxLetters) {

		ArrayList<String> out = new ArrayList<String>();

		// s must not be null. Pieces are split at the last space seen, and that space is dropped.
		// "aa bb cc" with maxLetters 4 gives "aa bb" and "cc". If no space was seen since the last
		// break, the text is cut at x. The remainder is always added, so "" yields one empty
		// piece.
		int lastSpace = -1;
		int lastBreak = 0;

		for (int x = 0; x < s.length(); x++) {

			if (s.charAt(x) == ' ') {
				lastSpace = x;
			}

			if ((x - lastBreak) > maxLetters) {

				if (lastSpace < lastBreak) {
					out.add(s.substring(lastBreak, x));
					lastBreak = x;
				} else {
					out.add(s.substring(lastBreak, lastSpace));

					lastBreak = lastSpace + 1;
				}
			}
		}

		out.add(s.substring(lastBreak));

		return out;
	}

	/**
	 * Draws a buffered image to a Graphics context
	 * 
	 * @param g context
	 * @param img to draw
	 * @param x coordinate of location in pixels
	 * @param y coordinate of location in pixels
	 * @param width of image in pixels
	 * @param height of image in pixels
	 */
	private void drawImage(Graphics g, BufferedImage img, int x, int y, int width, int height) {

		int w = width;
		// Scales to the box width, and to the box height if the result is too tall, keeping the
		// aspect ratio. It then centres the image. A 200x100 image in a 100x100 box is drawn
		// 100x50 at y+25.
		int h = (int) (img.getHeight() * ((double) w / (double) img.getWidth()));

		if (h > height) {

			h = height;
			w = (int) (img.getWidth() * ((double) h / (double) img.getHeight()));
		}

		int xp = (width - w) / 2;
		int yp = (height - h) / 2;

		g.drawImage(img, x + xp, y + yp, w, h, null);
	}

}
