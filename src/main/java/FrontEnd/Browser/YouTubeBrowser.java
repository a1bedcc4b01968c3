package FrontEnd.Browser;

import BackEnd.SmcSettings;

import RalneVan.JYouTube.YouTubeClip;

import java.awt.event.ActionListener;

/**
 * Browser for the YouTube search; Browser builds it, but no view mode or entry leads to it yet,
 * so no clip is ever selected.
 */
public class YouTubeBrowser {
	private SmcSettings settings;
	private ActionListener rl;
	private LoadListener ll;
	private YouTubeClip selected;

	public YouTubeBrowser(SmcSettings settings, ActionListener repaintListener, LoadListener ll) {
		this.settings = settings;
		this.rl = repaintListener;
		this.ll = ll;
	}

	/**
	 * @return the clip under the selection, null if none
	 */
	public YouTubeClip getSelectedClip() {
		// Nothing assigns this field, so callers always get null and must handle it.
		return selected;
	}
}
