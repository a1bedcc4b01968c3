/*
 * Stand-in for the MyID3 library's org.cmc.music.metadata.MusicMetadataSet: the tags of one file as MediaFile
 * reads them (id3v1Clean, id3v2Clean; null when the file has no such tag), over mp3agic's tags.
 */
package org.cmc.music.metadata;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.ID3v2;

public class MusicMetadataSet
{
	public IMusicMetadata id3v1Clean;
	public IMusicMetadata id3v2Clean;

	public MusicMetadataSet(ID3v1 v1, ID3v1 v2)
	{
		id3v1Clean = clean(v1);
		id3v2Clean = clean(v2);
	}

	private static IMusicMetadata clean(final ID3v1 tag)
	{
		if (tag == null)
		{
			return null;
		}
		return new IMusicMetadata()
		{
			public String getArtist()
			{
				return clean(tag.getArtist());
			}

			public String getSongTitle()
			{
				return clean(tag.getTitle());
			}

			public String getAlbum()
			{
				return clean(tag.getAlbum());
			}

			public String getBand()
			{
				return tag instanceof ID3v2 ? clean(((ID3v2) tag).getAlbumArtist()) : null;
			}

			public String getGenreName()
			{
				return clean(tag.getGenreDescription());
			}

			public String getYear()
			{
				return clean(tag.getYear());
			}
		};
	}

	private static String clean(String s)
	{
		return s == null ? null : s.trim();
	}
}
