package BackEnd.MediaCenter;

import BackEnd.SmcSettings;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Random;

/**
 * Images never enter this list; they go to the ImagePlayList. Each entry's index must match its
 * position, which remove keeps up to date.
 */
public class PlayList extends ArrayList<MediaFile> {
	/** List of songs in queue. */
	private ArrayList<MediaFile> queue;
	
	/** History of last played songs. */
	private ArrayList<MediaFile> history;
	
	/** Index of song that is playing now */
	private int playing;

	/** Number of tracks that should be remembered in history */
	private static int trackHistory = 50;
	
	/** Used to determine the next song to play on shuffle */
	private Random rnd;
	
	/** Max size of playlist */
	private static int maxSize = 1000;
	
	/** ImagePlaylist */
	private ImagePlayList ipl;
	
	/** Queue that loads media info for added files */
	private static MediaInfoQueue miq;
	
	private boolean dequeued = false;
	
	public PlayList() {
		ipl = new ImagePlayList();
		rnd = new Random();
		queue = new ArrayList<MediaFile>();
		history = new ArrayList<MediaFile>();
		this.playing = 0;
	}
	
	public static void setUpMiq(ActionListener repaintListener) {
		miq = new MediaInfoQueue(repaintListener);
	}
	
	public int getPlayingIndex() {
		return playing;
	}
	
	/** The number of tracks that are remembered in history */
	public static int getTrackHistory() {
		return trackHistory;
	}

	/** The number of tracks that are remembered in history */
	public static void setTrackHistory(int trackHistory) {
		PlayList.trackHistory = trackHistory;
	}

	/** Getter for maxSize */
	public static int getmaxSize() {
		return maxSize;
	}
	
	/** Setter for maxSize */
	public static void setmaxSize(int maxSize) {
		PlayList.maxSize = maxSize;
	}
	
	/** Returns the queue of enqueued songs */
	public ArrayList<MediaFile> getQueue() {
		return queue;
	}
	
	/** Returns the song that is being played now */
	public MediaFile getPlaying() {
		return get(playing);
	}
	
	/** Returns the ImagePlaylist */
	public ImagePlayList getImagePlaylist() {
		return ipl;
	}
	
	/**
	 * Reading the flag clears it, so only the first call after a dequeue returns true.
	 */
	public boolean isDequeued() {
		if (dequeued) {
			dequeued = false;
			return true;
		}
		else return false;
	}
	
	/** Sets the playing media file */
	public void setPlaying(int x) {
		// Dropping the oldest entry keeps history at no more than trackHistory items.
		history.add(get(playing));
		if (history.size() > trackHistory) history.remove(0);
		playing = x;
	}
	
	/** Moves to the next song, taking the queue first */
	public MediaFile nextTrack() {
		if ((this.size() <= 1) && (!SmcSettings.getRepeats())) return null;
		history.add(get(playing));
		if (history.size() > trackHistory) history.remove(0);
		if (!queue.isEmpty()) {
			MediaFile ne = nextQueue();
			this.playing = ne.getIndex();
			dequeued = true;
			return ne;
		}
		
		dequeued = false;
		
		if (SmcSettings.getRandom()) {
			// Shuffle picks at random among the other tracks with the fewest hits, so less-played
			// tracks come first.
			int minhits = Integer.MAX_VALUE;
			int minhitcount = 0;
			
			for (int x = 0; x < this.size(); x++) {
				if (x == playing) continue;
				if (get(x).getHits() < minhits) {
					minhits = get(x).getHits();
					minhitcount = 1;
				} else if (get(x).getHits() == minhits) {
					minhitcount++;
				}
			}
			
			// With only one track, the current one is skipped and minhitcount stays 0: it plays again.
			int randtr = rnd.nextInt(Math.max(1, minhitcount));
			int found = 0;
			
			for (int x = 0; x < this.size(); x++) {
				if (x == playing) continue;
				if (get(x).getHits() == minhits) {
					if (found == randtr) {
						playing = x;
						break;
					} else found++;
				}
			}
			
			// Fallback when the scan ran out before reaching the drawn slot: any track is picked.
			if (found < randtr) playing = rnd.nextInt(this.size());
		
			return get(playing);
		}
			
		playing++;
		
		if (playing > this.size()-1) {
			if (!SmcSettings.getRepeat()) {
				playing--;
				return null;
			} else playing = 0;
		}
		
		return get(playing);
	}
	
	/** Moves back to the last played song */
	public MediaFile prevTrack() {
		if ((this.size() <= 1) && (!SmcSettings.getRepeats())) return null;
		if (history.size() > 0) {
			// History holds entries, not indices, so the position is looked up again.
			playing = this.indexOf(history.get(history.size()-1));
			history.remove(history.size()-1);
			return get(playing);
		} else {
			playing--;
			
			if (playing < 0) {
				if (!SmcSettings.getRepeat()) {
					playing++;
					return null;
				} else playing = this.size()-1;
			}

			return get(playing );
		}
	}
	
	/** Enqueues a song, or removes it from the queue if it is already enqueued */
	public void queue(int x) {
		// Calling this twice on the same index leaves the queue as before.
		if (!queue.contains(get(x))) queue.add(get(x));
		else queue.remove(get(x));
	}
	
	/** Moves to the next song in queue */
	public MediaFile nextQueue() {
		if (queue.isEmpty()) return nextTrack();
		MediaFile next = queue.get(0);
		playing = this.indexOf(next);
		queue.remove(next);
		return next;
	}

	/** Removes all files of the playlist from the media info queue */
	public void closePlayList() {
		if (miq == null) return;
		for (int x = 0; x < this.size(); x++) {
			miq.removeFile(get(x));
		}
	}
	
	/** Adds a song to the list */
	@Override
	public boolean add(MediaFile f) {
		// Images bypass maxSize and the info queue.
		if (f.getFileType() == MediaFile.MEDIAFILE_IMAGE) {
			ipl.add(f);
			return true;
		} else if (this.size() >= maxSize) return false;
		
		if (miq != null) miq.addFile(f);
		
		//find lowest hitcount and asign to added track.
		int minhits = Integer.MAX_VALUE;
		for (int x = 0; x < this.size(); x++) {
			int h = get(x).getHits();
			if (h < minhits) minhits=h;
		}
		
		boolean o = super.add(f);
		if (o) {
			f.setIndex(this.indexOf(f));
			f.setHits(minhits);
		}
		return o;
	}
	
	/** Adds a list of songs */
	public boolean add(ArrayList<MediaFile> f) {
		boolean o = true;
		for (int x=0; x<f.size(); x++) {
			if (this.size() >= maxSize) return false;
			// add(MediaFile) also adds to the info queue, so each file is handed to it twice here.
			if (miq != null) miq.addFile(f.get(x));
			if (!add(f.get(x))) o = false;
		}
		return o;
	}
	
	@Override
	public boolean remove(Object e) {
		MediaFile r = (MediaFile) e;
		if (queue.contains(r)) queue.remove(r);
		if (history.contains(r)) history.remove(r);
		// Keeps playing pointing at the same track once earlier entries shift down, as remove(int) does.
		int x = this.indexOf(e);
		if (x >= 0 && this.playing > x) this.playing--;
		boolean re = super.remove(e);
		for (int a = 0; a < this.size(); a++) {
			get(a).setIndex(a);
		}
		if (miq != null) miq.removeFile(r);
		if (this.playing >= this.size()) this.playing = this.size()-1;
		return re;
	}
	
	@Override
	public MediaFile remove(int x) {
		if (queue.contains(get(x))) queue.remove(get(x));
		if (history.contains(get(x))) history.remove(get(x));
		// Keeps playing pointing at the same track once earlier entries shift down.
		if (this.playing > x) this.playing--;
		MediaFile r = super.remove(x);
		if (miq != null) miq.removeFile(r);
		for (int a = 0; a < this.size(); a++) {
			get(a).setIndex(a);
		}
		if (this.playing >= this.size()) this.playing = this.size()-1;
		return r;
	}
	
}
