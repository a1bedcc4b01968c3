package JCat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs cat on a remote control receiver device and cuts what it reads into commands of a fixed
 * length. A byte equal to the reset char starts a new command. Each command goes to the listener
 * as its bytes in hex ("0a1bff").
 */
public class JCat
{
	private Process cat;
	
	public JCat(String catPath, String device, final CatListener listener, final int resetChar, final int bufferSize) throws Exception
	{
		// A length below 1 would never complete a command.
		if(bufferSize < 1) throw new IllegalArgumentException("command length "+bufferSize);
		if(!new File(device).canRead()) throw new IOException("cannot read "+device);
		// cat's error output is discarded so a full pipe cannot block it.
		cat = new ProcessBuilder(catPath, device).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		final InputStream in = cat.getInputStream();
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				StringBuilder s = new StringBuilder();
				int n = 0;
				try{
					int b;
					while((b = in.read()) != -1)
					{
						// The reset char belongs to no command and drops a partial one.
						if(b == resetChar)
						{
							s.setLength(0);
							n = 0;
							continue;
						}
						// Bytes 10, 27 and 255 give "0a1bff".
						s.append(String.format("%02x", b));
						// Bytes left over when the stream ends never reach the listener.
						if(++n == bufferSize)
						{
							String code = s.toString();
							s.setLength(0);
							n = 0;
							listener.receive(code);
						}
					}
				}catch(IOException e){}
			}
		}, "JCat");
		// Daemon, so the reader does not keep the program alive.
		t.setDaemon(true);
		t.start();
	}
	
	/**
	 * ends cat; the reader stops at the end of its output
	 */
	public void close()
	{
		cat.destroy();
	}
}
