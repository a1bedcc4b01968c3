/*
 * Holds the theme's colours, border widths and pictures, starting from built-in values. The
 * DataTree constructor first runs the default constructor, then overrides each value whose
 * "|"-prefixed key is present, loading pictures from the program path plus "skins/". Border
 * pictures are cut into nine parts for drawing frames. Scaled pictures come from a cache keyed by
 * picture and target size. The set*Size methods must be called first, or the scaled getters return
 * null.
 */
package FrontEnd;

import DataTree.DataTree;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
 * The theme: colours, border widths and pictures. A skins/&lt;name&gt;.display tree holds one key a
 * value ("|listfront" = "#ffffff"); pictures are paths below skins/, the keys "icons" and
 * "helpbuttons" list them in index order. What it leaves out keeps the default.
 */
public class SmcSkin
{
	private String name = "";
	private Color listFront = Color.WHITE, listBack = new Color(20, 24, 40), topFont = Color.WHITE;
	private Color mainBack = new Color(36, 42, 66), modFront = Color.WHITE, select = new Color(60, 90, 160);
	private Color selectShade = new Color(52, 78, 140), selectShade2 = new Color(44, 66, 120), selectText = Color.WHITE;
	private boolean fillSelect = true;
	private int listmodbord = 4, helpbord = 4;
	private Image listback, top, listSlider, reppic, rndpic, updpic;
	/**
	 * Sixteen empty icon slots by default, so getIcon returns null for them unless the skin lists
	 * icons.
	 */
	private Image[] icons = new Image[16], helpButtons, splitlistmodback, splithelpback;
	/**
	 * Target sizes for the scaled getters. They stay 0 until the matching setter is called, and
	 * scale returns null for a zero size.
	 */
	private int listW, listH, topW, topH, sliderW, sliderH;
	/**
	 * Cache of scaled copies, filled by scale.
	 */
	private HashMap<String, Image> scaled = new HashMap<String, Image>();

	/**
	 * the built-in skin: plain colours and drawn help buttons and indicators
	 */
	public SmcSkin()
	{
		// The array order of these keys is the index order of the drawn help buttons.
		String[] keys = {"+", "-", "v", "OK", "<", "<>", "Q", ">", "^", "O"};
		helpButtons = new Image[keys.length];
		for (int x = 0; x < keys.length; x++)
			helpButtons[x] = label(keys[x]);
		reppic = label("REP");
		rndpic = label("RND");
		updpic = label("UPD");
	}

	public SmcSkin(DataTree display, String name) throws Exception
	{
		// The drawn labels are made here with the default select colours, before this skin's
		// colours are read. The colours below do not change them.
		this();
		this.name = name;
		listFront = color(display, "listfront", listFront);
		listBack = color(display, "listback", listBack);
		topFont = color(display, "topfont", topFont);
		mainBack = color(display, "mainback", mainBack);
		modFront = color(display, "modfront", modFront);
		select = color(display, "select", select);
		selectShade = color(display, "selectshade", selectShade);
		selectShade2 = color(display, "selectshade2", selectShade2);
		selectText = color(display, "selecttext", selectText);
		// parseBoolean gives true only for "true" in any letter case; any other text gives false.
		if (display.getKey("|fillselect") != null)
			fillSelect = Boolean.parseBoolean(display.getKey("|fillselect"));
		// A value that is not an integer throws NumberFormatException, which propagates out of the
		// constructor.
		if (display.getKey("|listmodbord") != null)
			listmodbord = Integer.parseInt(display.getKey("|listmodbord"));
		if (display.getKey("|helpbord") != null)
			helpbord = Integer.parseInt(display.getKey("|helpbord"));
		listback = image(display.getKey("|listbackimage"));
		top = image(display.getKey("|top"));
		listSlider = image(display.getKey("|listslider"));
		// When the skin names no picture, the drawn label from the default constructor stays.
		reppic = or(image(display.getKey("|reppic")), reppic);
		rndpic = or(image(display.getKey("|rndpic")), rndpic);
		updpic = or(image(display.getKey("|updpic")), updpic);
		// The widths must be parsed before this, because split cuts the picture at them.
		splitlistmodback = split((BufferedImage) image(display.getKey("|listmodborder")), listmodbord);
		splithelpback = split((BufferedImage) image(display.getKey("|helpborder")), helpbord);
		icons = list(display, "|icons", icons);
		helpButtons = list(display, "|helpbuttons", helpButtons);
	}

	private static Color color(DataTree d, String key, Color def)
	{
		String v = d.getKey("|" + key);
		// Color.decode accepts forms such as "#ffffff"; other text throws NumberFormatException.
		return v == null ? def : Color.decode(v);
	}

	private static Image image(String file) throws Exception
	{
		if (file == null)
			return null;
		// ImageIO.read returns null for a format it cannot read and throws IOException when the
		// file cannot be opened.
		return ImageIO.read(new File(Main.getProgrampath() + "skins/" + file));
	}

	private static Image or(Image a, Image b)
	{
		return a != null ? a : b;
	}

	private static Image[] list(DataTree d, String key, Image[] def) throws Exception
	{
		if (d.getNode(key) == null)
			return def;
		// Sized to at least the default length. For example, 3 listed icons give 16 slots with the
		// last 13 null; default entries are not copied over.
		Image[] out = new Image[Math.max(def.length, d.getNode(key).getChildrenCount())];
		for (int x = 0; x < d.getNode(key).getChildrenCount(); x++)
			out[x] = image((String) d.getNode(key).getChild(x).getElement());
		return out;
	}

	/**
	 * cuts a border picture into its nine parts: the corners b x b, the edges and the middle, row by row
	 */
	private static Image[] split(BufferedImage i, int b)
	{
		// A null result makes Common.drawBorder fall back to a plain filled frame.
		if (i == null || b <= 0)
			return null;
		int w = i.getWidth(), h = i.getHeight();
		// Cut lines. For example, w = 30 and b = 4 give 0, 4, 26, 30, so the columns are 4, 22 and
		// 4 px wide.
		int[] xs = {0, b, w - b, w}, ys = {0, b, h - b, h};
		Image[] out = new Image[9];
		for (int y = 0; y < 3; y++)
			for (int x = 0; x < 3; x++)
				out[3 * y + x] = i.getSubimage(xs[x], ys[y], xs[x + 1] - xs[x], ys[y + 1] - ys[y]);
		return out;
	}

	private Image label(String s)
	{
		BufferedImage i = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = i.createGraphics();
		g.setColor(select);
		g.fillRoundRect(1, 1, 46, 46, 14, 14);
		g.setColor(selectText);
		// Labels longer than two characters get a smaller font, e.g. "REP" at 14 and "OK" at 22.
		g.setFont(new Font("Dialog", Font.BOLD, s.length() > 2 ? 14 : 22));
		// Centred horizontally, with the baseline at y = 32 in the 48 px square.
		g.drawString(s, (48 - g.getFontMetrics().stringWidth(s)) / 2, 32);
		g.dispose();
		return i;
	}

	private Image scale(Image i, int w, int h)
	{
		if (i == null || w <= 0 || h <= 0)
			return null;
		// The key combines the picture's identity hash with the size, so one picture at two sizes
		// gets two entries.
		String key = System.identityHashCode(i) + ":" + w + "x" + h;
		Image s = scaled.get(key);
		if (s == null) {
			// Once the cache holds more than 200 entries it is emptied completely, not trimmed.
			if (scaled.size() > 200)
				scaled.clear();
			BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = b.createGraphics();
			g.drawImage(i, 0, 0, w, h, null);
			g.dispose();
			scaled.put(key, b);
			s = b;
		}
		return s;
	}

	public String getName()
	{
		return name;
	}

	public Image getIcon(int i)
	{
		// An index outside the array gives null rather than an exception.
		return i >= 0 && i < icons.length ? icons[i] : null;
	}

	public Image getIcon(int i, int w, int h)
	{
		return scale(getIcon(i), w, h);
	}

	public Image getListback()
	{
		return scale(listback, listW, listH);
	}

	public void setListSize(int w, int h)
	{
		listW = w;
		listH = h;
	}

	public Image getTop()
	{
		return scale(top, topW, topH);
	}

	public void setTopSize(int w, int h)
	{
		topW = w;
		topH = h;
	}

	public Image getListSlider()
	{
		return scale(listSlider, sliderW, sliderH);
	}

	public void setListSliderSize(int w, int h)
	{
		sliderW = w;
		sliderH = h;
	}

	public Image[] getHelpButtons()
	{
		return helpButtons;
	}

	public Image getReppic()
	{
		return reppic;
	}

	public Image getRndpic()
	{
		return rndpic;
	}

	public Image getUpdpic()
	{
		return updpic;
	}

	public Color getListFrontColor()
	{
		return listFront;
	}

	public Color getListBackColor()
	{
		return listBack;
	}

	public Color getTopFontColor()
	{
		return topFont;
	}

	public Color getMainbackColor()
	{
		return mainBack;
	}

	public Color getModfrontColor()
	{
		return modFront;
	}

	public Color getSelectColor()
	{
		return select;
	}

	public Color getSelectShadeColor()
	{
		return selectShade;
	}

	public Color getSelectShadeColor2()
	{
		return selectShade2;
	}

	public Color getSelectTextColor()
	{
		return selectText;
	}

	public boolean isFillSelect()
	{
		return fillSelect;
	}

	public int getListmodbord()
	{
		return listmodbord;
	}

	public int getHelpbord()
	{
		return helpbord;
	}

	/**
	 * @return the nine parts of the list module border (see split), or null
	 */
	public Image[] getSplitlistmodback()
	{
		return splitlistmodback;
	}

	public Image[] getSplithelpback()
	{
		return splithelpback;
	}
}
