package FrontEnd.PhotoViewer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ThumbDataBaseTest
{
	/** Issue 17: the next visit of a folder shows the thumbnails that the first one stored in .thumbnails. */
	@Test
	public void storedThumbnailsAreReadBack(@TempDir File dir) throws Exception
	{
		BufferedImage i = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Graphics g = i.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 64, 48);
		ImageIO.write(i, "png", new File(dir, "a.png"));
		new ThumbDataBase(dir.getPath()).loadThumbs();
		ThumbDataBase again = new ThumbDataBase(dir.getPath());
		again.loadThumbs();
		assertEquals(Color.RED.getRGB(), again.getThumbNail("a.png").getRGB(98, 98));
	}
}
