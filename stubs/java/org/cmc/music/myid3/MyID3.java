/*
 * Stand-in for the MyID3 library's org.cmc.music.myid3.MyID3 (no registry serves it): only what MediaFile
 * calls. The tags are read by mp3agic (com.mpatric:mp3agic).
 */
package org.cmc.music.myid3;

import com.mpatric.mp3agic.Mp3File;

import java.io.File;

import org.cmc.music.metadata.MusicMetadataSet;

public class MyID3
{
	/** The ID3v1 and ID3v2 tags of an MP3 file; null if it is missing or not an .mp3 file. */
	public MusicMetadataSet read(File file) throws Exception
	{
		if (!file.exists() || !file.getName().toLowerCase().endsWith(".mp3"))
		{
			return null;
		}
		Mp3File mp3 = new Mp3File(file);
		return new MusicMetadataSet(mp3.getId3v1Tag(), mp3.getId3v2Tag());
	}
}
