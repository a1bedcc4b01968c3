/*
 * Builds PlayList objects from a single file, a directory tree or a saved .smcpl playlist, and
 * estimates whether a browser selection is too large to scan. Directories are walked depth-first
 * by parseDirectory, which keeps only audio, video and image extensions and stops at PlayList's
 * maximum size. PlayList.add routes images to the image playlist, which is then cleared unless
 * addImages is set. Missing or unreadable files are skipped, so callers may receive an empty
 * playlist.
 */
package BackEnd.MediaCenter;

import DataTree.ArrayTreeNode;
import DataTree.DataTree;
import DataTree.Position;

import FrontEnd.Browser.BrowserEntry;
import FrontEnd.Main;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PlayListFactory {
	
	private static boolean addImages = false;
	/**
	 * Thresholds for the size checks: more than 4 subdirectories or more than 100 files counts as
	 * huge.
	 */
	private static final int SUBDIRECTORY_HUGE_LIMIT = 4;
	private static final int FILE_HUGE_LIMIT = 100;
	
	public static PlayList createPlaylistFromFile(File f) {
		if (f == null || !f.exists() || !f.canRead()) return new PlayList();
		Main.log("PL> Creating playlist from file " + f.getPath());
		PlayList out = new PlayList();
		// MediaFile throws for a missing path; the error is swallowed and the playlist stays
		// empty.
		if (f.isFile()) try {
			out.add(new MediaFile(f.getPath()));
		} catch (Exception e) {
		
		}
		else if (f.isDirectory()) parseDirectory(f, out);
		// size() counts only audio and video entries, so images are cleared only when such an
		// entry exists; a folder that holds nothing but pictures keeps its images.
		if (out.size() > 0 && !addImages) out.getImagePlaylist().clear();
		return out;
	}
	
	public static PlayList createPlaylistFromFile(File f, long position) {
		if (f == null || !f.exists() || !f.canRead()) return new PlayList();
		Main.log("PL> Creating playlist from file " + f.getPath());
		PlayList out = new PlayList();
		if (f.isFile()) try {
			out.add(new MediaFile(f.getPath(), position));
		} catch (Exception e) {
		
		}
		else if (f.isDirectory()) parseDirectory(f, out);
		if (out.size() > 0 && !addImages) out.getImagePlaylist().clear();
		return out;
	}
	
	public static boolean isDirectoryHuge(BrowserEntry f) {
		if (f == null || f.getF() == null) return false;
		
		int subDirs = 0;
		int files = 0;
		
		// Counts accumulate across all selected entries and are checked after each one, so
		// scanning ends as soon as a running total passes a limit.
		for (File d : f.getF()) {
			int[] out;
			try {
				out = getDirectorySize(d);
				subDirs += out[0];
				files += out[1];
			} catch (Exception e) {}
			
			if (files > FILE_HUGE_LIMIT) return true;
			if (subDirs > SUBDIRECTORY_HUGE_LIMIT) return true;
		}
		
		return false;
	}
	
	/**
	 * Returns {subdirectories, files}. A plain file counts as {0,1} and an unlistable directory as
	 * {0,0}. Each nested directory adds one plus its own subdirectories, so a/b/c below f gives 2.
	 */
	private static int[] getDirectorySize(File f) {
		if (f == null) return new int[]{0, 0};
		if (!f.isDirectory()) return new int[]{0, 1};
		File files[] = f.listFiles();
		int subDirs = 0;
		int filecount = 0;
		if (files == null) return new int[]{0, 0};
		for (int x = 0; x < files.length; x++) {
			if (files[x].isDirectory()) {
				try {
					int[] sub = getDirectorySize(files[x]);
					subDirs += sub[0] + 1;
					filecount += sub[1];
				} catch (Exception e) {
					}
				// Returns early once either limit is passed, so any result above a limit is a
				// partial count.
				if (filecount > FILE_HUGE_LIMIT) return new int[]{subDirs, filecount};
				if (subDirs > SUBDIRECTORY_HUGE_LIMIT) return new int[]{subDirs, filecount};
			} else if (files[x].isFile()) filecount++;
		}
		
		return new int[]{subDirs, filecount};
	}
	
	private static int isDirectoryHuge2(File f) {
		if (!f.isDirectory()) return 0;
		File files[] = f.listFiles();
		int subDirs = 0;
		// More than 100 entries is reported as one more than the subdirectory limit.
		if (files.length > FILE_HUGE_LIMIT) return SUBDIRECTORY_HUGE_LIMIT+1;
		for (int x = 0; x < files.length; x++) {
			if (files[x].isDirectory()) subDirs++;
			if (subDirs > SUBDIRECTORY_HUGE_LIMIT) return subDirs;
		}
		
		return subDirs;
	}
	
	private static void parseDirectory(File f, PlayList p) {
		if (f == null || !f.exists() || !f.canRead()) return;
		// Recursion can fill the playlist, so each directory checks the limit before listing.
		if (p.size() >= PlayList.getmaxSize()) return;
		File[] files = f.listFiles();
		if (files == null) return;
		ArrayList<File> ds = new ArrayList<File>();
		ArrayList<File> fs = new ArrayList<File>();
		for (int x = 0; x < files.length; x++) {
			if (files[x].isDirectory()) ds.add(files[x]);
			else if (files[x].isFile() &&
					(MediaExtension.isAudioFile(files[x].getName()) ||
							MediaExtension.isVideoFile(files[x].getName()) ||
							MediaExtension.isImageFile(files[x].getName()))) fs.add(files[x]);
			if (fs.size() >= PlayList.getmaxSize()) break;
		}
		// Subdirectories are recursed before this directory's files, each in case-insensitive name
		// order, so nested files come first in the playlist.
		Collections.sort(fs, new fileComparator());
		Collections.sort(ds, new fileComparator());
		for (int x = 0; x < ds.size(); x++) {
			parseDirectory(ds.get(x), p);
		}
		for (int x = 0; x < fs.size(); x++) {
			// Checked per file because the recursion and earlier adds may already have filled the
			// playlist.
			if (p.size() >= PlayList.getmaxSize()) return;
			try {
				p.add(new MediaFile(fs.get(x).getPath()));
			} catch (Exception e) {}
		}
	}
	
	static class fileComparator implements Comparator<File> {
		@Override
		public int compare(File o1, File o2) {
			return o1.getName().compareToIgnoreCase(o2.getName());
		}
	}
	
	public static PlayList loadPlayList(String name) {
		Main.log("PL> Loading playlist " + name);
		PlayList out = new PlayList();
		
		try {
		// The file is read from playlists/<name>.smcpl under the program path, and each child
		// element of its root is a path. Paths that fail are reported and skipped, and a failure
		// while reading the tree returns whatever was added so far.
		ArrayTreeNode<String> pl = new DataTree(new File(Main.getProgrampath() + "playlists/" + name + ".smcpl")).getRoot();
		
		ArrayList<Position<String>> tracks = pl.getChildren();
		
		for (int x=0; x<tracks.size(); x++) {
			try {
					out.add(new MediaFile(tracks.get(x).getElement()));
			} catch (Exception e) {
				System.out.println("Could not add file " + tracks.get(x).getElement());
			}
		}
		} catch (Exception e) {e.printStackTrace();}
		
		return out;
	}
	
	public static boolean getAddImages() {
		return addImages;
	}
	
	public static void setAddImages(boolean addImages) {
		PlayListFactory.addImages = addImages;
	}
}
