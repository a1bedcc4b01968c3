package BackEnd.MediaCenter;

import BackEnd.MediaCenter.JMPlayer.JMPlayer;
import BackEnd.MediaCenter.JMPlayer.JMPlayerListener;
import BackEnd.MediaCenter.MediaResumer.MediaResumer;
import BackEnd.SmcSettings;

import DataTree.ArrayTreeNode;
import DataTree.DataTree;

import FrontEnd.AutoLyrics.TrackListener;
import FrontEnd.Main;
import FrontEnd.SmcFrame;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays the playlists in memory and radio streams through the one mplayer, and shows what plays in
 * the frame's modules.
 */
public class MediaCenter implements JMPlayerListener
{
	private JMPlayer jmp;
	private SmcSettings settings;
	private SmcFrame frame;
	private ArrayList<PlayList> lists;
	/**
	 * Index into lists; showList, setActivePl and removePlayList keep it in range whenever lists
	 * is not empty.
	 */
	private int active;
	private ArrayList<TrackListener> listeners;
	private MediaResumer resumer;

	/** file or channel being played, null when none */
	private MediaFile file;
	private RadioChannel channel;
	/** last mode mplayer reported */
	private int mode = JMPlayer.MODE_IDLE;
	/** a load was sent and mplayer has not started playing it yet */
	private boolean loading;
	/** position to seek to once mplayer plays, -1 for none */
	private long seekTo = -1;
	/**
	 * Seconds played of file and its length in seconds, -1 while unknown; stopFile passes both to
	 * the resumer.
	 */
	private long time;
	private long duration = -1;

	public MediaCenter(SmcSettings settings, SmcFrame frame)
	{
		this.settings = settings;
		this.frame = frame;
		lists = new ArrayList<PlayList>();
		listeners = new ArrayList<TrackListener>();
		resumer = new MediaResumer();
		jmp = new JMPlayer(this, Main.DATABASE.getKey("|settings|mplayerpath"));
	}

	public JMPlayer getJMPlayer()
	{
		return jmp;
	}

	// Volume

	public int getVolume()
	{
		return frame.getmixer().getVolume();
	}

	public void changeVolume(int delta)
	{
		frame.getmixer().setVolume(frame.getmixer().getVolume() + delta);
	}

	public void toggleMute()
	{
		frame.getmixer().toggleMute();
	}

	// Playlists

	public void addTrackListener(TrackListener l)
	{
		listeners.add(l);
	}

	public int getListCount()
	{
		return lists.size();
	}

	/** @return the list, or an empty one for an index without a list */
	public PlayList getList(int index)
	{
		if (index < 0 || index >= lists.size()) return new PlayList();
		return lists.get(index);
	}

	public PlayList getActiveList()
	{
		if (lists.isEmpty()) return null;
		return lists.get(active);
	}

	public void setActivePl(int index)
	{
		if (index >= 0 && index < lists.size()) active = index;
	}

	/** Keeps p as a new list, makes it the active one, shows it and plays its first entry. */
	public void playPlayList(PlayList p)
	{
		if (p.isEmpty()) return;
		lists.add(p);
		showList(lists.size() - 1);
		playFile(p.get(0));
	}

	/** Appends p's entries and images to the active list. */
	public void addToPlayList(PlayList p)
	{
		if (lists.isEmpty()) {
			lists.add(new PlayList());
			showList(0);
		}
		getActiveList().add(p);
		getActiveList().add(p.getImagePlaylist());
	}

	public void removePlayList(int index)
	{
		if (index < 0 || index >= lists.size()) return;
		// Only a file of the removed active list is stopped; a radio stream plays on.
		if (index == active && file != null) stop();
		lists.remove(index).closePlayList();
		// Follows the active list when an earlier one is removed, and otherwise stays in range.
		// E.g. active 2 of 3: removing 0 or removing 2 both give 1; with no lists left it is 0.
		if (active > index || active >= lists.size()) active = Math.max(0, active - 1);
	}

	private void showList(int index)
	{
		active = index;
		if (frame.getPlv() != null) frame.getPlv().setSelectedPlayListIndex(index);
	}

	// Playing

	public boolean isPlaying()
	{
		return mode >= JMPlayer.MODE_LOADING;
	}

	public void pause()
	{
		jmp.pause();
	}

	public void playPlayListEntry(int index)
	{
		PlayList p = getActiveList();
		if (p == null || index < 0 || index >= p.size()) return;
		if (index != p.getPlayingIndex()) p.setPlaying(index);
		playFile(p.get(index));
	}

	public void next()
	{
		PlayList p = getActiveList();
		if (p == null || p.isEmpty()) return;
		MediaFile f = p.nextTrack();
		if (f != null) playFile(f);
	}

	public void prev()
	{
		PlayList p = getActiveList();
		if (p == null || p.isEmpty()) return;
		MediaFile f = p.prevTrack();
		if (f != null) playFile(f);
	}

	public void playStream(RadioChannel c)
	{
		stopFile();
		channel = c;
		// Set before play, so stopped ignores the end that mplayer reports for the old track.
		loading = true;
		jmp.play(c);
		showText(c.getName());
	}

	public void stop()
	{
		stopFile();
		channel = null;
		jmp.stop();
		ended();
	}

	/**
	 * Starts f; a bookmark's position, or else a video's resume position, is sought once mplayer
	 * plays. A video counts as seen.
	 */
	private void playFile(MediaFile f)
	{
		stopFile();
		channel = null;
		file = f;
		f.hitIt();
		// Read before the reset. A negative value means no position, and a video then asks the
		// resumer.
		seekTo = f.getPosition();
		f.resetPosition();
		if (f.getFileType() == MediaFile.MEDIAFILE_VIDEO) {
			if (seekTo < 0) seekTo = resumer.startMedia(f.getFullName());
			if (Main.HISTORY.getData(f.getFullName()) == null) Main.HISTORY.addNode("|", f.getFullName());
		}
		// Cleared so that neither stopFile nor the display uses the previous file's values.
		time = 0;
		duration = -1;
		loading = true;
		jmp.play(f);
		showText(f.getListName());
		for (TrackListener l : listeners)
			l.newTrack(f.getListName());
		// playFile is only reached with an active list, so getActiveList is not null here.
		if (frame.getCoverMod() != null && !getActiveList().getImagePlaylist().isEmpty())
			frame.getCoverMod().setPl(getActiveList().getImagePlaylist());
		if (frame.getPlMod() != null) frame.getPlMod().repaint();
	}

	/** Remembers where the playing video stopped. */
	private void stopFile()
	{
		if (file != null && file.getFileType() == MediaFile.MEDIAFILE_VIDEO) resumer.stopMedia(file.getFullName(), time, duration);
		file = null;
	}

	private void ended()
	{
		showText("");
		if (frame.getTimeDisplay() != null) frame.getTimeDisplay().setText("");
		if (frame.getSongProgressBar() != null) frame.getSongProgressBar().setValue(0);
		for (TrackListener l : listeners)
			l.stop();
	}

	private void showText(String s)
	{
		if (frame.getSongTicker() != null) frame.getSongTicker().setText(s);
	}

	// JMPlayerListener

	public void setMode(int mode)
	{
		this.mode = mode;
		// Only the first PLAYING after a load seeks, and a position of 0 needs no seek.
		if (mode == JMPlayer.MODE_PLAYING && loading) {
			loading = false;
			if (seekTo > 0) jmp.setTimePosition(seekTo);
			seekTo = -1;
			// The stream's own title if it sends one, else the channel's name.
			if (channel != null) setTitle(jmp.getPlayingTitleName().isEmpty() ? channel.getName() : jmp.getPlayingTitleName());
		} else if (mode == JMPlayer.MODE_CONNECTING) {
			showText(settings.getLanguage().getPhrase("Connecting..."));
		} else if (mode == JMPlayer.MODE_BUFFERING) {
			showText(settings.getLanguage().getPhrase("Buffering..."));
		}
	}

	public void setTitle(String title)
	{
		showText(settings.getLanguage().getPhrase("on Air") + ": " + title);
	}

	public void setSongName(String song)
	{
		for (TrackListener l : listeners)
			l.newStream(song);
	}

	public void setTime(long t)
	{
		time = t;
		String s = TimeConverter.time2String(t);
		if (duration > 0) s += "/" + TimeConverter.time2String(duration);
		if (frame.getTimeDisplay() != null) frame.getTimeDisplay().setText(s);
		// A fraction 0..1, e.g. 90 of 180 seconds gives 0.5. It is capped at 1, and is 0 while the
		// length is unknown.
		if (frame.getSongProgressBar() != null) frame.getSongProgressBar().setValue(duration > 0 ? Math.min(1, t / (double) duration) : 0);
		for (TrackListener l : listeners)
			l.setTime(t);
		if (jmp.isVideoPlaying()) frame.disableScreensaver(-1);
	}

	public void setDuration(long d)
	{
		duration = d;
		for (TrackListener l : listeners)
			l.setDuration(d);
	}

	public void fileUpdate()
	{
		if (frame.getPlMod() != null) frame.getPlMod().repaint();
	}

	public void setPercent(int percent)
	{
		if (frame.getSongProgressBar() != null) frame.getSongProgressBar().setValue(percent / 100.0);
	}

	/**
	 * mplayer prints "EOF code:" also when a new load cuts the track short, and "Exiting..." when it
	 * quits: only an end while nothing is loading goes on to the next track.
	 */
	public void stopped(int media)
	{
		if (loading || mode != JMPlayer.MODE_STOPPED) return;
		if (media == JMPlayer.MEDIA_AUDIO || media == JMPlayer.MEDIA_VIDEO) {
			// next sets loading when it starts another file. Only when no file follows is the
			// video's position saved and the display cleared.
			next();
			if (loading) return;
			stopFile();
		}
		channel = null;
		ended();
	}

	// Keeping the lists

	/** Restores the lists savePlaylists wrote: the active index, then per list its playing index with its files. */
	public void loadPlaylists()
	{
		try {
			ArrayTreeNode<String> root = new DataTree<String>(new File(Main.getProgrampath() + ".smcplaylists"), false).getRoot();
			// Child 0 holds the active index; each further child is a list whose element is its
			// playing index.
			for (int x = 1; x < root.getChildrenCount(); x++) {
				PlayList p = new PlayList();
				for (int y = 0; y < root.getChild(x).getChildrenCount(); y++)
					try {
						// An entry that cannot be made into a MediaFile is skipped.
						p.add(new MediaFile(root.getChild(x).getChild(y).getElement()));
					} catch (Exception e) {
					}
				if (p.isEmpty()) continue;
				int playing = Integer.parseInt(root.getChild(x).getElement());
				// An index of 0 or one out of range leaves the list as it is.
				if (playing > 0 && playing < p.size()) p.setPlaying(playing);
				lists.add(p);
			}
			// Clamped to the last list read, or 0 when none was read.
			if (root.getChildrenCount() > 0) showList(Math.min(Integer.parseInt(root.getChild(0).getElement()), Math.max(0, lists.size() - 1)));
		} catch (Exception e) {
			System.out.println("Could not load playlists");
		}
	}

	/** Saves the lists, and where the playing video is. */
	public void savePlaylists()
	{
		if (file != null && file.getFileType() == MediaFile.MEDIAFILE_VIDEO) resumer.stopMedia(file.getFullName(), time, duration);
		resumer.save();
		try {
			DataTree<String> t = new DataTree<String>(new File(Main.getProgrampath() + ".smcplaylists"), true);
			t.addNode(t.getRoot(), active + "");
			for (PlayList p : lists) {
				ArrayTreeNode<String> n = t.addNode(t.getRoot(), p.getPlayingIndex() + "");
				for (MediaFile f : p)
					t.addNode(n, f.getFullName());
				// Images follow the files under the same node; loadPlaylists reads them back as
				// ordinary entries.
				for (MediaFile f : p.getImagePlaylist())
					t.addNode(n, f.getFullName());
			}
			t.save();
		} catch (Exception e) {
			System.out.println("Could not save playlists");
		}
	}
}
