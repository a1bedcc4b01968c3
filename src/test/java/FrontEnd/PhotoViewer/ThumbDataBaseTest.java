package FrontEnd.PhotoViewer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ThumbDataBaseTest
{
	/** The next visit of a folder shows the thumbnails that the first one stored in .thumbnails. */
	@Test
	public void storedThumbnailsAreReadBack(@TempDir File dir) throws Exception
	{
		PhotoViewerTest.picture(new File(dir, "a.png"), Color.RED);
		// The first database makes and stores the thumbnail. The second must read it back from
		// .thumbnails.
		new ThumbDataBase(dir.getPath()).loadThumbs();
		ThumbDataBase again = new ThumbDataBase(dir.getPath());
		again.loadThumbs();
		// A point well inside the thumbnail must have the picture's red.
		assertEquals(Color.RED.getRGB(), again.getThumbNail("a.png").getRGB(98, 98));
	}
}
