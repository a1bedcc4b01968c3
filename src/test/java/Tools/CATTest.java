/*
 * Runs Tools.CAT in a child JVM on the temporary folder, answers its console questions through
 * stdin, and plays a remote by writing byte groups into a named pipe given as the device. It then
 * opens the recording with SmcCat and checks that the same bytes, written again, come out as the
 * matching key codes.
 */
package Tools;

import static org.junit.jupiter.api.Assertions.*;

import BackEnd.KeyBoardSetup;
import JCat.SmcCat;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class CATTest
{
	@Test
	public void recordsACatRemoteThatSmcCatUses(@TempDir Path dir) throws Exception
	{
		String dev = dir.resolve("dev").toString();
		// mkfifo must exit with 0, so the test needs a system that has that command.
		assertEquals(0, new ProcessBuilder("mkfifo", dev).start().waitFor());
		// The child's class path is the folder or jar this test's CAT class was loaded from.
		String classes = new File(CAT.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		Process p = new ProcessBuilder(System.getProperty("java.home")+"/bin/java", "-cp", classes, "Tools.CAT", dir.toString())
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
		OutputStream in = p.getOutputStream();
		// the first questions end without a line break; they are answered at once, before CAT listens for Enter
		in.write((dev+"\n255\n2\n").getBytes());
		in.flush();
		String line;
		while(!(line = out.readLine()).endsWith("Loaded cat")){}
		// Opening a named pipe for writing blocks until a reader opens it, so this waits until CAT
		// opens the device.
		OutputStream device = new FileOutputStream(dev);
		while(!(line = out.readLine()).startsWith("Configuration done"))
		{
			// askKey clears its flags just after the prompt: an answer faster than that is lost
			Thread.sleep(20);
			if(line.startsWith("Please press the Up key")) device.write(new byte[]{(byte)255, 1, 2});
			else if(line.startsWith("Please press the Next Track key")) device.write(new byte[]{(byte)255, 3, 4});
			else if(line.startsWith("Please press the ")) in.write('\n');
			device.flush();
			in.flush();
		}
		assertTrue(p.waitFor(10, TimeUnit.SECONDS));
		device.close();
		
		LinkedBlockingQueue<Integer> keys = new LinkedBlockingQueue<Integer>();
		SmcCat cat = new SmcCat(dir+File.separator+".smccat", new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				keys.add(e.getKeyCode());
			}
		});
		device = new FileOutputStream(dev);
		// Next Track is sent before Up, and the polls below expect the key codes in that same
		// order; each poll gives up after five seconds without a key.
		device.write(new byte[]{(byte)255, 3, 4, (byte)255, 1, 2});
		device.close();
		assertEquals(KeyBoardSetup.KEY_NEXT, keys.poll(5, TimeUnit.SECONDS));
		assertEquals(KeyBoardSetup.KEY_UP, keys.poll(5, TimeUnit.SECONDS));
		cat.close();
	}
}
