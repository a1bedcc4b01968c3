/*
 * Builds and paints a screen for one of the MediaCenter's playlists, with a row for each track
 * followed by the action rows. refreshEntries rebuilds the row list from the playlist selected by
 * pl. It runs on each paint and on each getStringList call, and both are synchronized on this
 * object. Left and Right move pl between lists and move the selection to that list's playing
 * entry. The other keys are forwarded to the ListViewer, and then the single repaint listener is
 * notified.
 */
package FrontEnd;

import BackEnd.MediaCenter.MediaCenter;
import BackEnd.MediaCenter.MediaFile;
import BackEnd.MediaCenter.PlayList;
import BackEnd.MediaCenter.TimeConverter;
import BackEnd.SmcSettings;

import FrontEnd.SmcWM.ModuleComponent;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * The playlist screen: the tracks of one of the MediaCenter's lists (">> " marks the playing one,
 * "[n] " the queued ones), then the rows SAVE, REMOVE, SHOW IMAGES and SHOW PLAYING VIDEO.
 * Left and Right switch the list.
 */
public class PlayListViewer extends JComponent implements ModuleComponent
{
	/** getSelectedID() of the rows after the tracks */
	private static final int[] IDS = {1, 2, 4, 3};
	/**
	 * The order must match IDS, because getSelectedID maps a row's offset after the tracks into
	 * that array. For example, the third row, SHOW IMAGES, maps to 4.
	 */
	private static final String[] LABELS = {"SAVE THIS PLAYLIST", "REMOVE THIS PLAYLIST", "SHOW IMAGES", "SHOW PLAYING VIDEO"};

	private SmcSettings settings;
	private MediaCenter mc;
	private ListViewer lv;
	private ArrayList<Row> list;
	/**
	 * Index of the shown list in the MediaCenter. refreshEntries pulls it back into range when
	 * lists disappear.
	 */
	private int pl;
	/**
	 * Only one listener is kept; each addRepaintListener call replaces the previous one.
	 */
	private ActionListener rl;

	public PlayListViewer(SmcSettings settings, MediaCenter mc)
	{
		this.settings = settings;
		this.mc = mc;
		list = new ArrayList<Row>();
		// The row list is handed to lv once here. refreshEntries then refills this same object
		// rather than creating a new one.
		lv = new ListViewer("lr", new int[]{0, 0}, new int[]{0}, true, false, list, settings);
	}

	/** Rebuilds the rows from the shown list (also while painting, so the remote's copy must wait). */
	public synchronized void refreshEntries()
	{
		// Clamps to the last list, e.g. pl 4 with 3 lists becomes 2. With no lists it becomes 0.
		if (pl >= mc.getListCount()) pl = Math.max(0, mc.getListCount() - 1);
		PlayList p = getPl();
		list.clear();
		for (MediaFile f : p) {
			// The queue position is zero-based, so the first queued track shows as "[1] ".
			int q = p.getQueue().indexOf(f);
			list.add(new Row(new String[]{(q >= 0 ? "[" + (q + 1) + "] " : "") + f.getListName(),
				f.getDuration() > 0 ? TimeConverter.time2String(f.getDuration()) : ""}));
		}
		// The action rows are added only when at least one list exists.
		if (mc.getListCount() > 0)
			for (String s : LABELS)
				list.add(new Row(new String[]{settings.getLanguage().getPhrase(s)}));
		// Compared by reference: the marker appears only when the playing list is the very object
		// shown here.
		lv.setMarker(mc.isPlaying() && mc.getActiveList() == p ? p.getPlayingIndex() : -1);
	}

	public boolean isEmpty()
	{
		return getPl().isEmpty();
	}

	public PlayList getPl()
	{
		return mc.getList(pl);
	}

	public int getSelectedPlayListIndex()
	{
		return pl;
	}

	public void setSelectedPlayListIndex(int index)
	{
		pl = index;
		// Switching lists puts the selection on that list's playing index.
		lv.setSelectedEntry(getPl().getPlayingIndex());
	}

	public int getSelectedEntryIndex()
	{
		return lv.getSelectedEntry();
	}

	public void setSelectedEntryIndex(int index)
	{
		lv.setSelectedEntry(index);
	}

	/** @return 0 for a track, else the ID of the selected row after the tracks */
	public int getSelectedID()
	{
		// Offset past the tracks. For example, with 5 tracks and entry 6 selected, x = 1 gives
		// IDS[1] = 2 (remove). An offset beyond IDS, or no lists at all, gives -1.
		int x = lv.getSelectedEntry() - getPl().size();
		if (x < 0) return 0;
		return x < IDS.length && mc.getListCount() > 0 ? IDS[x] : -1;
	}

	public synchronized String[] getStringList()
	{
		refreshEntries();
		return lv.getStringList();
	}

	public int getSelectedEntry()
	{
		return lv.getSelectedEntry();
	}

	@Override
	public synchronized void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		refreshEntries();
		String title = settings.getLanguage().getPhrase("PLAYLIST");
		if (mc.getListCount() > 0)
			title += " " + (pl + 1) + "/" + mc.getListCount() + " - " + getPl().size() + " " + settings.getLanguage().getPhrase("Entries");
		Common.drawBackGround(g2, settings, getWidth(), getHeight(), title);
		// The list area starts one font line plus 3 px below the top, leaving room for the title.
		// Its height also loses 13 px at the bottom.
		int entryHeight = g2.getFontMetrics(new Font("Arial", Font.PLAIN, settings.getFontsize())).getHeight();
		lv.paint(g2, 0, entryHeight + 3, getWidth(), getHeight() - entryHeight - 13);
	}

	private void repaintMe()
	{
		if (rl != null) rl.actionPerformed(null);
	}

	public void pressUp()
	{
		lv.pressUp();
		repaintMe();
	}

	public void pressDown()
	{
		lv.pressDown();
		repaintMe();
	}

	public void pressPgUp()
	{
		lv.pressPgUp();
		repaintMe();
	}

	public void pressPgDown()
	{
		lv.pressPgDown();
		repaintMe();
	}

	public void pressLeft()
	{
		// At the first list nothing changes, but a repaint is still requested.
		if (pl > 0) setSelectedPlayListIndex(pl - 1);
		repaintMe();
	}

	public void pressRight()
	{
		if (pl < mc.getListCount() - 1) setSelectedPlayListIndex(pl + 1);
		repaintMe();
	}

	public void pressEnter()
	{
	}

	public void pressNumber(int n)
	{
	}

	public void addRepaintListener(ActionListener rl)
	{
		this.rl = rl;
	}

	public boolean hasBorder()
	{
		return true;
	}

	static class Row implements ListViewerEntry
	{
		private String[] s;

		Row(String[] s)
		{
			this.s = s;
		}

		public String[] getListEnry()
		{
			return s;
		}

		public boolean isNonTabbedEntry()
		{
			// Only the one-column action rows count as non-tabbed; track rows always have two
			// cells.
			return s.length == 1;
		}

		public int getIcon()
		{
			return -1;
		}
	}
}
