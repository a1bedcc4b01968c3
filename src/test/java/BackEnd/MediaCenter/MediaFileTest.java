/*
 * Writes small AVI, PNG and MP3 files and checks what MediaFile.obtainInfo reads from their
 * headers: duration, frame rate, size, bit rate, colour depth and ID3 tags. writeAvi also serves
 * JMPlayerTest. The byte layout comes from the chunk helpers in MediaCenterTest.
 */
package BackEnd.MediaCenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static BackEnd.MediaCenter.MediaCenterTest.ascii;
import static BackEnd.MediaCenter.MediaCenterTest.cat;
import static BackEnd.MediaCenter.MediaCenterTest.chunk;
import static BackEnd.MediaCenter.MediaCenterTest.ints;

import DataTree.DataTree;
import FrontEnd.Main;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MediaFile.obtainInfo reads the headers of files written here, as the info queue and the file-info view use it.
 */
public class MediaFileTest
{
	@TempDir
	File dir;

	@BeforeAll
	public static void settings()
	{
		if (Main.DATABASE == null)
			Main.DATABASE = new DataTree<String>();
		// Main.DATABASE is shared by the whole JVM, so it is only created here if no other test
		// made it, and the mplayer path is then set.
		Main.DATABASE.setKey("|settings|mplayerpath", "/usr/bin/mplayer");
	}

	@Test
	public void aviHeader() throws Exception
	{
		MediaFile m = new MediaFile(writeAvi(new File(dir, "clip.avi")).getPath());
		m.obtainInfo();
		assertEquals(5, m.getDuration());
		assertEquals(5, m.getAviheader().getDuration());
		// 25 frames at 5 fps gives the 5 s duration.
		assertEquals(5.0, m.getAviheader().getFramerate(), 1e-9);
		assertEquals(25, m.getAviheader().getFrames());
		assertEquals(1, m.getAviheader().getStreams());
		assertEquals(16, m.getAviheader().getWidth());
		assertEquals(12, m.getAviheader().getHeight());
	}

	@Test
	public void imageHeader() throws Exception
	{
		File f = new File(dir, "pic.png");
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", f);
		MediaFile m = new MediaFile(f.getPath());
		m.obtainInfo();
		assertEquals(MediaFile.MEDIAFILE_IMAGE, m.getFileType());
		assertEquals(7, m.getImageheader().getWidth());
		assertEquals(5, m.getImageheader().getHeight());
		// A TYPE_INT_RGB image saves as 24-bit PNG, which is read back as 24 colours.
		assertEquals(24, m.getImageheader().getColors());
	}

	@Test
	public void mp3HeaderAndTags() throws Exception
	{
		MediaFile m = new MediaFile(writeMp3(new File(dir, "song.mp3"), true).getPath());
		m.obtainInfo();
		assertEquals(10, m.getDuration());
		assertEquals(32, m.getBitrate());
		// With both tags present, the list name is taken from ID3v2.
		assertEquals("Artist2 - Title2", m.getListName());
		assertEquals("Title1", m.getID3v1Tag().getSongTitle());
		assertEquals("Artist1", m.getID3v1Tag().getArtist());
		assertEquals("Album2", m.getID3v2Tag().getAlbum());

		// without an ID3v2 tag the list name comes from ID3v1
		m = new MediaFile(writeMp3(new File(dir, "v1.mp3"), false).getPath());
		m.obtainInfo();
		assertNull(m.getID3v2Tag());
		assertEquals("Artist1 - Title1", m.getListName());
	}

	/** An uncompressed AVI: one 16x12 RGB video stream, 25 frames at 5 fps (5 s). */
	public static File writeAvi(File f) throws IOException
	{
		int w = 16, h = 12, n = 25, size = w * h * 3;
		byte[] movi = ascii("movi"), idx = new byte[0];
		for (int i = 0; i < n; i++)
		{
			idx = cat(idx, ascii("00db"), ints(0x10, 4 + i * (size + 8), size));
			movi = cat(movi, chunk("00db", new byte[size]));
		}
		// 200000 µs per frame is 5 fps, and the maximum rate is 5 frames of 576 bytes per second.
		byte[] avih = chunk("avih", ints(200000, size * 5, 0, 0x10, n, 0, 1, size, w, h, 0, 0, 0, 0));
		// Scale 1 and rate 5 repeat the 5 fps in the stream header, with a length of 25 frames.
		byte[] strh = chunk("strh", ascii("vidsDIB "), ints(0, 0, 0, 1, 5, 0, n, size, -1, 0, 0, w | h << 16));
		byte[] strf = chunk("strf", ints(40, w, h, 1 | 24 << 16, 0, size, 0, 0, 0, 0));
		byte[] hdrl = chunk("LIST", ascii("hdrl"), avih, chunk("LIST", ascii("strl"), strh, strf));
		Files.write(f.toPath(), chunk("RIFF", ascii("AVI "), hdrl, chunk("LIST", movi), chunk("idx1", idx)));
		return f;
	}

	/** 10 s of MPEG-1 layer III frames (32 kbit/s, 44.1 kHz, mono), an ID3v1 tag and maybe an ID3v2.3 tag first. */
	static File writeMp3(File f, boolean v2) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (v2)
		{
			byte[] frames = cat(id3v2Frame("TIT2", "Title2"), id3v2Frame("TPE1", "Artist2"), id3v2Frame("TALB", "Album2"));
			// ID3v2.3 header: version 3, revision 0, no flags, then a synchsafe size of 7 bits per
			// byte. Only the low two bytes are filled, which holds while the frames stay under
			// 16384 bytes; here they take 17 + 18 + 17 = 52.
			out.write(cat(ascii("ID3"), new byte[] {3, 0, 0, 0, 0, (byte) (frames.length >> 7), (byte) (frames.length & 0x7f)}, frames));
		}
		// 104 bytes is one frame with these settings and no padding: 144 × 32000 / 44100 rounded
		// down. The four header bytes carry the settings and the body stays zero.
		byte[] frame = new byte[104];
		frame[0] = (byte) 0xff;
		frame[1] = (byte) 0xfb;
		frame[2] = 0x10;
		frame[3] = (byte) 0xc0;
		// 383 frames of 1152 samples at 44.1 kHz come to about 10.005 s, read as 10.
		for (int i = 0; i < 383; i++)
			out.write(frame);
		// ID3v1 is the last 128 bytes: TAG, 30-byte title at 3, artist at 33, album at 63, 4-byte
		// year at 93 and the genre byte at 127. The fields are zero-padded.
		byte[] v1 = new byte[128];
		put(v1, 0, "TAG");
		put(v1, 3, "Title1");
		put(v1, 33, "Artist1");
		put(v1, 63, "Album1");
		put(v1, 93, "2001");
		v1[127] = 12;
		out.write(v1);
		Files.write(f.toPath(), out.toByteArray());
		return f;
	}

	private static byte[] id3v2Frame(String id, String text)
	{
		// Frame id, big-endian size that counts the encoding byte with the text, two flag bytes,
		// and an encoding byte of 0 for ISO-8859-1 text.
		return cat(ascii(id), ByteBuffer.allocate(4).putInt(text.length() + 1).array(), new byte[3], ascii(text));
	}

	private static void put(byte[] b, int at, String s)
	{
		System.arraycopy(ascii(s), 0, b, at, s.length());
	}
}
