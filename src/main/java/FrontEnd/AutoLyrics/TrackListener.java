package FrontEnd.AutoLyrics;

/**
 * Told by the MediaCenter about what plays, so a view can follow the track.
 */
public interface TrackListener
{
	/** A local file started; the title is its list name. */
	public void newTrack(String title);

	/** A stream reported a new song title. */
	public void newStream(String title);

	/** Playback stopped. */
	public void stop();

	/** Position in seconds. */
	public void setTime(long seconds);

	/** Length of the current track in seconds. */
	public void setDuration(long seconds);
}
