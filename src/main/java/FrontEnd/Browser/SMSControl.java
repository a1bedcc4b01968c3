package FrontEnd.Browser;

import BackEnd.SmcSettings;

import FrontEnd.Common;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;

/**
 * Text entry with the number keys as on a phone keypad: each key runs through the letters of
 * its label ("ABC2" ...); the same key pressed again within TAP_TIME replaces the last letter by
 * the next one. UP/DOWN choose ENTER or CANCEL, LEFT deletes, RIGHT ends the letter.
 */
public class SMSControl {
	/**
	 * Time in milliseconds.
	 */
	private static final long TAP_TIME = 1000;
	/**
	 * The index is the key number. Each entry lists what repeated presses give in turn; key 0
	 * gives '0', then a space.
	 */
	private static final String[] KEYS = {"0 ", "1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9"};
	private SmcSettings settings;
	private ActionListener rl;
	private String[] keys;
	private String text;
	private boolean enter;
	private boolean enabled;
	private int lastKey;
	private int tap;
	private long lastTime;

	public SMSControl(SmcSettings settings, ActionListener repaintListener) {
		this.settings = settings;
		this.rl = repaintListener;
		text = "";
		enter = true;
		lastKey = -1;
		updateLanguage();
	}

	public void updateLanguage() {
		keys = new String[KEYS.length];
		for (int x = 0; x < KEYS.length; x++)
			keys[x] = settings.getLanguage().getPhrase(KEYS[x]);
	}

	/**
	 * Starts a new input with ENTER selected.
	 */
	public void enable() {
		text = "";
		enter = true;
		lastKey = -1;
		enabled = true;
	}

	/**
	 * Ends the input; the text stays readable.
	 */
	public void disable() {
		lastKey = -1;
		enabled = false;
	}

	public void PressNumber(int n) {
		// Presses are ignored while disabled, for numbers outside 0..9, and for keys with an empty
		// label.
		if (!enabled || n < 0 || n >= keys.length || keys[n].isEmpty()) return;
		long now = System.currentTimeMillis();
		// Quick repeats cycle through the label. Key 2 pressed five times within a second each
		// gives "A", "B", "C", "2", then "A" again. The length check keeps substring() from
		// failing on empty text.
		if (n == lastKey && now - lastTime < TAP_TIME && text.length() > 0) {
			tap = (tap + 1) % keys[n].length();
			text = text.substring(0, text.length() - 1);
		}
		else tap = 0;
		text += keys[n].charAt(tap);
		lastKey = n;
		lastTime = now;
		rl.actionPerformed(null);
	}

	public void PressLeft() {
		if (text.length() > 0) text = text.substring(0, text.length() - 1);
		// Resetting lastKey makes the next press of the same key add a new letter.
		lastKey = -1;
		rl.actionPerformed(null);
	}

	public void PressRight() {
		lastKey = -1;
		rl.actionPerformed(null);
	}

	public void PressUp() {
		// With only two choices, UP and DOWN both toggle.
		enter = !enter;
		rl.actionPerformed(null);
	}

	public void PressDown() {
		enter = !enter;
		rl.actionPerformed(null);
	}

	public boolean isEnterActive() {
		return enter;
	}

	public String getText() {
		return text;
	}

	/**
	 * Draws the prompt and the text in rows 1-2, the keypad in rows 3-6 and the ENTER and CANCEL
	 * boxes below them, in eleven rows.
	 */
	public void paint(Graphics2D g, int width, int height) {
		Common.drawBackGround(g, settings, width, height, settings.getLanguage().getPhrase("Search").toUpperCase());
		FontMetrics fM = g.getFontMetrics();
		// The height is split into eleven equal rows.
		double unit = height / 11.0;
		g.setColor(settings.getSkin().getListFrontColor());
		drawCentered(g, fM, settings.getLanguage().getPhrase("What are you searching for?"), 0, width, (int) unit);
		drawCentered(g, fM, text + "_", 0, width, (int) (2 * unit));
		for (int x = 1; x <= 10; x++)
			drawCentered(g, fM, keys[x % 10], (x == 10 ? 1 : (x - 1) % 3) * width / 3, width / 3, (int) ((3 + (x - 1) / 3) * unit));
		// The label is centred on row 8, the middle of the box spanning rows 7.25 to 8.75; row 10
		// works the same way for CANCEL.
		drawCentered(g, fM, settings.getLanguage().getPhrase("ENTER"), 0, width, (int) (8 * unit) - fM.getHeight() / 2);
		drawCentered(g, fM, settings.getLanguage().getPhrase("CANCEL"), 0, width, (int) (10 * unit) - fM.getHeight() / 2);
		g.drawRect(10, (int) (7.25 * unit), width - 20, (int) (1.5 * unit));
		g.drawRect(10, (int) (9.25 * unit), width - 20, (int) (1.5 * unit));
		g.setStroke(new BasicStroke(2));
		// The selected box gets a 2 px frame 3 px outside its thin outline.
		g.drawRect(7, (int) ((enter ? 7.25 : 9.25) * unit) - 3, width - 14, (int) (1.5 * unit) + 6);
		g.setStroke(new BasicStroke(1));
	}

	private void drawCentered(Graphics2D g, FontMetrics fM, String t, int x, int w, int y) {
		// y is the top of the text line; the baseline is one line height below it.
		g.drawString(t, x + (w - (int) fM.getStringBounds(t, g).getWidth()) / 2, y + fM.getHeight());
	}
}
