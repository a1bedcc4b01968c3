/*
 * Loads every setting from Main.DATABASE on construction, pushes some of them into static state of
 * PlayList, MediaResumer, PlayListFactory, Browser and Main, and writes them all back in
 * saveSettings. Each value is read through typed get helpers that fall back to a default, and the
 * three lists are rebuilt from tree nodes under the settings prefix. The constructor ends by
 * creating the frame's MediaCenter, which reads language phrases back through this object.
 */
package BackEnd;

import BackEnd.MediaCenter.MediaBookmark;
import BackEnd.MediaCenter.MediaCenter;
import BackEnd.MediaCenter.MediaResumer.MediaResumer;
import BackEnd.MediaCenter.PlayList;
import BackEnd.MediaCenter.PlayListFactory;
import BackEnd.MediaCenter.RadioChannel;

import DataTree.ArrayTreeNode;
import DataTree.DataTree;

import FrontEnd.Browser.Browser;
import FrontEnd.Browser.BrowserEntry;
import FrontEnd.Browser.BrowserListener;
import FrontEnd.Main;
import FrontEnd.SmcFrame;
import FrontEnd.SmcSkin;

import java.io.File;
import java.util.ArrayList;

/**
 * All settings, kept in Main.DATABASE below |settings|: one value a key, and the lists folders
 * (paths), favorites (name, url, usage, time) and bookmarks (path, position).
 */
public class SmcSettings
{
	/**
	 * Prefix of every key; get, set and list put it in front of the short name.
	 */
	private static final String S = "|settings|";
	/**
	 * Static, and read through static getters without an instance; each construction reloads them
	 * from the database.
	 */
	private static boolean repeat, random, repeats;
	private SmcFrame frame;
	private SmcSkin skin = new SmcSkin();
	private LanguageFile language = new LanguageFile();
	private final ArrayList<RadioChannel> favoriteChannels = new ArrayList<RadioChannel>();
	private ArrayList<MediaBookmark> bookmarks = new ArrayList<MediaBookmark>();
	private ArrayList<BrowserEntry> rootFolders = new ArrayList<BrowserEntry>();
	private int fontsize, favoriteSize, imageShowTime, listEntrySize, iconSize, screenSaverTime;
	private boolean onlineFeatures, fullWidthSelection;
	private String presetVersion, javaPath;

	public SmcSettings(SmcFrame frame)
	{
		this.frame = frame;
		fontsize = get("fontsize", 20);
		favoriteSize = get("favoritesize", 20);
		// Raised to at least 1, so a stored 0 or a negative value becomes 1.
		imageShowTime = Math.max(1, get("imageshowtime", 5));
		listEntrySize = get("listentrysize", 3);
		iconSize = get("iconsize", 3);
		screenSaverTime = get("screensavertime", 10);
		onlineFeatures = get("onlinefeatures", true);
		fullWidthSelection = get("fullwidthselection", false);
		presetVersion = get("presetversion", "");
		javaPath = get("javapath", "java");
		set("mplayerpath", get("mplayerpath", "mplayer"));
		repeat = get("repeat", false);
		random = get("random", false);
		repeats = get("repeats", false);
		// Each default is the class's current value, so a missing key leaves that static setting
		// as it was.
		PlayList.setTrackHistory(get("trackhistory", PlayList.getTrackHistory()));
		PlayList.setmaxSize(get("maxplaylistsize", PlayList.getmaxSize()));
		MediaResumer.setSize(get("resumesize", MediaResumer.getSize()));
		PlayListFactory.setAddImages(get("addimages", PlayListFactory.getAddImages()));
		Browser.setShowHiddenFiles(get("showhiddenfiles", false));
		Main.setLogging(get("logging", false));
		frame.setAlOnTop(get("alwaysontop", false));
		// An empty name keeps the default skin, and a file that fails to load is reported while
		// the default is kept. The language below works the same way.
		String s = get("skin", "");
		try {
			if (!s.isEmpty())
				skin = new SmcSkin(new DataTree<String>(new File(Main.getProgrampath() + "skins/" + s + ".display")), s);
		} catch (Exception e) {
			System.out.println("Could not load skin " + s);
		}
		s = get("language", "");
		try {
			if (!s.isEmpty())
				language = new LanguageFile(new File(Main.getProgrampath() + "languages/" + s));
		} catch (Exception e) {
			System.out.println("Could not load language " + s);
		}
		for (ArrayTreeNode<String> n : list("folders"))
			rootFolders.add(new BrowserEntry(new File(n.getElement()), n.getElement()));
		// The home folder is added only when the folders node is missing; a saved but empty list
		// stays empty.
		if (Main.DATABASE.getNode(S + "folders") == null)
			rootFolders.add(new BrowserEntry(new File(System.getProperty("user.home")), System.getProperty("user.home")));
		// Each favorite node holds the name, with children for url, usage count and minutes in
		// that order, as saveSettings writes them.
		for (ArrayTreeNode<String> n : list("favorites"))
			favoriteChannels.add(new RadioChannel(n.getElement(), n.getChild(0).getElement(),
					Integer.parseInt(n.getChild(1).getElement()), Long.parseLong(n.getChild(2).getElement())));
		for (ArrayTreeNode<String> n : list("bookmarks"))
			bookmarks.add(new MediaBookmark(new File(n.getElement()), Long.parseLong(n.getChild(0).getElement())));
		// Created last, because MediaCenter reads |settings|mplayerpath, which was written just
		// above with mplayer as its default, and it keeps this object for language phrases.
		frame.setMc(new MediaCenter(this, frame));
	}

	private static String get(String key, String def)
	{
		String v = Main.DATABASE.getKey(S + key);
		return v == null ? def : v;
	}

	/**
	 * A stored value that is not a number, such as abc, gives def.
	 */
	private static int get(String key, int def)
	{
		try {
			return Integer.parseInt(get(key, "" + def));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Boolean.parseBoolean is true only for true in any case, so a stored yes or garbled text
	 * reads as false even where def is true.
	 */
	private static boolean get(String key, boolean def)
	{
		return Boolean.parseBoolean(get(key, "" + def));
	}

	/**
	 * Stores the value's text by concatenation, so a null value is written as the string null.
	 */
	private static void set(String key, Object value)
	{
		Main.DATABASE.setKey(S + key, "" + value);
	}

	/**
	 * @return the entries of the list key (empty where it is missing)
	 */
	private static ArrayList<ArrayTreeNode<String>> list(String key)
	{
		ArrayList<ArrayTreeNode<String>> out = new ArrayList<ArrayTreeNode<String>>();
		ArrayTreeNode<String> n = Main.DATABASE.getNode(S + key);
		for (int x = 0; n != null && x < n.getChildrenCount(); x++)
			out.add(n.getChild(x));
		return out;
	}

	/**
	 * @return the list key, emptied (saveSettings has set the values before, so |settings exists)
	 */
	private static ArrayTreeNode<String> newList(String key)
	{
		// Removing the old node first keeps repeated saves from appending the same entries again.
		if (Main.DATABASE.getNode(S + key) != null)
			Main.DATABASE.removeNode(Main.DATABASE.getNode(S + key));
		return Main.DATABASE.addNode("|settings", key);
	}

	public void setUpBrowser(BrowserListener bl)
	{
		Browser browser = new Browser(rootFolders, getFavoriteChannels(), this, bl);
		// Read here rather than in the constructor, after the Browser exists.
		Browser.setFavoritesByTime(get("favoritesbytime", false));
		frame.setBrowser(browser);
	}

	/**
	 * Copies every field and the static settings of the other classes into the database and
	 * rebuilds the three lists; it does not write the database file itself. English is stored as
	 * an empty language, so the constructor keeps its default LanguageFile.
	 */
	public void saveSettings()
	{
		set("fontsize", fontsize);
		set("favoritesize", favoriteSize);
		set("imageshowtime", imageShowTime);
		set("listentrysize", listEntrySize);
		set("iconsize", iconSize);
		set("screensavertime", screenSaverTime);
		set("onlinefeatures", onlineFeatures);
		set("fullwidthselection", fullWidthSelection);
		set("presetversion", presetVersion);
		set("javapath", javaPath);
		set("repeat", repeat);
		set("random", random);
		set("repeats", repeats);
		set("trackhistory", PlayList.getTrackHistory());
		set("maxplaylistsize", PlayList.getmaxSize());
		set("resumesize", MediaResumer.getSize());
		set("addimages", PlayListFactory.getAddImages());
		set("showhiddenfiles", Browser.getShowHiddenFiles());
		set("favoritesbytime", Browser.getFavoritesByTime());
		set("logging", Main.isLogging());
		set("alwaysontop", frame.isAlOnTop());
		set("skin", skin.getName());
		set("language", language.getName().equals("English") ? "" : language.getName());
		ArrayTreeNode<String> n = newList("folders");
		// Each folder is saved as the path of its entry's first file, which the constructor reads
		// back as both the file and the name.
		for (BrowserEntry e : rootFolders)
			Main.DATABASE.addNode(n, e.getF().get(0).getPath());
		n = newList("favorites");
		for (RadioChannel c : favoriteChannels) {
			ArrayTreeNode<String> f = Main.DATABASE.addNode(n, c.getName());
			Main.DATABASE.addNode(f, c.getUrl());
			Main.DATABASE.addNode(f, "" + c.getUsage());
			Main.DATABASE.addNode(f, "" + c.getTime());
		}
		n = newList("bookmarks");
		// Each bookmark is saved as a path node whose only child is its position.
		for (MediaBookmark b : bookmarks)
			Main.DATABASE.addNode(Main.DATABASE.addNode(n, b.getF().getPath()), "" + b.getPosition());
	}

	public SmcSkin getSkin()
	{
		return skin;
	}

	public void setSkin(SmcSkin s)
	{
		skin = s;
	}

	public LanguageFile getLanguage()
	{
		return language;
	}

	public void setLanguage(LanguageFile lf)
	{
		language = lf;
	}

	public int getFontsize()
	{
		return fontsize;
	}

	public void setFontsize(int fontsize)
	{
		this.fontsize = fontsize;
	}

	/**
	 * Returns the live list, which the Browser also receives, so changes made there are what
	 * saveSettings writes.
	 */
	public ArrayList<RadioChannel> getFavoriteChannels()
	{
		return favoriteChannels;
	}

	public int getFavoriteSize()
	{
		return favoriteSize;
	}

	public void setFavoriteSize(int favoriteSize)
	{
		this.favoriteSize = favoriteSize;
	}

	public ArrayList<MediaBookmark> getBookmarks()
	{
		return bookmarks;
	}

	public void addBookmark(File f, long position)
	{
		// Appends without checking, so the same file and position can be kept twice.
		bookmarks.add(new MediaBookmark(f, position));
	}

	public boolean getOnlineFeatures()
	{
		return onlineFeatures;
	}

	public void setOnlineFeatures(boolean onlineFeatures)
	{
		this.onlineFeatures = onlineFeatures;
	}

	public int getImageShowTime()
	{
		return imageShowTime;
	}

	public void setImageShowTime(int imageShowTime)
	{
		this.imageShowTime = imageShowTime;
	}

	public String getPresetVersion()
	{
		return presetVersion;
	}

	public void setPresetVersion(String v)
	{
		presetVersion = v;
	}

	public int getListEntrySize()
	{
		return listEntrySize;
	}

	public void setListEntrySize(int listEntrySize)
	{
		this.listEntrySize = listEntrySize;
	}

	public int getIconSize()
	{
		return iconSize;
	}

	public void setIconSize(int iconSize)
	{
		this.iconSize = iconSize;
	}

	public boolean getFullWidthSelection()
	{
		return fullWidthSelection;
	}

	public void setFullWidthSelection(boolean fullWidthSelection)
	{
		this.fullWidthSelection = fullWidthSelection;
	}

	public String getJavaPath()
	{
		return javaPath;
	}

	/**
	 * @return the idle time in minutes before the screensaver starts, 0 for none
	 */
	public int getScreenSaverTime()
	{
		return screenSaverTime;
	}

	public void setScreenSaverTime(int x)
	{
		screenSaverTime = x;
	}

	/**
	 * Static: one value for the whole program, not one per instance.
	 */
	public static boolean getRepeat()
	{
		return repeat;
	}

	public static void setRepeat(boolean r)
	{
		repeat = r;
	}

	public static boolean getRandom()
	{
		return random;
	}

	public static void setRandom(boolean r)
	{
		random = r;
	}

	public static boolean getRepeats()
	{
		return repeats;
	}

	public static void setRepeats(boolean r)
	{
		repeats = r;
	}
}
