package BackEnd.MediaCenter.MediaHeader;

import com.mpatric.mp3agic.Mp3File;

/**
 * The MPEG audio frame headers of an MP3 file, scanned by mp3agic: getLengthInSeconds() and
 * getBitrate() (kbit/s, the average for VBR files).
 */
public class MP3Header extends Mp3File
{
	/**
	 * mp3agic scans the file in its constructor, so failures throw here.
	 */
	public MP3Header(String path) throws Exception
	{
		super(path);
	}
}
