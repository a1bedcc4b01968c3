/*
 * Starts an SmcFrame with its network remote server on a free loopback port and talks to it
 * through line-based clients. Before the frame is built, start() points every Main data tree and
 * the program path at a temporary folder, and installs an mplayer wrapper with null audio and
 * video output. Tests send commands such as DOWN, GETPL, LOADPL, GETCHANNELS and PLAYCHANNEL, then
 * read the replies that follow a header line. Each frame is closed after its test, which saves and
 * stops playback.
 */
package NetRemote;

import static org.junit.jupiter.api.Assertions.*;

import BackEnd.MediaCenter.MediaCenterTest;
import BackEnd.MediaCenter.RadioChannel;
import DataTree.DataTree;
import FrontEnd.Main;
import FrontEnd.SmcFrame;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Network clients on loopback, served by SmcFrame started with --netRemoteServer:PORT
 */
public class NetRemoteTest
{
	/**
	 * JUnit creates a new temporary folder for each test, so settings, layout and playlists never
	 * carry over between tests.
	 */
	@TempDir
	public File dir;
	private SmcFrame frame;
	private int port;
	
	@AfterEach
	public void close()
	{
		// finalize is called directly to get the saving and shutdown it does, before the window is
		// disposed.
		frame.finalize();
		frame.dispose();
	}
	
	@Test
	public void aKeyFromOneClientMovesTheFrameAndEveryClientGetsTheList() throws Exception
	{
		start();
		Client a = new Client(), b = new Client();
		// The frame answers with a "KEY down" line and then the browser's list, to every client.
		a.out.println("DOWN");
		String[] list = frame.getBrowser().getStringList();
		List<String> la = a.after("KEY down", list.length+1);
		assertEquals(1, frame.getBrowser().getSelectedListEntry());
		// The header "LIST n 1 true" gives the number of entries and the selected index, 1 after
		// one step down from 0, and the n entry lines follow it.
		assertEquals("LIST "+list.length+" 1 true", la.get(0));
		assertEquals(List.of(list), la.subList(1, la.size()));
		// The second client, which sent nothing, gets the same lines.
		assertEquals(la, b.after("KEY down", list.length+1));
	}
	
	@Test
	public void aClientStartsASavedPlaylistAndAFavouriteChannel() throws Exception
	{
		File song = MediaCenterTest.wav(new File(dir, "media/b.wav"), 10);
		new File(dir, "playlists").mkdirs();
		// An empty playlist and one holding "0|" plus the song path; they are listed by name, so
		// index 1 is b.
		Files.writeString(new File(dir, "playlists/a.smcpl").toPath(), "");
		Files.writeString(new File(dir, "playlists/b.smcpl").toPath(), "0|"+song+"\n");
		ServerSocket radio = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// The timeout makes accept fail after 10 seconds instead of hanging if the channel is
		// never opened.
		radio.setSoTimeout(10000);
		start();
		frame.getSettings().getFavoriteChannels().add(new RadioChannel("Quiet FM", "http://127.0.0.1:1/", 1, 0));
		frame.getSettings().getFavoriteChannels().add(new RadioChannel("Test FM", "http://127.0.0.1:"+radio.getLocalPort()+"/", 5, 0));
		Client c = new Client();
		
		c.out.println("GETPL");
		assertEquals(List.of("a", "b"), c.after("PLAYLISTS 2", 2));
		c.out.println("LOADPL 1");
		MediaCenterTest.waitFor(() -> frame.getMc().isPlaying());
		assertEquals(song.getPath(), frame.getMc().getActiveList().get(0).getFullName());
		
		c.out.println("GETCHANNELS");
		List<String> ch = c.after("CHANNELS 2", 2);
		// The index comes from the list the frame sent, so the command does not depend on the
		// order of the channels.
		c.out.println("PLAYCHANNEL "+ch.indexOf("Test FM"));
		// A connection reaching this server shows that the frame opened the stream of the chosen
		// channel.
		radio.accept().close();
		radio.close();
	}
	
	private void start() throws Exception
	{
		// Binding to port 0 gets a free port from the system; the socket is closed so the frame
		// can bind the same port.
		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();
		new File(dir, "media").mkdirs();
		Main.programpath = dir.getPath()+File.separator;
		Main.DATABASE = tree(".smcsettings");
		Main.HISTORY = tree(".smchistory");
		Main.LAYOUT = tree(".smclayout");
		Main.RESUME_POSITIONS = tree("resumepostions.smc");
		Main.RADIO_PRESETS = tree("presets.smc");
		Main.USER_PRESETS = tree("userpresets.smc");
		Main.NEWS = tree("news.smc");
		File mplayer = new File(dir, "mplayer");
		// The wrapper runs the system mplayer with null audio and video output, so playback needs
		// no sound card or screen.
		Files.writeString(mplayer.toPath(), "#!/bin/sh\nexec /usr/bin/mplayer -ao null -vo null \"$@\"\n");
		mplayer.setExecutable(true);
		Main.DATABASE.setKey("|settings|mplayerpath", mplayer.getPath());
		Main.DATABASE.setKey("|settings|folders", new File(dir, "media").getPath());
		frame = new SmcFrame(new String[]{"--netRemoteServer:"+port});
		// The frame is ready for commands once its browser has selected an entry.
		MediaCenterTest.waitFor(() -> frame.getBrowser().getSelectedEntry() != null);
	}
	
	private DataTree<String> tree(String name) throws Exception
	{
		return new DataTree<String>(new File(dir, name), false);
	}
	
	class Client
	{
		BufferedReader in;
		PrintWriter out;
		
		Client() throws Exception
		{
			Socket s = new Socket("127.0.0.1", port);
			// Reads time out after 10 seconds, so a missing reply fails the test instead of
			// hanging it.
			s.setSoTimeout(10000);
			in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			// Autoflush sends each println at once, which the server needs to see the command.
			out = new PrintWriter(s.getOutputStream(), true);
		}
		
		/**
		 * @return the n lines after the first line head (lists pushed before it are passed over)
		 */
		List<String> after(String head, int n) throws Exception
		{
			// Lines are skipped one at a time until one equals head exactly.
			while(!in.readLine().equals(head)){}
			List<String> lines = new ArrayList<String>();
			for(int x=0;x<n;x++) lines.add(in.readLine());
			return lines;
		}
	}
}
