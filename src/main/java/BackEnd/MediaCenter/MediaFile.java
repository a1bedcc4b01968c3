/*
 * Wraps one media file on disk: the constructor checks that the path exists, splits it into a file
 * name and a title, picks the type from the extension and records the size. obtainInfo then reads
 * AVI, MP3 or image headers and asks JMPlayer for a video's length. The list name starts as the
 * file title and is rebuilt from ID3 tags only once obtainInfo has loaded them, so callers that
 * want tag names must run obtainInfo first. Index and hit count are plain fields that a playlist
 * sets, while duration and position use -1 for unknown or none.
 */
package BackEnd.MediaCenter;

import BackEnd.MediaCenter.JMPlayer.JMPlayer;
import BackEnd.MediaCenter.JMPlayer.JMPlayerInfo;
import BackEnd.MediaCenter.MediaHeader.AVIHeader;
import BackEnd.MediaCenter.MediaHeader.ImageHeader;
import BackEnd.MediaCenter.MediaHeader.MP3Header;

import java.io.File;
import java.io.FileNotFoundException;

import org.cmc.music.metadata.IMusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

public class MediaFile {	
	private String filename;
	private String fullname;
	private String filetitle;
	private String listname = null;
	private JMPlayerInfo mplayerinfo;//only for video files
	private int filetype;
	private final String seps = "\\/";
	/**
	 * Playlist slot, -1 until a playlist assigns it; it takes part in equals.
	 */
	private int index;
	private int bitrate;
	private int hitcount = 0;
	private long duration;
	private long filesize;
	private long position;
	private AVIHeader aviheader;
	private MusicMetadataSet mp3header;
	private ImageHeader imageheader;
	
	public final static int MEDIAFILE_AUDIO = 0;
	public final static int MEDIAFILE_VIDEO = 1;
	public final static int MEDIAFILE_IMAGE = 2;
	
	/**
	 * this(name) resets position to -1, so the given position has to be stored after that call.
	 */
	public MediaFile(String name, long position) throws Exception {
		this(name);
		this.position = position;
	}
	
	public MediaFile(String name) throws Exception {
		if (!new File(name).exists()) throw new FileNotFoundException("file " + name + " not found");
		
		this.fullname = name;
		
		index = -1;
		
		int lastsep = -1;
		
		// Keeps the last slash or backslash, so both separator styles work: "C:\music/a.mp3" gives
		// the file name "a.mp3".
		for (int x =0; x< name.length(); x++) {
			if (seps.indexOf(name.charAt(x)) >= 0) lastsep = x;
		}
		
		filename = name.substring(lastsep+1);

		lastsep = -1;
		
		// The last dot wins, so "a.b.mp3" gives the title "a.b".
		for (int x =0; x<filename.length(); x++) {
			if (filename.charAt(x) == '.') lastsep = x;
		}
		
		// A name without a dot is its own title.
		filetitle = lastsep < 0 ? filename : filename.substring(0, lastsep);
		
		// The tests run on the full path in this order, so a name that matches audio is never
		// classed as video. "song.mp3.part" counts as audio, and an unknown extension gets -1.
		if (MediaExtension.isAudioFile(name)) filetype = MEDIAFILE_AUDIO;
		else if (MediaExtension.isVideoFile(name)) filetype = MEDIAFILE_VIDEO;
		else if (MediaExtension.isImageFile(name)) filetype = MEDIAFILE_IMAGE;
		else filetype = -1;
		try {
		filesize = new File(name).length();
		} catch (Exception e) {
			filesize = 0;
		}
		
		this.duration = -1;
		this.position = -1;
		
		// No tags are loaded yet, so this sets the list name to the file title.
		createListName();
	}
	
	/** Tries to obtain the file's duration and header data. Works on AVI, MP3, image and video files */
	public void obtainInfo() {
		File f = new File(fullname);
		// AVI and MP3 are chosen by extension, images by the type set in the constructor. A header
		// failure leaves that header null and, for AVI and MP3, the duration at -1.
		if (MediaExtension.isAVIFile(fullname)) {
			try {
				aviheader = new AVIHeader(f);
				this.duration = aviheader.getDuration();
			} catch (Exception e) {
				aviheader = null;
				duration = -1;
			}
		} else if (filetype == MediaFile.MEDIAFILE_IMAGE) {
			try {
				imageheader = new ImageHeader(f);
				duration = -1;
			} catch (Exception e) {
				imageheader = null;
			}
		} else if (MediaExtension.isMP3File(fullname)) {
			try {
				mp3header = new MyID3().read(f);
				// Duration and bitrate each parse the file through their own MP3Header instance.
				this.duration = new MP3Header(fullname).getLengthInSeconds();
				this.bitrate = new MP3Header(fullname).getBitrate();
			} catch (Exception e) {
				mp3header = null;
				this.duration = -1;
			}
		}
		
		// Runs after the header branch, so for AVI files a parseable JMPlayer length replaces the
		// AVI header duration. A length that fails to parse is ignored and the earlier value
		// stays.
		if (filetype == MediaFile.MEDIAFILE_VIDEO) {
			
			mplayerinfo = JMPlayer.getFileInfo(fullname);
			
			try {
				if (mplayerinfo.getLength() != null) {
					this.duration = Math.round(Double.parseDouble(mplayerinfo.getLength()));
				}
			} catch (Exception e) {
			}
		
		}
		
		// Rebuilds the list name now that ID3 data may be present.
		createListName();
	}
	
	public String getFullName() {return fullname;}
	
	public String getFileName() {return filename;}
	
	public String getFileTitle() {return filetitle;}
	
	private final String[] BLACKLIST = {"divx", "h264", "dvdrip", "720p", "hdtv", "1080p",
		"xvid", "cd1", "cd2", "dts", "ac3"};
	
	/**
	 * Builds a display name from the title. Blacklisted tags are cut case-insensitively until none
	 * remain, a dot or space right after another is dropped, and then dots become spaces. For
	 * example, "Movie.720p.DivX" becomes "Movie.." and then "Movie ". If nothing remains, the list
	 * name is returned instead.
	 */
	public String getCutName() {
		String st = filetitle;
		
		boolean contain = true;
		
		// Repeats whole passes because cutting one tag can join the remaining text into a tag that
		// was already checked.
		while (contain) {
			contain = false;
			
			for (String s : BLACKLIST) {
				int i = st.toLowerCase().indexOf(s);
				if (i >= 0) {
					contain = true;
					st = st.substring(0, i) + st.substring(i + s.length());
				}
			}	
		}
			
		if (st.length() > 0) {
			for (int x = 1; x < st.length(); x++) {
				if ((st.charAt(x) == '.' || st.charAt(x) == ' ') && (st.charAt(x-1) == '.' || st.charAt(x-1) == ' '))
					st = st.substring(0, x) + st.substring(x+1);
			}
		
			for (int x = 0; x < st.length(); x++) {
				if (st.charAt(x) == '.')
					st = st.substring(0, x) + " " + st.substring(x + 1);
			}
		}
		
		if (st.length() < 1) {
			createListName();
			return listname;
		} else return st;
	}
	
	/** Returns the name that should be displayed in the playlist. Returns ID3 Tag info if available */
	public String getListName() {
		// Built lazily on first request.
		if (listname == null) createListName();
		return listname;
	}
	
	/** Returns the obtained MP3 information */
	public MusicMetadataSet getMP3Data() {
		return mp3header;
	}
	
	/** Returns the file type. See MEDIAFILE_* for details */
	public int getFileType() {
		return filetype;
	}
	
	public void setIndex(int x) {
		index = x;
	}
	
	public int getIndex() {
		return index;
	}
	
	/** Returns the duration in seconds */
	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	public int getBitrate() {
		return bitrate;
	}
	
	public long getPosition() {
		return position;
	}
	
	public void resetPosition() {
		position = -1;
	}

	public long getFilesize() {
		return filesize;
	}

	public AVIHeader getAviheader() {
		return aviheader;
	}

	public MusicMetadataSet getMp3header() {
		return mp3header;
	}

	public ImageHeader getImageheader() {
		return imageheader;
	}

	public JMPlayerInfo getMplayerInfo() {
		return mplayerinfo;
	}
	
	public IMusicMetadata getID3v1Tag() {
		// Null until obtainInfo has read ID3 data, or when that read failed.
		if (mp3header == null) return null;
		return (mp3header.id3v1Clean);
	}
	
	public IMusicMetadata getID3v2Tag() {
		if (mp3header == null) return null;
		return (mp3header.id3v2Clean);
	}
	
	public void createListName() {
		String n = "";
		if (mp3header != null) {
			IMusicMetadata id3v2 = getID3v2Tag();
			// ID3v2 gives "Artist - Title", or just the title when the artist is empty. ID3v1 is
			// used only when v2 yields nothing and both of its fields are non-empty.
			if ((id3v2 != null) && (id3v2.getArtist() != null) && id3v2.getSongTitle() != null) {
				if (!id3v2.getArtist().isEmpty() && !id3v2.getSongTitle().isEmpty()) n += id3v2.getArtist() + " - ";
				n += id3v2.getSongTitle();
			}
			if (n.isEmpty()) {
				IMusicMetadata id3 = getID3v1Tag();
				if ((id3 != null) && (id3.getArtist() != null) && (id3.getSongTitle() != null)) {
					if (!id3.getArtist().isEmpty() && !id3.getSongTitle().isEmpty()) {
						n = id3.getArtist() + " - " + id3.getSongTitle();
					}
				}
			}
		}
			
		// Without usable tags the file title is shown.
		if (n.isEmpty()) n = filetitle;
		listname = n;
	}
	
	@Override
	public boolean equals(Object e) {
		if (!(e instanceof MediaFile)) return false;
		MediaFile m = (MediaFile) e;
		// The same path at two playlist indexes does not compare equal.
		if (m.getIndex() != index) return false;
		return (m.getFullName().compareTo(fullname) == 0);
	}
	
	/** Equal entries share their path, so the path's hash serves. */
	@Override
	public int hashCode() {
		return fullname.hashCode();
	}
	
	/** Increases the hit counter by one. */
	public void hitIt() {
		hitcount++;
	}
	
	/** Gets the number of hits. Keep in mind that when adding to a playlist the number of hits is equalized with other playlist members */
	public int getHits() {
		return hitcount;
	}
	
	/** Sets the number of hits. Keep in mind that this number may change when adding a mediafile to a playlist */
	public void setHits(int hits) {
		hitcount = hits;
	}
}
