package BackEnd.MediaCenter.JMPlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BackEnd.MediaCenter.MediaFileTest;
import DataTree.DataTree_2;
import FrontEnd.Main;

import java.io.File;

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
		if (Main.DATABASE == null)
			Main.DATABASE = new DataTree_2<String>();
		Main.DATABASE.setKey("|settings|mplayerpath", "/usr/bin/mplayer");
		File f = MediaFileTest.writeAvi(new File(dir, "clip.avi"));

		JMPlayerInfo info = JMPlayer.getFileInfo(f.getPath());
		assertEquals("5.00", info.getLength());
		assertEquals("avi", info.getDemuxer());
		// -vc null: mplayer opens no decoder and names the null codec
		assertEquals("null", info.getVideoCodec());
		assertEquals("16", info.getVideoWidth());
		assertEquals("12", info.getVideoHeight());
	}
}
