/*
 * Shows the details of one media file as a scrolling list. setFile puts up a loading line at once,
 * then reads the file on a background thread and hands the finished lines to show, which swaps the
 * list and repaints. The fields options, list and file are written by that thread and read by the
 * key and paint calls. getSeletectedOption uses the index stored in options to map the selection
 * onto the database search lines.
 */
package FrontEnd.Browser;

import BackEnd.MediaCenter.JMPlayer.JMPlayerInfo;
import BackEnd.MediaCenter.MediaFile;
import BackEnd.MediaCenter.MediaHeader.AVIHeader;
import BackEnd.MediaCenter.MediaHeader.ImageHeader;
import BackEnd.SmcSettings;

import FrontEnd.Common;
import FrontEnd.ListViewer;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import org.cmc.music.metadata.IMusicMetadata;

/**
 * The MEDIA INFO view: name, path, size and the header values of one file, followed for videos by
 * the lines that look the video up in a movie database (option 0 imdb.com, 1 ofdb.de).
 */
public class FileInfoViewer {
	private SmcSettings settings;
	private ActionListener rl;
	private ArrayList<String> list;
	private ListViewer lv;
	private MediaFile file;
	private int options;

	public FileInfoViewer(SmcSettings settings, ActionListener repaintListener) {
		this.settings = settings;
		this.rl = repaintListener;
		list = new ArrayList<String>();
		lv = new ListViewer("l", new int[]{0}, new int[]{0}, false, false, list, settings);
		// -1 means no database search lines are listed.
		options = -1;
	}

	/**
	 * Reads the file's details on a new thread and shows them when done.
	 */
	public void setFile(final String path) {
		// The placeholder is shown before the thread starts, with no options, so a selection made
		// now maps to no search.
		ArrayList<String> l = new ArrayList<String>();
		l.add(phrase("Loading Fileinfo..."));
		show(l, -1);
		new Thread(new Runnable() {
			public void run() {
				File f = new File(path);
				ArrayList<String> l = new ArrayList<String>();
				l.add(phrase("Filename") + ": " + f.getName());
				l.add(phrase("Path") + ": " + f.getParent());
				l.add(phrase("Filesize") + ": " + f.length() + " " + phrase("bytes"));
				// Stays -1 unless the file is a video and online features are on.
				int o = -1;
				try {
					MediaFile m = new MediaFile(path);
					m.obtainInfo();
					// Set only once obtainInfo returns without throwing, so after a failure
					// getSelectedFile still returns the file of an earlier call, or null.
					file = m;
					AVIHeader avi = m.getAviheader();
					if (avi != null) {
						l.add(phrase("AVI-HEADER"));
						add(l, "Duration", time(avi.getDuration()));
						add(l, "Framerate", avi.getFramerate());
						add(l, "Number of frames", avi.getFrames());
						add(l, "Number of streams", avi.getStreams());
						add(l, "Width", avi.getWidth());
						add(l, "Height", avi.getHeight());
					}
					ImageHeader img = m.getImageheader();
					if (img != null) {
						l.add(phrase("IMAGE-HEADER"));
						add(l, "Width", img.getWidth());
						add(l, "Height", img.getHeight());
						add(l, "Colors", img.getColors());
					}
					if (m.getMp3header() != null) {
						l.add(phrase("MP3-HEADER"));
						add(l, "Duration", time(m.getDuration()));
						add(l, "Bitrate", m.getBitrate());
						id3(l, "ID3v1-HEADER", m.getID3v1Tag());
						id3(l, "ID3v2-HEADER", m.getID3v2Tag());
					}
					JMPlayerInfo mp = m.getMplayerInfo();
					if (mp != null) {
						l.add(phrase("MPLAYER-INFO"));
						add(l, "Duration", time(m.getDuration()));
						add(l, "Audio bitrate", mp.getAudioBitrate());
						add(l, "Video bitrate", mp.getVideoBitrate());
						add(l, "Width", mp.getVideoWidth());
						add(l, "Height", mp.getVideoHeight());
					}
					if (m.getFileType() == MediaFile.MEDIAFILE_VIDEO && settings.getOnlineFeatures()) {
						// The index of the first search line. With name, path and size plus an AVI
						// block whose six values are all present, o is 10, so the two search lines
						// sit at 10 and 11.
						o = l.size();
						l.add(phrase("Search imdb.com"));
						l.add(phrase("Search ofdb.de"));
					}
				} catch (Exception e) {
					// Any failure still falls through to show with the lines gathered so far.
					e.printStackTrace();
				}
				show(l, o);
			}
		}).start();
	}

	private void show(ArrayList<String> l, int o) {
		options = o;
		list = l;
		lv.setList(l);
		// The selection restarts at the top of each new list.
		lv.setSelectedEntry(0);
		rl.actionPerformed(null);
	}

	private void id3(ArrayList<String> l, String title, IMusicMetadata t) {
		if (t == null) return;
		l.add(phrase(title));
		add(l, "Song title", t.getSongTitle());
		add(l, "Artist", t.getArtist());
		add(l, "Album", t.getAlbum());
		add(l, "Band", t.getBand());
		add(l, "Genre", t.getGenreName());
		add(l, "Year", t.getYear());
	}

	private void add(ArrayList<String> l, String name, Object value) {
		// A null value drops the whole line; this is how time() hides a negative duration.
		if (value != null) l.add("  " + phrase(name) + ": " + value);
	}

	private String time(long s) {
		if (s < 0) return null;
		// Hours are neither padded nor capped: 3725 s gives 1:02:05 and 90000 s gives 25:00:00.
		return s / 3600 + ":" + String.format("%02d:%02d", s / 60 % 60, s % 60);
	}

	private String phrase(String p) {
		return settings.getLanguage().getPhrase(p);
	}

	/**
	 * @return the database option under the selection (0 imdb.com, 1 ofdb.de), -1 for other lines
	 */
	public int getSeletectedOption() {
		// With options 10, selection 11 gives 1 (ofdb.de) and selection 4 gives -1.
		if (options < 0 || lv.getSelectedEntry() < options) return -1;
		return lv.getSelectedEntry() - options;
	}

	public MediaFile getSelectedFile() {
		return file;
	}

	public void pressUp() {
		lv.pressUp();
		rl.actionPerformed(null);
	}

	public void pressDown() {
		lv.pressDown();
		rl.actionPerformed(null);
	}

	public void pressPgUp() {
		lv.pressPgUp();
		rl.actionPerformed(null);
	}

	public void pressPgDown() {
		lv.pressPgDown();
		rl.actionPerformed(null);
	}

	public void paintComponent(Graphics2D g, int width, int height) {
		Common.drawBackGround(g, settings, width, height, phrase("MEDIA INFO"));
		FontMetrics fM = g.getFontMetrics();
		g.setColor(settings.getSkin().getListFrontColor());
		// The list starts one font height plus 3 pixels down, below the title, and leaves 10 more
		// pixels free at the bottom.
		lv.paint(g, 0, fM.getHeight() + 3, width, height - fM.getHeight() - 13);
	}

	public String[] getStringList() {
		return lv.getStringList();
	}

	public int getSelectedEntry() {
		return lv.getSelectedEntry();
	}
}
