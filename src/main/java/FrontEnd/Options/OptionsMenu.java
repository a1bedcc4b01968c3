/*
 * Builds the settings screen as a list of Option rows, each tying a label to getter and setter
 * lambdas on the settings, the frame or static stores. Left and Right step a value through
 * Option.change, which clamps it and writes it back through the setter. rows, shown by lv, holds
 * the category row plus the options of the chosen category and is rebuilt by updateList. rows2,
 * shown by lv2, is shared by the mixer view (filled by updateMixer) and the repository view
 * (filled by a background thread in showRepository). viewmode routes every key to one of these,
 * and setViewMode reports the view to the frame.
 */
package FrontEnd.Options;

import BackEnd.LanguageFile;
import BackEnd.MediaCenter.MediaResumer.MediaResumer;
import BackEnd.MediaCenter.PlayList;
import BackEnd.MediaCenter.PlayListFactory;
import BackEnd.SmcSettings;

import DataTree.DataTree;

import FrontEnd.Browser.Browser;
import FrontEnd.Common;
import FrontEnd.ListViewer;
import FrontEnd.ListViewerEntry;
import FrontEnd.Main;
import FrontEnd.SmcFrame;
import FrontEnd.SmcSkin;
import FrontEnd.SmcWM.ModuleComponent;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import javax.swing.JComponent;

/**
 * The options screen. View 0 lists the options of one category (Left/Right set a value, Enter runs
 * an entry), view 1 is the mixer, view 2 the skins or languages of the online repository, view 3 About.
 */
public class OptionsMenu extends JComponent implements ModuleComponent
{
	/**
	 * The category numbers 0 to 5 given to add, choice and action are positions in this array, and
	 * category picks which of them updateList shows.
	 */
	private static final String[] CATEGORIES = {"General", "Playlist", "Visual", "Browser", "Online", "Advanced"};
	/**
	 * Index 0 is NO and 1 is YES, matching what b() returns for boolean options.
	 */
	private static final String[] YESNO = {"NO", "YES"};
	private SmcFrame frame;
	private SmcSettings settings;
	private ActionListener rl;
	/**
	 * viewmode is 0 for options, 1 for the mixer, 2 for the repository and 3 for About; paint also
	 * uses it to index its titles.
	 */
	private int viewmode, category;
	/**
	 * skinDownloads decides whether view 2 lists skins or languages; connected turns true only
	 * after the repository list has loaded, and pressEnter downloads only then.
	 */
	private boolean skinDownloads, connected;
	/**
	 * Until findSkins or findLanguages run, each array holds only its built-in entry; the lambdas
	 * read these fields when called, so new arrays take effect without rebuilding the options.
	 */
	private String[] skins = {"Default"}, languages = {"English"}, controls = {};
	private ArrayList<Option> options = new ArrayList<Option>();
	/**
	 * rows holds Option objects, which selected() casts; rows2 holds Row objects, which pressEnter
	 * casts in view 2.
	 */
	private ArrayList<Object> rows = new ArrayList<Object>(), rows2 = new ArrayList<Object>();
	private ListViewer lv, lv2;

	public OptionsMenu(SmcFrame frame)
	{
		this.frame = frame;
		settings = frame.getSettings();
		lv = new ListViewer("lr", new int[]{0, 0}, new int[]{0}, false, false, rows, settings);
		lv2 = new ListViewer("lr", new int[]{0, 0}, new int[]{0}, false, false, rows2, settings);
		// A language name missing from the list gives index -1, which is clamped to 0 so that
		// English shows.
		choice(0, "Language", () -> Math.max(0, Arrays.asList(languages).indexOf(settings.getLanguage().getName())),
				x -> setLanguage(languages[x]));
		add(0, "Always on top", YESNO, () -> b(frame.isAlOnTop()), x -> frame.setAlOnTop(x == 1));
		add(0, "Screensaver time", 0, 120, 1, () -> settings.getScreenSaverTime(), x -> frame.setScreenSaverTime(x));
		action(0, "Show mixer controls", () -> { viewmode = 1; updateMixer(); });
		action(0, "About SMC", () -> viewmode = 3);
		add(1, "Repeat", YESNO, () -> b(SmcSettings.getRepeat()), x -> { SmcSettings.setRepeat(x == 1); frame.updateRndRep(); });
		add(1, "Random", YESNO, () -> b(SmcSettings.getRandom()), x -> { SmcSettings.setRandom(x == 1); frame.updateRndRep(); });
		add(1, "Repeat 1-track playlists", YESNO, () -> b(SmcSettings.getRepeats()), x -> SmcSettings.setRepeats(x == 1));
		add(1, "Include images in playlists", YESNO, () -> b(PlayListFactory.getAddImages()), x -> PlayListFactory.setAddImages(x == 1));
		// An empty skin name counts as Default.
		choice(2, "Skin", () -> Math.max(0, Arrays.asList(skins).indexOf(settings.getSkin().getName().isEmpty() ? "Default" : settings.getSkin().getName())),
				x -> setSkin(skins[x]));
		add(2, "Font size", 8, 60, 1, () -> settings.getFontsize(), x -> { settings.setFontsize(x); frame.updateFontSize(); });
		add(2, "List entry height", 0, 10, 1, () -> settings.getListEntrySize(), x -> settings.setListEntrySize(x));
		add(2, "Minimum icon size", 0, 10, 1, () -> settings.getIconSize(), x -> settings.setIconSize(x));
		add(2, "Force full width selection", YESNO, () -> b(settings.getFullWidthSelection()), x -> settings.setFullWidthSelection(x == 1));
		add(2, "Image show time in seconds", 1, 60, 1, () -> settings.getImageShowTime(), x -> settings.setImageShowTime(x));
		add(3, "Show hidden files", YESNO, () -> b(Browser.getShowHiddenFiles()), x -> { Browser.setShowHiddenFiles(x == 1); frame.getBrowser().updateList(); });
		add(3, "Sort radio favorites by", new String[]{"Number of times played", "Time played"}, () -> b(Browser.getFavoritesByTime()),
				x -> Browser.setFavoritesByTime(x == 1));
		add(3, "Radio favorites size", 1, 100, 1, () -> settings.getFavoriteSize(), x -> settings.setFavoriteSize(x));
		add(4, "Enable online features", YESNO, () -> b(settings.getOnlineFeatures()), x -> { settings.setOnlineFeatures(x == 1); frame.getBrowser().updateList(); });
		action(4, "Update radio stations", () -> frame.updatePresets());
		action(4, "Update SMC", () -> frame.updateSMC());
		action(4, "Download skins", () -> showRepository(true));
		action(4, "Download languages", () -> showRepository(false));
		add(5, "Enable logging", YESNO, () -> b(Main.isLogging()), x -> Main.setLogging(x == 1));
		add(5, "Track history size", 0, 1000, 10, () -> PlayList.getTrackHistory(), x -> PlayList.setTrackHistory(x));
		add(5, "Maximum playlist size", 100, 100000, 100, () -> PlayList.getmaxSize(), x -> PlayList.setmaxSize(x));
		add(5, "Maximum resume history", 0, 1000, 10, () -> MediaResumer.getSize(), x -> MediaResumer.setSize(x));
		// categoryRow is a field initializer, so it already exists here, because field
		// initializers run before the constructor body.
		updateList();
	}

	private static int b(boolean b)
	{
		return b ? 1 : 0;
	}

	private void add(int cat, String label, String[] values, IntSupplier get, IntConsumer set)
	{
		// The values array gives both the labels and the range 0 to length-1, so a YESNO option
		// ranges over 0 to 1.
		options.add(new Option(cat, label, values, 0, values.length - 1, 1, get, set, null));
	}

	/**
	 * a choice among the names that findSkins/findLanguages find
	 */
	private void choice(int cat, String label, IntSupplier get, IntConsumer set)
	{
		// max -1 below min 0 marks a name choice: change then takes its upper bound from names(),
		// and getListEnry takes its text from there.
		options.add(new Option(cat, label, null, 0, -1, 1, get, set, null));
	}

	private void add(int cat, String label, int min, int max, int step, IntSupplier get, IntConsumer set)
	{
		options.add(new Option(cat, label, null, min, max, step, get, set, null));
	}

	private void action(int cat, String label, Runnable r)
	{
		// step 0 and a null get and set are never read, because change returns early for action
		// rows.
		options.add(new Option(cat, label, null, 0, 0, 0, null, null, r));
	}

	class Option implements ListViewerEntry
	{
		int cat, min, max, step;
		String label;
		String[] values;
		IntSupplier get;
		IntConsumer set;
		Runnable action;

		Option(int cat, String label, String[] values, int min, int max, int step, IntSupplier get, IntConsumer set, Runnable action)
		{
			this.cat = cat;
			this.label = label;
			this.values = values;
			this.min = min;
			this.max = max;
			this.step = step;
			this.get = get;
			this.set = set;
			this.action = action;
		}

		/** the names to choose from, for the skin and language rows */
		String[] names()
		{
			// Only the row labelled Skin uses skin names; every other name choice gets the
			// languages.
			return label.equals("Skin") ? skins : languages;
		}

		void change(int d)
		{
			if (action != null)
				return;
			// For example, "Track history size" at 1000 with change(1) gives 1010, which is
			// clamped to 1000; that equals the current value, so the setter is not called.
			int top = max >= min ? max : names().length - 1;
			int v = Math.max(min, Math.min(top, get.getAsInt() + d * step));
			if (v != get.getAsInt())
				set.accept(v);
		}

		@Override
		public String[] getListEnry()
		{
			String v = "";
			// A values row shows its current label translated; a name choice clamps an index left
			// too large by a shorter list; an action row leaves the second column empty.
			if (values != null)
				v = settings.getLanguage().getPhrase(values[get.getAsInt()]);
			else if (max < min)
				v = names()[Math.min(get.getAsInt(), names().length - 1)];
			else if (action == null)
				v = "" + get.getAsInt();
			return new String[]{settings.getLanguage().getPhrase(label), v};
		}

		@Override
		public boolean isNonTabbedEntry()
		{
			return false;
		}

		@Override
		public int getIcon()
		{
			return -1;
		}
	}

	/** the first row: the category */
	private Option categoryRow = new Option(-1, "Option category", CATEGORIES, 0, CATEGORIES.length - 1, 1,
			() -> category, x -> { category = x; updateList(); }, null);

	private void setSkin(String name)
	{
		try {
			// If loading fails, the skin stays as it was, but the frame is still repainted.
			if (name.equals("Default"))
				frame.setSkin(new SmcSkin());
			else
				frame.setSkin(new SmcSkin(new DataTree<String>(new File(Main.getProgrampath() + "skins/" + name + ".display")), name));
		} catch (Exception e) {
			System.out.println("Could not load skin " + name);
		}
		frame.repaint();
	}

	private void setLanguage(String name)
	{
		try {
			// Language names keep their .smclang ending, since find strips only .display, so the
			// file path uses the full name.
			settings.setLanguage(name.equals("English") ? new LanguageFile() : new LanguageFile(new File(Main.getProgrampath() + "languages/" + name)));
		} catch (Exception e) {
			System.out.println("Could not load language " + name);
		}
		// The sms and this menu refresh first, then the browser list is rebuilt with the new
		// phrases.
		frame.getBrowser().getSms().updateLanguage();
		updateLanguage();
		frame.getBrowser().updateList();
	}

	/**
	 * view 2: the skins or languages that the online repository offers
	 */
	private void showRepository(boolean skins)
	{
		skinDownloads = skins;
		viewmode = 2;
		// The list is cleared and connected is reset before the thread starts, so pressing Enter
		// while loading downloads nothing.
		rows2.clear();
		connected = false;
		// The download runs on its own thread; it adds rows2 entries as it reads them and repaints
		// once at the end.
		new Thread(() -> {
			try {
				DataTree<String> rep = new DataTree<String>(new URL("http://downloads.example/smc4/"
						+ (skins ? "skins/SMCSKINS" : "languages/SMCLANGUAGES")));
				for (int x = 0; x < rep.getRoot().getChildrenCount(); x++)
					rows2.add(new Row(new String[]{rep.getRoot().getChild(x).getElement(), ""}));
				connected = true;
			} catch (Exception e) {
				// On failure connected stays false, so this row is never downloaded, and Enter
				// returns to the options instead.
				rows2.add(new Row(new String[]{settings.getLanguage().getPhrase("No connection"), ""}));
			}
			repaint();
		}).start();
	}

	private String[] find(String dir, String ext, String first)
	{
		ArrayList<String> out = new ArrayList<String>();
		out.add(first);
		File[] files = new File(Main.getProgrampath() + dir).listFiles();
		for (int x = 0; files != null && x < files.length; x++)
			if (files[x].getName().endsWith(ext))
				out.add(ext.equals(".display") ? files[x].getName().substring(0, files[x].getName().length() - ext.length()) : files[x].getName());
		// Sorting only the part after the first entry keeps the built-in name on top. For example,
		// a.display, b.display and notes.txt in skins give Default, a, b. A missing folder makes
		// listFiles return null, leaving only the first entry.
		out.subList(1, out.size()).sort(null);
		return out.toArray(new String[0]);
	}

	public void findSkins()
	{
		skins = find("skins", ".display", "Default");
	}

	public void findLanguages()
	{
		languages = find("languages", ".smclang", "English");
	}

	public void updateList()
	{
		rows.clear();
		rows.add(categoryRow);
		for (Option o : options)
			if (o.cat == category)
				rows.add(o);
		repaint();
	}

	public void updateLanguage()
	{
		repaint();
	}

	/**
	 * reads the mixer controls again: name, left and right volume
	 */
	public void updateMixer()
	{
		controls = frame.getmixer().getControls();
		ArrayList<Row> r = new ArrayList<Row>();
		for (String c : controls)
			r.add(new Row(new String[]{c, frame.getmixer().getLeftVolume(c) + "% / " + frame.getmixer().getRightVolume(c) + "%"}));
		// rows2 is replaced only while the mixer is showing, so the repository list is not
		// overwritten.
		if (viewmode == 1) {
			rows2.clear();
			rows2.addAll(r);
		}
		repaint();
	}

	class Row implements ListViewerEntry
	{
		String[] s;

		Row(String[] s)
		{
			this.s = s;
		}

		@Override
		public String[] getListEnry()
		{
			return s;
		}

		@Override
		public boolean isNonTabbedEntry()
		{
			return false;
		}

		@Override
		public int getIcon()
		{
			return -1;
		}
	}

	public int getViewMode()
	{
		return viewmode;
	}

	private void setViewMode(int v)
	{
		viewmode = v;
		frame.setSubViewMode(v);
		repaint();
	}

	public String[] getStringList()
	{
		// Views 1 to 3 all answer from lv2.
		return viewmode == 0 ? lv.getStringList() : lv2.getStringList();
	}

	public int getSelectedEntry()
	{
		return viewmode == 0 ? lv.getSelectedEntry() : lv2.getSelectedEntry();
	}

	private Option selected()
	{
		// rows always holds at least categoryRow, and the clamp keeps the index in range after
		// switching to a category with fewer rows.
		return (Option) rows.get(Math.min(lv.getSelectedEntry(), rows.size() - 1));
	}

	/** sets the volume of the chosen control */
	private void changeVolume(int d)
	{
		if (controls.length == 0)
			return;
		String c = controls[Math.min(lv2.getSelectedEntry(), controls.length - 1)];
		// The new value is the average of the two channels plus d: left 60, right 50 and d 5 give
		// 60.
		frame.getmixer().setVolume(c, (frame.getmixer().getLeftVolume(c) + frame.getmixer().getRightVolume(c)) / 2 + d);
		frame.checkMCVolume();
		// The rows are read again so that the shown percentages are what the mixer now reports.
		updateMixer();
	}

	@Override
	public void pressUp()
	{
		if (viewmode == 1)
			changeVolume(5);
		else
			(viewmode == 0 ? lv : lv2).pressUp();
		repaint();
	}

	@Override
	public void pressDown()
	{
		if (viewmode == 1)
			changeVolume(-5);
		else
			(viewmode == 0 ? lv : lv2).pressDown();
		repaint();
	}

	@Override
	public void pressLeft()
	{
		// Left and Right change values in view 0, move the selection in the mixer (where Up and
		// Down change the volume) and leave the repository in view 2; in About they only repaint.
		if (viewmode == 0)
			selected().change(-1);
		else if (viewmode == 1)
			lv2.pressUp();
		else if (viewmode == 2)
			setViewMode(0);
		repaint();
	}

	@Override
	public void pressRight()
	{
		if (viewmode == 0)
			selected().change(1);
		else if (viewmode == 1)
			lv2.pressDown();
		repaint();
	}

	@Override
	public void pressPgUp()
	{
		(viewmode == 0 ? lv : lv2).pressPgUp();
		repaint();
	}

	@Override
	public void pressPgDown()
	{
		(viewmode == 0 ? lv : lv2).pressPgDown();
		repaint();
	}

	@Override
	public void pressEnter()
	{
		if (viewmode == 0 && selected().action != null) {
			// The selection is reset before the action runs, so a mixer or repository view it
			// opens starts at its first row.
			lv2.setSelectedEntry(0);
			selected().action.run();
			// The action may have changed viewmode, and this call passes the new view to the
			// frame; mixer, About, or a repository without a connection return to view 0 in the
			// last branch.
			setViewMode(viewmode);
		} else if (viewmode == 2 && connected && lv2.getSelectedEntry() < rows2.size()) {
			String name = ((Row) rows2.get(lv2.getSelectedEntry())).s[0];
			if (skinDownloads)
				frame.downloadSkin(name);
			else
				frame.downloadLanguage(name);
		} else if (viewmode != 0)
			setViewMode(0);
	}

	@Override
	public void pressNumber(int n)
	{
	}

	@Override
	public void addRepaintListener(ActionListener rl)
	{
		this.rl = rl;
	}

	@Override
	public void repaint()
	{
		// The repaint is forwarded to the listener with a null event, not done through Swing, and
		// nothing happens until addRepaintListener is called.
		if (rl != null)
			rl.actionPerformed(null);
	}

	@Override
	public boolean hasBorder()
	{
		return true;
	}

	@Override
	public void paint(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		// These titles are indexed by viewmode and must stay in the order 0 to 3.
		String[] titles = {"OPTIONS", "MIXER", skinDownloads ? "SKINS" : "Download languages", "About SMC"};
		Common.drawBackGround(g2, settings, getWidth(), getHeight(), settings.getLanguage().getPhrase(titles[viewmode]));
		int eh = g2.getFontMetrics().getHeight();
		// About writes the version and program path at 3 and 5 font heights down; the other views
		// draw their list below the title, eh+5 pixels from the top.
		if (viewmode == 3) {
			g2.setColor(settings.getSkin().getListFrontColor());
			g2.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
			g2.drawString(Main.VERSION, 10, 3 * eh);
			g2.drawString(Main.getProgrampath(), 10, 5 * eh);
		} else
			(viewmode == 0 ? lv : lv2).paint(g, 0, eh + 5, getWidth(), getHeight() - eh - 5);
	}
}
