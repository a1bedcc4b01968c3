/*
 * Stand-in for the MyID3 library's org.cmc.music.metadata.IMusicMetadata: the tag fields MediaFile and the
 * MEDIA INFO view (FileInfoViewer) read; each may be null.
 */
package org.cmc.music.metadata;

public interface IMusicMetadata
{
	public String getArtist();

	public String getSongTitle();

	public String getAlbum();

	public String getBand();

	public String getGenreName();

	public String getYear();
}
