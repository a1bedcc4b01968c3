/*
 * Checks that PowerOff runs the command given after the bar in its data file, here one that
 * creates a marker file.
 */
package Tools;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PowerOffTest
{
	@Test
	public void runsTheCommandOfItsDataFile(@TempDir Path dir) throws Exception
	{
		File marker = dir.resolve("off").toFile();
		File data = dir.resolve(".smcpoweroff").toFile();
		Files.writeString(data.toPath(), "0|touch "+marker.getPath()+"\n");
		
		new PowerOff(data.getPath()).poweroff();
		// Waits up to 100 rounds of 50 ms, five seconds in all, for the marker to appear.
		for(int x=0;x<100 && !marker.exists();x++) Thread.sleep(50);
		assertTrue(marker.exists());
	}
}
