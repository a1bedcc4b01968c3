package BackEnd.MediaCenter;

import FrontEnd.Browser.BrowserEntry;

/**
 * An internet radio station with its play counters; equal by URL, so a fresh channel finds its favourite.
 */
public class RadioChannel
{
	private String name;
	private String url;
	private int usage;
	/** minutes listened */
	private long time;

	public RadioChannel(BrowserEntry e)
	{
		// A channel from the browser starts with no plays and no minutes.
		this(e.getFilename(), e.getURL(), 0, 0);
	}

	public RadioChannel(String name, String url, int usage, long time)
	{
		this.name = name;
		this.url = url;
		this.usage = usage;
		this.time = time;
	}

	public String getName()
	{
		return name;
	}

	public String getUrl()
	{
		return url;
	}

	public int getUsage()
	{
		return usage;
	}

	public long getTime()
	{
		return time;
	}

	/** Playback of the stream started. */
	public void use()
	{
		usage++;
	}

	/** Another minute was listened. */
	public void time()
	{
		time++;
	}

	public BrowserEntry getBrowserEntry()
	{
		// A new entry on every call, typed as a favourite.
		return new BrowserEntry(BrowserEntry.ID_RADIO_FAVORITE, name, url);
	}

	@Override
	public boolean equals(Object o)
	{
		// Name and counters are ignored; url must not be null.
		return o instanceof RadioChannel && ((RadioChannel) o).url.equals(url);
	}

	@Override
	public int hashCode()
	{
		return url.hashCode();
	}
}
