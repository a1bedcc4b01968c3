package JLirc;

import BackEnd.KeyBoardSetup;
import DataTree.DataTree;

import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;

/**
 * The LIRC remote: reads .smclirc (a LIRC button name for each key and lircd's socket), listens
 * to lircd and turns each button line ("code repeat button remote"), repeats included, into a key press
 */
public class SmcLirc
{
	private SocketChannel lircd;
	private KeyListener kl;
	/**
	 * buttons[i] is the LIRC button for KeyBoardSetup.NAMES[i].
	 */
	private String[] buttons = new String[KeyBoardSetup.NAMES.length];
	
	public SmcLirc(String configPath, KeyListener kl) throws Exception
	{
		this.kl = kl;
		DataTree<String> t = new DataTree<String>(new File(configPath));
		for(int x=0;x<buttons.length;x++)
			buttons[x] = t.getKey("|"+KeyBoardSetup.NAMES[x]);
		String socket = t.getKey("|socket");
		// Falls back to lircd's usual socket when the file names none.
		lircd = SocketChannel.open(UnixDomainSocketAddress.of(socket != null ? socket : "/var/run/lirc/lircd"));
		final BufferedReader in = new BufferedReader(new InputStreamReader(Channels.newInputStream(lircd), "UTF-8"));
		Thread r = new Thread(new Runnable()
		{
			public void run()
			{
				try{
					String line;
					while((line = in.readLine()) != null)
					{
						// lircd sends "code repeat button remote": the third word is the button,
						// and shorter lines are skipped.
						String[] w = line.trim().split("\\s+");
						// Repeats are not filtered, so a held button presses its key again and
						// again.
						if(w.length >= 3) press(w[2]);
					}
				}catch(IOException e){}
			}
		}, "JLirc");
		r.setDaemon(true);
		r.start();
	}
	
	private void press(String button)
	{
		KeyBoardSetup.press(kl, buttons, button);
	}
	
	public void close()
	{
		try{
			lircd.close();
		}catch(IOException e){}
	}
}
