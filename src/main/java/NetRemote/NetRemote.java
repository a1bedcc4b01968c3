/*
 * Runs a TCP server in which the accept loop and each connected client get their own daemon
 * thread. A client's reader thread parses each line into a request word and an optional argument,
 * calls the matching listener method, and answers ERROR for unknown or failing requests. sendList
 * and sendUpdate push a LIST block to every connected client. Clients are held in a copy-on-write
 * list, so those loops can iterate while client threads add or remove entries. Each client's
 * writes are synchronized, so a reply and a pushed update never mix on one stream.
 */
package NetRemote;

import BackEnd.KeyBoardSetup;
import BackEnd.MediaCenter.RadioChannel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The network remote server. A client sends one request a line (see the README) and gets
 * the list on screen after each key that SMC handles.
 */
public class NetRemote
{
	private NetRemoteListener l;
	private ServerSocket server;
	/**
	 * Clients join in their constructor and leave in close; the copy-on-write list lets the send
	 * loops keep iterating while a failing client removes itself.
	 */
	private CopyOnWriteArrayList<Client> clients = new CopyOnWriteArrayList<Client>();
	
	public NetRemote(NetRemoteListener listener, int port) throws Exception
	{
		l = listener;
		server = new ServerSocket(port);
		// Closing the server in stop makes accept throw, which ends this loop and its thread.
		daemon(new Runnable()
		{
			public void run()
			{
				try{
					while(true)
						daemon(new Client(server.accept()));
				}catch(IOException e){}
			}
		});
	}
	
	private static void daemon(Runnable r)
	{
		Thread t = new Thread(r, "NetRemote");
		t.setDaemon(true);
		t.start();
	}
	
	/**
	 * tells every client the list on screen and its selected entry
	 */
	public void sendList()
	{
		// Skipping when no client is connected avoids asking the listener for a list nobody will
		// read.
		if(!clients.isEmpty()) sendAll(list());
	}
	
	/**
	 * tells every client the key that was handled and the list on screen
	 */
	public void sendUpdate(int keyCode)
	{
		if(clients.isEmpty()) return;
		String name = ""+keyCode;
		// Looks up the key name from the key code. With no match the number itself is sent, e.g.
		// KEY 65; if several names share the code, the last one wins.
		for(int x=0;x<KeyBoardSetup.NAMES.length;x++)
			if(KeyBoardSetup.getKey(x) == keyCode) name = KeyBoardSetup.NAMES[x];
		sendAll("KEY "+name+"\n"+list());
	}
	
	/**
	 * closes the server and all clients
	 */
	public void stop()
	{
		try{
			server.close();
		}catch(IOException e){}
		for(Client c : clients) c.close();
	}
	
	private void sendAll(String s)
	{
		for(Client c : clients) c.send(s);
	}
	
	private String list()
	{
		String[] list = l.getList();
		// The head line is LIST, the count, the selected entry and the browser flag, e.g. LIST 3 1
		// false, followed by one line per entry.
		return block("LIST "+list.length+" "+l.getSelectedEntry()+" "+l.isBrowserViewing(), list);
	}
	
	private static String block(String head, String[] lines)
	{
		StringBuilder s = new StringBuilder(head).append('\n');
		// Line breaks inside an entry become spaces, so the count in the head line always matches
		// the number of lines that follow.
		for(String e : lines) s.append(e.replaceAll("[\r\n]", " ")).append('\n');
		return s.toString();
	}
	
	private class Client implements Runnable
	{
		private Socket s;
		private Writer out;
		
		/**
		 * Because the client joins the list here, before its thread starts, it can receive pushed
		 * updates before it has sent anything.
		 */
		Client(Socket s) throws IOException
		{
			this.s = s;
			out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
			clients.add(this);
		}
		
		public void run()
		{
			try{
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
				String line;
				while((line = in.readLine()) != null)
				{
					// The first word, upper-cased, picks the request and the second word, if any,
					// is its argument; further words are ignored. An empty line yields the word ""
					// and gets an ERROR reply.
					String[] w = line.trim().split("\\s+");
					try{
						if(!request(w[0].toUpperCase(), w.length > 1 ? w[1] : null)) send("ERROR "+line+"\n");
					}catch(Exception e){
						e.printStackTrace();
						send("ERROR "+line+"\n");
					}
				}
			}catch(IOException e){}
			// Reached when the client closes its side or reading fails; removing the client here
			// stops further pushes to it.
			close();
		}
		
		/**
		 * @return false for an unknown request
		 */
		private boolean request(String r, String arg)
		{
			if(r.equals("PLAY")) l.play();
			else if(r.equals("STOP")) l.stop();
			else if(r.equals("NEXT")) l.next();
			else if(r.equals("PREV")) l.prev();
			else if(r.equals("VOLUP")) l.volumeUp();
			else if(r.equals("VOLDOWN")) l.volumeDown();
			else if(r.equals("MUTE")) l.mute();
			else if(r.equals("UP")) l.pressUp();
			else if(r.equals("DOWN")) l.pressDown();
			else if(r.equals("LEFT")) l.pressLeft();
			else if(r.equals("RIGHT")) l.pressRight();
			else if(r.equals("PGUP")) l.pressPgUp();
			else if(r.equals("PGDOWN")) l.pressPgDown();
			else if(r.equals("ACTION")) l.pressAction();
			else if(r.equals("PL")) l.pressPl();
			else if(r.equals("OPTIONS")) l.pressOptions();
			else if(r.equals("SEEKFWD")) l.pressSeekForward();
			else if(r.equals("SEEKBACK")) l.pressSeekBackward();
			else if(r.equals("QUEUE")) l.pressQueue();
			else if(r.equals("ADD")) l.pressAdd();
			else if(r.equals("NUM")) l.pressNumber(Integer.parseInt(arg));
			else if(r.equals("RESTART")) l.restartSMC();
			else if(r.equals("GETLIST")) send(list());
			else if(r.equals("LOADPL")) l.loadPlaylist(Integer.parseInt(arg));
			else if(r.equals("PLAYCHANNEL")) l.playChannel(Integer.parseInt(arg));
			else if(r.equals("GETPL"))
			{
				File[] pl = l.getPl();
				String[] names = new String[pl == null ? 0 : pl.length];
				// Each playlist name has its last six characters cut off.
				for(int x=0;x<names.length;x++) names[x] = pl[x].getName().substring(0, pl[x].getName().length()-6);
				send(block("PLAYLISTS "+names.length, names));
			}
			else if(r.equals("GETCHANNELS"))
			{
				RadioChannel[] ch = l.getChannels();
				String[] names = new String[ch.length];
				for(int x=0;x<names.length;x++) names[x] = ch[x].getName();
				send(block("CHANNELS "+names.length, names));
			}
			else return false;
			return true;
		}
		
		/**
		 * Synchronized so that a GETLIST reply from the client thread and a push from sendAll
		 * cannot interleave their text on the stream.
		 */
		synchronized void send(String text)
		{
			try{
				out.write(text);
				out.flush();
			}catch(IOException e){
				// A failed write drops the client instead of throwing, so sendAll goes on to reach
				// the remaining clients.
				close();
			}
		}
		
		void close()
		{
			clients.remove(this);
			try{
				s.close();
			}catch(IOException e){}
		}
	}
}
