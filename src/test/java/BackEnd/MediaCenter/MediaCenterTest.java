/*
 * Runs SMC end to end and checks the playback jobs it performs. start writes a settings file that
 * points mplayer and amixer at wrapper scripts, then opens the frame. key feeds presses straight
 * to the frame's key listener, waitFor polls until a condition holds, and select walks the browser
 * down to an entry. The tests build their media themselves: silent WAV files, small uncompressed
 * AVI files and a one-connection ICY radio server, all made from the byte helpers at the end. A
 * frame left in the frame field is closed after each test.
 */
package BackEnd.MediaCenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BackEnd.KeyBoardSetup;
import BackEnd.MediaCenter.JMPlayer.JMPlayer;
import DataTree.DataTree;
import FrontEnd.AutoLyrics.TrackListener;
import FrontEnd.Browser.BrowserEntry;
import FrontEnd.Main;
import FrontEnd.Smc;
import FrontEnd.SmcFrame;
import FrontEnd.SmcWM.TickerModule;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The playback jobs, driven through SmcFrame's key listener with the real mplayer playing files written here.
 */
public class MediaCenterTest
{
	@TempDir
	public File dir;
	public SmcFrame frame;

	@AfterEach
	public void close()
	{
		if (frame != null) {
			// Both a frame from start and a second one opened after a restart end up here, because
			// playlistsAfterRestart calls close before starting again.
			frame.finalize();
			frame.dispose();
		}
	}

	@Test
	public void playAndAddFolder() throws Exception
	{
		for (int i = 0; i < 5; i++)
			wav(new File(dir, "media/d" + i + "/t.wav"), 2);
		wav(new File(dir, "media/z.wav"), 2);
		frame = start(dir);
		MediaCenter mc = frame.getMc();

		// five subfolders: huge, so Enter asks first and Enter again plays
		key(frame, KeyBoardSetup.KEY_ACTION);
		assertFalse(mc.isPlaying());
		key(frame, KeyBoardSetup.KEY_ACTION);
		waitFor(() -> mc.getJMPlayer().isFilePlaying());
		// the question is answered: a third Enter asks again
		key(frame, KeyBoardSetup.KEY_ACTION);
		// Playing the folder builds a single list that holds all six tracks found under it.
		assertEquals(1, mc.getListCount());
		assertEquals(6, mc.getActiveList().size());

		// Right enters the media folder. Add then appends z.wav to the active list, giving 7
		// tracks, instead of opening a second list.
		key(frame, KeyBoardSetup.KEY_RIGHT);
		select(frame, e -> e.getFilename().equals("z.wav"));
		key(frame, KeyBoardSetup.KEY_ADD);
		assertEquals(7, mc.getActiveList().size());
		assertEquals(1, mc.getListCount());
	}

	@Test
	public void transportKeys() throws Exception
	{
		for (String s : new String[]{"a", "b", "c"})
			wav(new File(dir, "media/" + s + ".wav"), 60);
		frame = start(dir);
		MediaCenter mc = frame.getMc();
		JMPlayer p = mc.getJMPlayer();
		key(frame, KeyBoardSetup.KEY_ACTION);
		// Waiting for at least 1 s of play gives the pause below a time position to measure from.
		waitFor(() -> p.isFilePlaying() && p.getTimePosition() >= 1);

		key(frame, KeyBoardSetup.KEY_PAUSE);
		long t = p.getTimePosition();
		Thread.sleep(3000);
		// A paused player still counts as playing for MediaCenter.
		assertTrue(mc.isPlaying());
		key(frame, KeyBoardSetup.KEY_PAUSE);
		waitFor(() -> p.getTimePosition() > t);
		// After 3 s in pause, the position must resume below t + 3, which shows playback did not
		// run on while paused.
		assertTrue(p.getTimePosition() < t + 3);

		// next while paused: the new track plays and its time is followed
		key(frame, KeyBoardSetup.KEY_PAUSE);
		key(frame, KeyBoardSetup.KEY_NEXT);
		waitFor(() -> mc.getActiveList().getPlayingIndex() == 1 && p.isFilePlaying());
		Thread.sleep(200);
		// pressed again within a second: held, so it seeks instead
		key(frame, KeyBoardSetup.KEY_NEXT);
		Thread.sleep(300);
		key(frame, KeyBoardSetup.KEY_NEXT);
		// The held Next seeks inside track 1, so 1.5 s later the playing index must still be 1.
		waitFor(() -> p.getTimePosition() >= 15);
		Thread.sleep(1500);
		assertEquals(1, mc.getActiveList().getPlayingIndex());

		key(frame, KeyBoardSetup.KEY_FORWARD);
		waitFor(() -> p.getTimePosition() >= 30);
		key(frame, KeyBoardSetup.KEY_BACKWARD);
		// Backward from 30 s or more must drop below 25, so it seeks back at least 5 s.
		waitFor(() -> p.getTimePosition() < 25);

		key(frame, KeyBoardSetup.KEY_PREV);
		waitFor(() -> mc.getActiveList().getPlayingIndex() == 0 && p.isFilePlaying());

		// each volume key works on a thread of its own and is ignored until the last one ended
		int v = mc.getVolume();
		key(frame, KeyBoardSetup.KEY_VOL_UP);
		// Volume moves in steps of 5, and the bar shows it as a fraction of 100; for example, 75
		// becomes 80 and 0.8.
		waitFor(() -> mc.getVolume() == v + 5 && frame.getVolumeBar().getValue() == (v + 5) / 100.0);
		// The pauses let each volume or mute thread end, so that the next key is not ignored.
		Thread.sleep(500);
		key(frame, KeyBoardSetup.KEY_VOL_DOWN);
		waitFor(() -> mc.getVolume() == v);
		Thread.sleep(500);
		key(frame, KeyBoardSetup.KEY_MUTE);
		waitFor(() -> frame.getmixer().isMute());
		Thread.sleep(500);
		key(frame, KeyBoardSetup.KEY_MUTE);
		waitFor(() -> !frame.getmixer().isMute());

		key(frame, KeyBoardSetup.KEY_STOP);
		waitFor(() -> !mc.isPlaying());
	}

	@Test
	public void radio() throws Exception
	{
		// The server is started before SMC, and its port is chosen by the system, so the preset
		// URL is built from getLocalPort.
		ServerSocket s = radio("Don't Stop");
		frame = start(dir);
		// The preset is added after start, so the browser must find it when the radio group is
		// entered.
		Main.RADIO_PRESETS.setKey("|Test FM", "http://127.0.0.1:" + s.getLocalPort() + "/");
		select(frame, e -> e.getID() == BrowserEntry.ID_RADIO_GROUP);
		key(frame, KeyBoardSetup.KEY_RIGHT);
		select(frame, e -> e.getFilename().equals("Test FM"));
		key(frame, KeyBoardSetup.KEY_ACTION);

		// The ticker shows the station name with the StreamTitle from the stream's first metadata
		// block.
		waitFor(() -> frame.getMc().getJMPlayer().isStreamPlaying() && ticker(frame).equals("on Air: Test FM Don't Stop"));
		RadioChannel rc = frame.getSettings().getFavoriteChannels().get(0);
		assertEquals("Test FM", rc.getName());
		// Starting the station records it as the first favorite channel, used once.
		waitFor(() -> rc.getUsage() == 1);
		s.close();
	}

	@Test
	public void videoKeys() throws Exception
	{
		JMPlayer p = playVideo();
		key(frame, KeyBoardSetup.KEY_FORWARD);
		waitFor(() -> p.getTimePosition() >= 15);

		for (int k : new int[]{KeyBoardSetup.KEY_ONE, KeyBoardSetup.KEY_TWO, KeyBoardSetup.KEY_THREE, KeyBoardSetup.KEY_FOUR,
			KeyBoardSetup.KEY_SIX, KeyBoardSetup.KEY_SEVEN, KeyBoardSetup.KEY_NINE, KeyBoardSetup.KEY_EIGHT,
			KeyBoardSetup.KEY_LEFT, KeyBoardSetup.KEY_RIGHT, KeyBoardSetup.KEY_ACTION, KeyBoardSetup.KEY_ZERO})
			key(frame, k);
		// The last key seeks to the start, so a position under 5 s shows that all keys were
		// handled.
		waitFor(() -> p.getTimePosition() < 5);

		// what mplayer was sent after the seek, in the order of the keys
		List<String> sent = Files.readAllLines(new File(dir, "mplayer.in").toPath());
		// Each expected command is searched for from where the previous one was found, and the
		// search never moves back, so the commands must appear in this order. The first entry
		// matches the Forward seek to somewhere in 15 to 19 s; the others pair with the twelve
		// keys in turn.
		int at = 0;
		for (String c : new String[]{"set_property time_pos 1", "switch_audio -1", "sub_select", "sub_select -1", "switch_video -1",
			"switch_angle -1", "audio_delay -0.05", "audio_delay 0.05", "osd_show_text \"V: 16x12  D: 1:00\" 3000", "seek_chapter -1 0",
			"seek_chapter 1 0", "osd_show_text 0:1", "set_property time_pos 0"}) {
			while (at < sent.size() && !sent.get(at).startsWith(c))
				at++;
			assertTrue(at < sent.size(), c + " not sent in order: " + sent);
		}
	}

	/** Removing an entry keeps the playing index on the playing track, as removing by index does. */
	@Test
	public void removeKeepsPlaying() throws Exception
	{
		PlayList l = new PlayList();
		for (String s : new String[]{"a", "b", "c"})
			l.add(new MediaFile(wav(new File(dir, s + ".wav"), 1).getPath()));
		// Plays c, index 2. Removing a moves c to index 1, and the playing index must follow it
		// there.
		l.setPlaying(2);
		l.remove(l.get(0));
		assertEquals("c.wav", l.getPlaying().getFileName());
		// the playing last entry: the index stays inside the list
		l.remove(l.get(1));
		assertEquals(0, l.getPlayingIndex());
	}

	/** Starts SMC and plays a 60 s video from its media folder with Enter. */
	private JMPlayer playVideo() throws Exception
	{
		avi(new File(dir, "media/v.avi"), 60);
		frame = start(dir);
		JMPlayer p = frame.getMc().getJMPlayer();
		// Right enters the media folder from the root list.
		key(frame, KeyBoardSetup.KEY_RIGHT);
		select(frame, e -> e.getFilename().equals("v.avi"));
		key(frame, KeyBoardSetup.KEY_ACTION);
		waitFor(() -> p.isVideoPlaying());
		return p;
	}

	@Test
	public void bookmark() throws Exception
	{
		JMPlayer p = playVideo();
		key(frame, KeyBoardSetup.KEY_FORWARD);
		waitFor(() -> p.getTimePosition() >= 15);
		// Five bookmarks the current position, which is somewhere from 15 to 19 s after the
		// Forward seek.
		key(frame, KeyBoardSetup.KEY_FIVE);
		assertEquals(1, frame.getSettings().getBookmarks().size());
		long at = frame.getSettings().getBookmarks().get(0).getPosition();
		assertTrue(at >= 15 && at < 20);
		key(frame, KeyBoardSetup.KEY_FORWARD);
		waitFor(() -> p.getTimePosition() >= 30);
		key(frame, KeyBoardSetup.KEY_STOP);
		waitFor(() -> !frame.getMc().isPlaying());

		// Left returns to the root list, where the bookmarks group is.
		key(frame, KeyBoardSetup.KEY_LEFT);
		select(frame, e -> e.getID() == BrowserEntry.ID_BOOKMARKS);
		key(frame, KeyBoardSetup.KEY_RIGHT);
		select(frame, e -> e.getID() == BrowserEntry.ID_BOOKMARK);
		// Registered before Enter, so last only holds positions from the bookmark's playback.
		Times times = new Times(frame);
		key(frame, KeyBoardSetup.KEY_ACTION);
		// from the bookmark, not from where it was stopped
		waitFor(() -> times.last >= at && times.last < 25);

		key(frame, KeyBoardSetup.KEY_STOP);
		waitFor(() -> !frame.getMc().isPlaying());
		// The stopped bookmark is still selected, and Remove deletes it.
		key(frame, KeyBoardSetup.KEY_REMOVE);
		assertTrue(frame.getSettings().getBookmarks().isEmpty());
	}

	@Test
	public void resume() throws Exception
	{
		JMPlayer p = playVideo();
		key(frame, KeyBoardSetup.KEY_FORWARD);
		waitFor(() -> p.getTimePosition() >= 15);
		key(frame, KeyBoardSetup.KEY_FORWARD);
		waitFor(() -> p.getTimePosition() >= 30);
		key(frame, KeyBoardSetup.KEY_STOP);
		waitFor(() -> !frame.getMc().isPlaying());

		Times times = new Times(frame);
		key(frame, KeyBoardSetup.KEY_ACTION);
		// Enter on the same file resumes near the 30 s where it was stopped, not from 0.
		waitFor(() -> times.last >= 30 && times.last < 40);
	}

	@Test
	public void seenVideo() throws Exception
	{
		File v = avi(new File(dir, "media/v.avi"), 5);
		frame = start(dir);
		key(frame, KeyBoardSetup.KEY_RIGHT);
		select(frame, e -> e.getFilename().equals("v.avi"));
		// The entry's icon is 2 before the file is played; after play it is 15, and removing the
		// history entry brings back 2.
		assertEquals(2, frame.getBrowser().getSelectedEntry().getIcon());
		key(frame, KeyBoardSetup.KEY_ACTION);
		waitFor(() -> frame.getMc().getJMPlayer().isVideoPlaying());
		key(frame, KeyBoardSetup.KEY_STOP);
		// Stopping a video records its path in Main.HISTORY.
		assertNotNull(Main.HISTORY.getData(v.getPath()));

		key(frame, KeyBoardSetup.KEY_LEFT);
		// Goes back up and enters the media folder again, so the list is read afresh with the new
		// icon.
		select(frame, e -> e.getF() != null && e.getF().get(0).getName().equals("media"));
		key(frame, KeyBoardSetup.KEY_RIGHT);
		select(frame, e -> e.getFilename().equals("v.avi") && e.getIcon() == 15);
		key(frame, KeyBoardSetup.KEY_REMOVE);
		assertNull(Main.HISTORY.getData(v.getPath()));
		select(frame, e -> e.getFilename().equals("v.avi") && e.getIcon() == 2);
	}

	@Test
	public void playlistsAfterRestart() throws Exception
	{
		wav(new File(dir, "media/a.wav"), 10);
		wav(new File(dir, "media/b.wav"), 10);
		frame = start(dir);
		key(frame, KeyBoardSetup.KEY_ACTION);
		waitFor(() -> frame.getMc().getJMPlayer().isFilePlaying());
		key(frame, KeyBoardSetup.KEY_NEXT);
		waitFor(() -> frame.getMc().getActiveList().getPlayingIndex() == 1);
		// Closes the first frame so the second start reads the list that the first one saved.
		close();

		frame = start(dir);
		MediaCenter mc = frame.getMc();
		assertEquals(1, mc.getListCount());
		assertEquals(2, mc.getActiveList().size());
		// Pause after the restart resumes the saved list at its playing track b, index 1; the
		// title is the file name without its extension.
		key(frame, KeyBoardSetup.KEY_PAUSE);
		waitFor(() -> mc.getJMPlayer().isFilePlaying());
		assertEquals("b", mc.getJMPlayer().getPlayingTitleName());
	}

	/**
	 * Starts SMC (Smc.start) in dir with dir/media as its root folder, the real mplayer without sound card or window
	 * (what it is sent goes to dir/mplayer.in) and the amixer stand-in.
	 */
	public static SmcFrame start(File dir) throws Exception
	{
		// The false flag lets the settings tree start empty when no file exists yet.
		DataTree<String> t = new DataTree<String>(new File(dir, ".smcsettings"), false);
		String o = "/usr/bin/mplayer -ao null -vo null \"$@\"";
		// When mplayer is run with -slave as a whole argument, its input is copied through tee
		// onto the end of mplayer.in, so every command SMC sends is logged. Other runs exec
		// mplayer plainly; both use null audio and video output.
		t.setKey("|settings|mplayerpath", script(dir, "mplayer", "#!/bin/bash\n[[ \" $* \" == *\" -slave \"* ]] && exec " + o
			+ " < <(tee -a '" + dir + "/mplayer.in')\nexec " + o + "\n"));
		// The mixer state goes to dir/mixer, so each test's volume and mute start fresh.
		t.setKey("|settings|amixerpath", script(dir, "amixer", "#!/bin/sh\nAMIXER_STUB_STATE='" + dir + "/mixer' exec '"
			+ new File("stubs/bin/amixer").getAbsolutePath() + "' \"$@\"\n"));
		t.setKey("|settings|folders", new File(dir, "media").getPath());
		t.save();
		SmcFrame f = Smc.start(dir);
		// the browser reads the root list twice at start
		Thread.sleep(300);
		// Start is finished only when the update lock is free and no thread is waiting for it.
		waitFor(() -> !f.getBrowser().updateLock.isLocked() && !f.getBrowser().updateLock.hasQueuedThreads());
		return f;
	}

	private static String script(File dir, String name, String text) throws IOException
	{
		File f = Smc.write(dir, name, text);
		f.setExecutable(true);
		return f.getPath();
	}

	public static void key(SmcFrame f, int code)
	{
		// Calls the first key listener directly on the test thread, so the key's handling runs
		// before key returns, except where the handler starts its own threads.
		f.getKeyListeners()[0].keyPressed(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, code, ' '));
	}

	public static void waitFor(BooleanSupplier c)
	{
		Smc.waitFor(c);
	}

	/** Moves the browser down to the first entry p accepts, once the list has been read. */
	public static void select(SmcFrame f, Predicate<BrowserEntry> p)
	{
		// Each poll either accepts the selected entry or presses Down once and tries again on the
		// next poll.
		waitFor(() -> {
			try {
				BrowserEntry e = f.getBrowser().getSelectedEntry();
				if (e != null && p.test(e))
					return true;
				key(f, KeyBoardSetup.KEY_DOWN);
			} catch (IndexOutOfBoundsException e) {
				// the list is being read again
			}
			return false;
		});
	}

	static String ticker(SmcFrame f)
	{
		try {
			// The ticker text sits in a private field of TickerModule, so it is read by
			// reflection.
			Field t = TickerModule.class.getDeclaredField("text");
			t.setAccessible(true);
			return (String) t.get(f.getSongTicker());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The last position the MediaCenter told its listeners, from the next track on. */
	static class Times implements TrackListener
	{
		/**
		 * Volatile because the player's thread writes it while the test thread polls it. It stays
		 * -1 until the first setTime after the listener is added.
		 */
		volatile long last = -1;

		Times(SmcFrame f)
		{
			f.getMc().addTrackListener(this);
		}

		public void setTime(long s)
		{
			last = s;
		}

		public void newTrack(String t)
		{
		}

		public void newStream(String t)
		{
		}

		public void stop()
		{
		}

		public void setDuration(long s)
		{
		}
	}

	/** Silence as 8 kHz 8-bit mono WAV. */
	public static byte[] wav(int seconds)
	{
		// One byte per sample at 8000 samples per second; for example, 2 s is 16000 data bytes
		// after the 44-byte header.
		int n = 8000 * seconds;
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		// Standard RIFF/WAVE fields in little-endian: the RIFF size is the file length minus 8,
		// and the 16-byte fmt chunk packs format 1 (PCM) with one channel, then sample rate 8000,
		// byte rate 8000, and block align 1 with 8 bits per sample.
		b.put(ascii("RIFF")).putInt(36 + n).put(ascii("WAVEfmt ")).putInt(16).putInt(1 | 1 << 16).putInt(8000).putInt(8000)
			.putInt(1 | 8 << 16).put(ascii("data")).putInt(n);
		// 128 is the midpoint of unsigned 8-bit PCM, so every sample is silence.
		Arrays.fill(b.array(), 44, 44 + n, (byte) 128);
		return b.array();
	}

	public static File wav(File f, int seconds) throws IOException
	{
		// Creates missing parent folders, so callers can name files inside media subfolders that
		// don't exist yet.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), wav(seconds));
		return f;
	}

	/** An uncompressed 16x12 AVI at one frame per second. */
	public static File avi(File f, int seconds) throws IOException
	{
		// 16 × 12 pixels × 3 bytes of 24-bit RGB is 576 bytes per frame.
		int size = 16 * 12 * 3;
		ByteArrayOutputStream movi = new ByteArrayOutputStream(), idx = new ByteArrayOutputStream();
		movi.write(ascii("movi"));
		for (int i = 0; i < seconds; i++) {
			// Each idx1 entry gives the chunk id, the key-frame flag, the offset from the movi
			// fourcc and the length. Every frame chunk takes 8 header bytes plus 576, so frame i
			// starts at 4 + i × 584.
			idx.write(cat(ascii("00db"), ints(0x10, 4 + i * (size + 8), size)));
			movi.write(chunk("00db", new byte[size]));
		}
		// The stream header gives scale 1 and rate 1, which is one frame per second, and a length
		// of seconds frames. The format is a 40-byte bitmap header for 16x12, 1 plane, 24 bits and
		// no compression.
		byte[] strl = chunk("LIST", ascii("strl"), chunk("strh", ascii("vidsDIB "), ints(0, 0, 0, 1, 1, 0, seconds, size, -1, 0, 0, 16 | 12 << 16)),
			chunk("strf", ints(40, 16, 12, 1 | 24 << 16, 0, size, 0, 0, 0, 0)));
		// avih gives 1000000 µs per frame, the has-index flag, seconds total frames, one stream
		// and the 16x12 size.
		byte[] hdrl = chunk("LIST", ascii("hdrl"), chunk("avih", ints(1000000, size, 0, 0x10, seconds, 0, 1, size, 16, 12, 0, 0, 0, 0)), strl);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), chunk("RIFF", ascii("AVI "), hdrl, chunk("LIST", movi.toByteArray()), chunk("idx1", idx.toByteArray())));
		return f;
	}

	/** An ICY station on loopback: a minute of WAV, the song title in the first metadata block. */
	static ServerSocket radio(String title) throws IOException
	{
		// Port 0 lets the system pick a free port, bound to loopback only with a backlog of 5.
		ServerSocket s = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			try (Socket c = s.accept()) {
				// The request is read once and ignored; only one client is served.
				c.getInputStream().read(new byte[4096]);
				OutputStream o = c.getOutputStream();
				// With icy-metaint 8000, a metadata length byte follows every 8000 audio bytes,
				// counted from the first byte of the WAV header.
				o.write(ascii("ICY 200 OK\r\nicy-name:Test FM\r\nicy-metaint:8000\r\nContent-Type: audio/x-wav\r\n\r\n"));
				// The padded title fills 48 bytes, which the length byte 3 (3 × 16) announces.
				byte[] data = wav(60), meta = Arrays.copyOf(ascii("StreamTitle='" + title + "';"), 48);
				for (int i = 0; i < data.length; i += 8000) {
					o.write(data, i, Math.min(8000, data.length - i));
					// Only the first block carries metadata; every later length byte is 0. The
					// 480044 bytes make 61 blocks, the last one only 44 bytes long.
					o.write(i == 0 ? 3 : 0);
					if (i == 0)
						o.write(meta);
				}
			} catch (IOException e) {
			}
		});
		// Daemon, so a connection that is never made does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
		return s;
	}

	static byte[] ascii(String s)
	{
		// ISO-8859-1 gives one byte per character for the ASCII ids and headers used here.
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	static byte[] ints(int... v)
	{
		// Little-endian, as RIFF and the AVI and WAV headers need.
		ByteBuffer b = ByteBuffer.allocate(v.length * 4).order(ByteOrder.LITTLE_ENDIAN);
		for (int i : v)
			b.putInt(i);
		return b.array();
	}

	static byte[] chunk(String id, byte[]... parts)
	{
		byte[] data = cat(parts);
		// A RIFF chunk: the four-byte id, the little-endian length of the data, then the data.
		return cat(ascii(id), ints(data.length), data);
	}

	static byte[] cat(byte[]... parts)
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (byte[] p : parts)
			b.write(p, 0, p.length);
		return b.toByteArray();
	}
}
