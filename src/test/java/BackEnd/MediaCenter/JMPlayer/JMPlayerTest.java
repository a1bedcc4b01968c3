package BackEnd.MediaCenter.JMPlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BackEnd.MediaCenter.MediaCenterTest;
import BackEnd.MediaCenter.MediaFile;
import BackEnd.MediaCenter.MediaFileTest;
import DataTree.DataTree;
import FrontEnd.Main;
import FrontEnd.Smc;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class JMPlayerTest
{
	@TempDir
	File dir;

	/** The real mplayer (Main.DATABASE's |settings|mplayerpath) identifies a 5 s AVI. */
	@Test
	public void fileInfoFromMplayer() throws Exception
	{
		// Main.DATABASE is static and shared with the other test classes, so it is created only
		// when no earlier test made it.
		if (Main.DATABASE == null)
			Main.DATABASE = new DataTree<String>();
		Main.DATABASE.setKey("|settings|mplayerpath", "/usr/bin/mplayer");
		File f = MediaFileTest.writeAvi(new File(dir, "clip.avi"));

		JMPlayerInfo info = JMPlayer.getFileInfo(f.getPath());
		// 25 frames at 5 fps give the 5.00 s length.
		assertEquals("5.00", info.getLength());
		assertEquals("avi", info.getDemuxer());
		// -vc null: mplayer opens no decoder and names the null codec
		assertEquals("null", info.getVideoCodec());
		assertEquals("16", info.getVideoWidth());
		assertEquals("12", info.getVideoHeight());
	}

	/** A JMPlayer that runs script as its mplayer. */
	private JMPlayer player(String script) throws Exception
	{
		File m = Smc.write(dir, "mplayer", script);
		m.setExecutable(true);
		// The proxy listener returns null from every call, which works only while no
		// JMPlayerListener method returns a primitive.
		return new JMPlayer((JMPlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{JMPlayerListener.class}, (o, method, a) -> null), m.getPath());
	}

	/** An mplayer that starts playback before play() has gone on leaves the player playing, not loading. */
	@Test
	public void playbackStartedAtOnceIsKept() throws Exception
	{
		// sed -u answers each line starting with "load " at once, without buffering.
		JMPlayer p = player("#!/bin/sh\nexec sed -un 's/^load .*/Starting playback.../p'\n");
		// Reached by reflection, so renaming the mplayerIn field breaks this test.
		Field in = JMPlayer.class.getDeclaredField("mplayerIn");
		in.setAccessible(true);
		// the load line is answered before play() returns from sending it
		in.set(p, new PrintStream((PrintStream) in.get(p))
		{
			public void flush()
			{
				super.flush();
				// Blocks play() inside its send until the reply has been read, so any state play()
				// set afterwards would replace playing and fail the test.
				Smc.waitFor(p::isFilePlaying);
			}
		});
		p.play(new MediaFile(MediaCenterTest.wav(new File(dir, "a.wav"), 1).getPath()));
		assertTrue(p.isFilePlaying());
		p.close();
	}

	/** A seek resumes a paused mplayer, so the position is followed again. */
	@Test
	public void seekWhilePausedFollowsTime() throws Exception
	{
		// read splits each command into name, property and value; set_property stores the value
		// and get_time_pos answers with it.
		JMPlayer p = player("#!/bin/sh\nt=0\nwhile read c a b; do case $c in load) echo 'Starting playback...';;"
				+ " set_property) t=$b;; get_time_pos) echo ANS_TIME_POSITION=$t;; esac; done\n");
		p.play(new MediaFile(MediaCenterTest.wav(new File(dir, "a.wav"), 1).getPath()));
		Smc.waitFor(p::isFilePlaying);
		p.pause();
		p.setTimePosition(30);
		// Reaches 30 only if the paused player asks mplayer for the position again.
		Smc.waitFor(() -> p.getTimePosition() == 30);
		p.close();
	}

	/** The real mplayer plays a file whose name holds a quote and a backslash. */
	@Test
	public void playsQuotedName() throws Exception
	{
		JMPlayer p = player("#!/bin/sh\nexec /usr/bin/mplayer -ao null -vo null \"$@\"\n");
		// The quote and backslash have to reach mplayer unchanged in the load command.
		p.play(new MediaFile(MediaCenterTest.wav(new File(dir, "say \"hi\" \\o.wav"), 5).getPath()));
		Smc.waitFor(p::isFilePlaying);
		p.close();
	}
}
