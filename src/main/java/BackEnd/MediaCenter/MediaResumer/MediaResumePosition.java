package BackEnd.MediaCenter.MediaResumer;

/**
 * A remembered playback position; equal by name only, so a lookup finds the entry whatever its position.
 */
public class MediaResumePosition
{
	private String name;
	private long position;

	public MediaResumePosition(String name, long position)
	{
		this.name = name;
		this.position = position;
	}

	public String getName()
	{
		return name;
	}

	public long getPosition()
	{
		return position;
	}

	@Override
	public boolean equals(Object o)
	{
		// name must not be null. equals and hashCode both use it, so the class works as a hash
		// key.
		return o instanceof MediaResumePosition && ((MediaResumePosition) o).name.equals(name);
	}

	@Override
	public int hashCode()
	{
		return name.hashCode();
	}
}
