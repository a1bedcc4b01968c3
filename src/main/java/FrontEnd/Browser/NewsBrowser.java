package FrontEnd.Browser;

import BackEnd.SmcSettings;

import FrontEnd.Common;
import FrontEnd.ListViewer;

import RalneVan.JRss.JRss;
import RalneVan.JRss.JRssNewsEntry;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * This class draws a list of news entries
 * 
 */
public class NewsBrowser {

	/**
	 * desc and entries are the lists displayed by lvbottom and lvtop. They are only cleared and
	 * refilled, never replaced, so both viewers keep showing the current data.
	 */
	private ArrayList<String> desc;
	private ArrayList<JRssNewsEntry> entries;
	private ListViewer lvtop;
	private ListViewer lvbottom;
	private JRss feed;
	private SmcSettings settings;
	private ActionListener rl;
	private LoadListener ll;
	private int maxLetters;
	private BrowserListener bl;
	private boolean visible;

	/**
	 * Default constructor for a NewsBrowser
	 * 
	 * @param settings SmcSettings for the news browser
	 * @param repaintListener this ActionListener will be informed, when the news browser was changed and has to be repainted
	 * @param ll the LoadListener will be informed, when the Newsbrowser is loading content from an online feed
	 * @param bl the BrowserListener will be notified, when the help text should be updated
	 */
	public NewsBrowser(SmcSettings settings, ActionListener repaintListener, LoadListener ll, BrowserListener bl) {

		desc = new ArrayList<String>();
		entries = new ArrayList<JRssNewsEntry>();

		lvtop = new ListViewer("l", new int[] { 0 }, new int[] { 0 }, false, false, entries, settings);
		lvbottom = new ListViewer("l", new int[] { 0 }, new int[] { 0 }, false, false, desc, settings);

		this.settings = settings;
		this.rl = repaintListener;
		this.ll = ll;
		this.bl = bl;

		feed = null;
		visible = false;
		// Used for wrapping until lvbottom reports a positive line length.
		maxLetters = 20;
	}

	/**
	 * Loads a RSS news feed from a URL
	 * 
	 * @param url to load
	 */
	public void setFeed(final String url) {

		new Thread(new Runnable() {
			public void run() {

				ll.setLoading(true);

				try {

					// Old entries are dropped and a repaint is requested before the feed is
					// fetched.
					entries.clear();
					desc.clear();
					rl.actionPerformed(null);

					feed = new JRss(url);

					for (int x = 0; x < feed.getResults().size(); x++)
						entries.add(feed.getResults().get(x));

					// The top list starts at the first entry, and its description is shown at
					// once.
					lvtop.setSelectedEntry(0);

					showInfo(0);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

				ll.setLoading(false);

				// The help text is refreshed only while the browser is on screen.
				if (visible)
					bl.updateHelp();

				rl.actionPerformed(null);
			}

		}).start();

	}

	/**
	 * This method returns true, if the news browser is currently visible on screen
	 * 
	 * @return true if news browser is visible
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets the visibility of the news browser
	 * 
	 * @param visible true if the news browser is shown on screen
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * This method shows some info about the news entry e
	 * 
	 * @param e news entry to show information about
	 */
	public void showInfo(int e) {

		desc.clear();

		// Wraps at lvbottom's own line length once it has one; otherwise the last known value is
		// kept.
		if (lvbottom.getMaxLetters() > 0)
			maxLetters = lvbottom.getMaxLetters();

		// A feed with no entries (or none loaded yet) has nothing to show.
		if (e < 0 || e >= entries.size())
			return;

		ArrayList<String> d = splitString(entries.get(e).getDescription(), maxLetters);

		// The date, when present, is the first description line.
		if (!entries.get(e).getDate().isEmpty())
			desc.add(entries.get(e).getDate());

		for (int x = 0; x < d.size(); x++)
			desc.add(d.get(x));

		lvbottom.setSelectedEntry(0);

		// load thumbnail

		final int ent = e;

		// Each call starts a thumbnail load on its own thread and repaints when it returns, so
		// navigation does not wait for images.
		new Thread() {
			public void run() {

				entries.get(ent).loadThumb();

				rl.actionPerformed(null);
			}
		}.start();
	}

	/**
	 * Call this method to inform, that the up button was pressed
	 */
	public void pressUp() {

		lvtop.pressUp();
		showInfo(lvtop.getSelectedEntry());
		rl.actionPerformed(null);
	}

	/**
	 * Call this method to inform, that the down button was pressed
	 */
	public void pressDown() {

		lvtop.pressDown();
		showInfo(lvtop.getSelectedEntry());
		rl.actionPerformed(null);
	}

	/**
	 * Call this method to inform, that the page down button was pressed
	 */
	public void pressPageDown() {

		lvtop.pressPgDown();
		showInfo(lvtop.getSelectedEntry());
		rl.actionPerformed(null);
	}

	/**
	 * Call this method to inform, that the page up button was pressed
	 */
	public void pressPageUp() {

		lvtop.pressPgUp();
		showInfo(lvtop.getSelectedEntry());
		rl.actionPerformed(null);
	}

	/**
	 * Call this method to inform, that the right button was pressed
	 */
	public void pressRight() {

		// RIGHT scrolls the description, not the entry list.
		lvbottom.pressDown();
		rl.actionPerformed(null);
	}

	/**
	 * Paints the news browser
	 * 
	 * @param g2  Graphics object to paint on
	 * @param width of area to paint
	 * @param height of area to paint
	 */
	public void paint(Graphics2D g2, int width, int height) {

		g2.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
		FontMetrics fM = g2.getFontMetrics();
		int entryHeight = fM.getHeight();

		Common.drawBackGround(g2, settings, width, height, settings.getLanguage().getPhrase("NEWS"));

		// The title row takes one entry height. The top half lists entries. The bottom half shows
		// the thumbnail in its left third and the description in the right two thirds. With height
		// 600 and entryHeight 20, both halves are 290 px and the bottom starts at y=310.
		int h = height - entryHeight;

		lvtop.paint(g2, 0, entryHeight, width, h / 2);
		lvbottom.paint(g2, width / 3, h / 2 + entryHeight, 2 * width / 3, h / 2);

		// The selection is checked against entries, which can still be empty while a feed loads.
		if (lvtop.getSelectedEntry() < entries.size() && entries.get(lvtop.getSelectedEntry()).getThumb() != null)
			drawImage(g2, entries.get(lvtop.getSelectedEntry()).getThumb(), 0, h / 2 + entryHeight, width / 3, h / 2);

		g2.setColor(settings.getSkin().getListFrontColor());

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
		// Fits the image into the box with its aspect ratio kept, then centres it. A 100x200 image
		// in a 100x100 box is drawn 50x100 at x+25.
		int h = (int) (img.getHeight() * ((double) w / (double) img.getWidth()));

		if (h > height) {

			h = height;
			w = (int) (img.getWidth() * ((double) h / (double) img.getHeight()));
		}

		int xp = (width - w) / 2;
		int yp = (height - h) / 2;

		g.drawImage(img, x + xp, y + yp, w, h, null);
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

		// Breaks after the last space once a line exceeds maxLetters, dropping that space. "aa bb
		// cc" with maxLetters 4 gives "aa bb" and "cc". The remainder is always added.
		ArrayList<String> out = new ArrayList<String>();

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
}
