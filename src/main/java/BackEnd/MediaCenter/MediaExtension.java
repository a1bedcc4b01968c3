package BackEnd.MediaCenter;

/**
 * Matching is by suffix only and case-insensitive, so "Song.MP3" counts as audio; the dot is added
 * before each extension so "mp3" alone does not match.
 */
public class MediaExtension {
	private final static String[] audioextensions = {"ac3", "mp2", "mp3", "wav", "ogg", "mpc",
		"wma", "m4a", "flac"};
	
	private final static String[] videoextensions = {"avi", "mpg", "flv", "divx", "m2v", "vob",
		"mp4", "mpeg", "vdr", "wmv", "mkv", "iso", "img", "mov", "m2ts"};
	
	private final static String[] imageextensions = {"jpg", "gif", "png", "bmp", "tiff", "jpeg"};
	
	private final static String[] auxextensions = {"srt", "idx", "sub"};
	
	/** Does the filename belong to a known audio format? */
	public static boolean isAudioFile(String file) {
		// A name ending in ".part" is tested again with those five characters cut off, so
		// "a.mp3.part" counts as audio.
		if (file.toLowerCase().endsWith(".part")) {
			for (String e : audioextensions) {
				if (file.toLowerCase().substring(0, file.length()-5).endsWith("." + e))
					return true;
			}
		}

		for (String e : audioextensions) {
			if (file.toLowerCase().endsWith("." + e))
				return true;
		}
		return false;
	}
	
	/** Does the filename belong to an MP3 file? */
	public static boolean isMP3File(String file) {
		return file.toLowerCase().endsWith(".mp3");
	}
	
		/** Does the filename belong to an AVI file? */
		public static boolean isAVIFile(String file) {
			return file.toLowerCase().endsWith(".avi");
		}
	
	/** Does the filename belong to a known video format? */
	public static boolean isVideoFile(String file) {
		// Same ".part" handling as for audio: "movie.mkv.part" counts as video.
		if (file.toLowerCase().endsWith(".part")) {
			for (String e : videoextensions) {
				if (file.toLowerCase().substring(0, file.length()-5).endsWith("." + e))
						return true;
			}
		}
		
		for (String e : videoextensions) {
			if (file.toLowerCase().endsWith("." + e))
				return true;
		}
		return false;
	}
	
	/** Does the filename belong to a known image format? */
	public static boolean isImageFile(String file) {
		// Unlike audio and video, images and aux files get no ".part" handling.
		for (String e : imageextensions) {
			if (file.toLowerCase().endsWith("." + e))
				return true;
		}
		return false;
	}
	
	/** Does the filename belong to a known auxiliary file format? */
	public static boolean isAuxFile(String file) {
		for (String e : auxextensions) {
			if (file.toLowerCase().endsWith("." + e))
				return true;
		}
		return false;
	}
}
