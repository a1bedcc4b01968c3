/*
 * Plays the part of lircd with a Unix domain socket server and checks that SmcLirc turns its
 * button lines into key presses for a listener. The configuration maps the socket path and the
 * lirc button names KEY_NEXT and KEY_OK to the keys next and action. Lines follow lircd's "code
 * repeat button remote" form; the listener throws on the first key, and reading must go on.
 */
package JLirc;

import static org.junit.jupiter.api.Assertions.*;

import BackEnd.KeyBoardSetup;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SmcLircTest
{
	@Test
	public void linesFromLircdBecomeKeys(@TempDir Path dir) throws Exception
	{
		Path socket = dir.resolve("lircd");
		ServerSocketChannel lircd = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
		// Binding creates the socket file at this path before SmcLirc is built and connects to it.
		lircd.bind(UnixDomainSocketAddress.of(socket));
		Path conf = dir.resolve(".smclirc");
		Files.writeString(conf, "0|socket\n1|"+socket+"\n0|next\n1|KEY_NEXT\n0|action\n1|KEY_OK\n");
		LinkedBlockingQueue<Integer> keys = new LinkedBlockingQueue<Integer>();
		SmcLirc lirc = new SmcLirc(conf.toString(), new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				keys.add(e.getKeyCode());
				// a fault in the first key's handling ends no reading
				if(keys.size() == 1) throw new IllegalStateException("first key");
			}
		});
		// accept blocks until SmcLirc has connected.
		SocketChannel c = lircd.accept();
		// a held button repeats; a button no key has is left out
		c.write(ByteBuffer.wrap(("0000000000000003 00 KEY_NEXT smc\n0000000000000003 01 KEY_NEXT smc\n"
				+"0000000000000009 00 KEY_RED smc\n0000000000000005 00 KEY_OK smc\n").getBytes()));
		// The repeat line yields a second KEY_NEXT, and KEY_RED, which no key has, yields nothing
		// before the action key.
		assertEquals(KeyBoardSetup.KEY_NEXT, keys.poll(5, TimeUnit.SECONDS));
		assertEquals(KeyBoardSetup.KEY_NEXT, keys.poll(5, TimeUnit.SECONDS));
		assertEquals(KeyBoardSetup.KEY_ACTION, keys.poll(5, TimeUnit.SECONDS));
		lirc.close();
		// A read of -1 shows that closing SmcLirc closed its end of the connection.
		assertEquals(-1, c.read(ByteBuffer.allocate(1)));
		lircd.close();
	}
}
