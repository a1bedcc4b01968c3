/*
 * Checks JMixer against an amixer reached through a wrapper script whose path is set in
 * Main.DATABASE. Volume, mute and per-channel levels are read back from the stubs/bin amixer, and
 * with a missing amixer path the calls don't throw and return zero or empty results.
 */
package BackEnd.MediaCenter.JMixer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DataTree.DataTree;
import FrontEnd.Main;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JMixer drives "amixer" found first on the PATH in stubs/bin (the stand-in; its state file in a temp folder).
 */
public class JMixerTest
{
	@TempDir
	File dir;

	private File amixer;

	@BeforeEach
	public void amixerOnPath() throws Exception
	{
		amixer = new File(dir, "amixer.sh");
		// The wrapper puts stubs/bin first on PATH and keeps the mixer state in this test's own
		// temp folder, so each test starts from the same state.
		Files.writeString(amixer.toPath(), "#!/bin/sh\nPATH='" + new File("stubs/bin").getAbsolutePath() + "':$PATH AMIXER_STUB_STATE='"
			+ new File(dir, "state") + "' exec amixer \"$@\"\n");
		amixer.setExecutable(true);
		if (Main.DATABASE == null)
			Main.DATABASE = new DataTree<String>();
		Main.DATABASE.setKey("|settings|amixerpath", amixer.getPath());
	}

	@Test
	public void volumeAndMute() throws Exception
	{
		JMixer mixer = new JMixer();
		assertArrayEquals(new String[] {"Master", "PCM"}, mixer.getControls());
		assertEquals(75, mixer.getVolume());

		mixer.setVolume(40);
		assertEquals(40, mixer.getVolume());
		// 40 + 70 asks for 110, and the getter then reads 100, so the level stops at the top.
		mixer.setVolume(mixer.getVolume() + 70);
		assertEquals(100, mixer.getVolume());

		assertFalse(mixer.isMute());
		mixer.toggleMute();
		assertTrue(mixer.isMute());
		mixer.toggleMute();
		assertFalse(mixer.isMute());

		// Sets PCM through the wrapper directly, not through JMixer, to show that the left and
		// right channels are read separately.
		new ProcessBuilder(amixer.getPath(), "sset", "PCM", "30%,60%").start().waitFor();
		assertEquals(30, mixer.getLeftVolume("PCM"));
		assertEquals(60, mixer.getRightVolume("PCM"));
	}

	@Test
	public void noMixer()
	{
		Main.DATABASE.setKey("|settings|amixerpath", new File(dir, "missing").getPath());
		JMixer mixer = new JMixer();
		assertEquals(0, mixer.getControls().length);
		assertEquals(0, mixer.getVolume());
		mixer.setVolume(50);
		mixer.toggleMute();
		assertFalse(mixer.isMute());
	}
}
