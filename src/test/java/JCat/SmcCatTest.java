/*
 * Feeds bytes through a named pipe to SmcCat, which reads them with the cat program named in its
 * configuration and turns them into key presses for a listener. The configuration file holds
 * "0|name" and "1|value" line pairs: the cat path, the device, a buffer size of 2, reset char 255
 * and the byte pairs of three keys. Each code follows a reset byte, and the queue lets the test
 * wait up to 5 seconds for every key.
 */
package JCat;

import static org.junit.jupiter.api.Assertions.*;

import BackEnd.KeyBoardSetup;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SmcCatTest
{
	@Test
	public void bytesFromTheDeviceBecomeKeys(@TempDir Path dir) throws Exception
	{
		String dev = dir.resolve("dev").toString();
		// mkfifo creates a named pipe, so the test needs a Unix system with mkfifo and fails at
		// once if it exits with a non-zero code.
		assertEquals(0, new ProcessBuilder("mkfifo", dev).start().waitFor());
		Path conf = dir.resolve(".smccat");
		Files.writeString(conf, "0|catpath\n1|/bin/cat\n0|catdev\n1|"+dev+"\n0|buffersize\n1|2\n0|resetchar\n1|255\n"
				+"0|pause\n1|0102\n0|next\n1|0304\n0|7\n1|0707\n");
		LinkedBlockingQueue<Integer> keys = new LinkedBlockingQueue<Integer>();
		SmcCat cat = new SmcCat(conf.toString(), new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				keys.add(e.getKeyCode());
			}
		});
		// Opening a pipe for writing blocks until a reader has opened it, so this line also waits
		// for SmcCat to start reading.
		FileOutputStream device = new FileOutputStream(dev);
		// a stray byte before a reset char, a code no key has, then a held button (the same code twice)
		device.write(new byte[]{9, (byte)255, 1, 2, (byte)255, 5, 5, (byte)255, 7, 7, (byte)255, 3, 4, (byte)255, 3, 4});
		// Closing the pipe ends the reader's input once every byte is delivered.
		device.close();
		assertEquals(KeyBoardSetup.KEY_PAUSE, keys.poll(5, TimeUnit.SECONDS));
		assertEquals(KeyBoardSetup.KEY_SEVEN, keys.poll(5, TimeUnit.SECONDS));
		assertEquals(KeyBoardSetup.KEY_NEXT, keys.poll(5, TimeUnit.SECONDS));
		assertEquals(KeyBoardSetup.KEY_NEXT, keys.poll(5, TimeUnit.SECONDS));
		// Within 200 ms no further key arrives, so the stray byte and the unknown code 5,5
		// produced nothing.
		assertNull(keys.poll(200, TimeUnit.MILLISECONDS));
		cat.close();
	}
}
