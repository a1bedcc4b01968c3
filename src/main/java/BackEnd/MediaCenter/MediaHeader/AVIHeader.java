/*
 * Parses the first 88 bytes of an AVI file and keeps the frame time, frame count, stream count and
 * picture size from its main header.
 */
package BackEnd.MediaCenter.MediaHeader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The main header ("avih") of an AVI file: RIFF "AVI ", LIST "hdrl", then avih's little-endian fields.
 */
public class AVIHeader
{
	private long microSecPerFrame;
	private long frames;
	private int streams;
	private int width;
	private int height;

	public AVIHeader(File f) throws IOException
	{
		byte[] b = new byte[88];
		DataInputStream in = new DataInputStream(new FileInputStream(f));
		try
		{
			in.readFully(b);
		} finally
		{
			in.close();
		}
		// ISO-8859-1 maps each byte to one char, so string offsets equal byte offsets.
		String s = new String(b, "ISO-8859-1");
		if (!s.startsWith("RIFF") || !s.startsWith("AVI ", 8) || !s.startsWith("avih", 24))
		{
			throw new IOException("no AVI header in " + f);
		}
		ByteBuffer bb = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
		// Offsets count from the start of the file, and avih's data begins at 32. The mask reads
		// both counts as unsigned 32-bit values.
		microSecPerFrame = bb.getInt(32) & 0xffffffffL;
		frames = bb.getInt(48) & 0xffffffffL;
		streams = bb.getInt(56);
		width = bb.getInt(64);
		height = bb.getInt(68);
	}

	/** Length in seconds: frames times microseconds per frame. */
	public long getDuration()
	{
		return Math.round(frames * microSecPerFrame / 1000000.0);
	}

	public double getFramerate()
	{
		// 40000 µs per frame gives 25.0. A zero gives Infinity because the division is done in
		// double.
		return 1000000.0 / microSecPerFrame;
	}

	public long getFrames()
	{
		return frames;
	}

	public int getStreams()
	{
		return streams;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
