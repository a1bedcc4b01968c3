package FrontEnd.Browser;

import BackEnd.SmcSettings;

import java.awt.event.ActionListener;

/**
 * Browser for the manual lyrics search; Browser builds it, but no view mode or entry leads to it yet.
 */
public class LyricsBrowser {
	private SmcSettings settings;
	private ActionListener rl;
	private LoadListener ll;

	/**
	 * Stores the settings, the repaint listener and the load listener for lyrics.
	 */
	public LyricsBrowser(SmcSettings settings, ActionListener repaintListener, LoadListener ll) {
		this.settings = settings;
		this.rl = repaintListener;
		this.ll = ll;
	}
}
