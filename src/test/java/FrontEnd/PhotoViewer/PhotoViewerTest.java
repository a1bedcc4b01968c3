/*
 * Checks the photo viewer in the folder browser. The test writes three pictures, each of one
 * colour, and opens their folder. Key 4 shows thumbnails that keep the 64x48 shape. Enter opens
 * the first picture and then full screen without a border, and two more presses go back to the
 * browser. Add runs a slideshow that reaches the green picture. share measures a colour in a
 * screenshot of the main module, and picture writes the test images.
 */
package FrontEnd.PhotoViewer;

import static BackEnd.KeyBoardSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import FrontEnd.Browser.Browser;
import FrontEnd.Browser.BrowserDriver;
import FrontEnd.Smc;
import FrontEnd.SmcFrame;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * Key 4 in a folder shows its pictures as thumbnails, Enter opens one and zooms it up to full
 * screen, Add runs the slideshow.
 */
public class PhotoViewerTest extends BrowserDriver
{
	/** The share of the main module's pixels that are near this colour. */
	double share(Color c) throws Exception
	{
		// shot is inherited from BrowserDriver.
		BufferedImage i = shot();
		int n = 0;
		for (int x = 0; x < i.getWidth(); x++)
			for (int y = 0; y < i.getHeight(); y++) {
				Color p = new Color(i.getRGB(x, y));
				// A pixel counts as near when its channel differences sum to under 60. Against
				// pure red, (220,20,10) sums to 35+20+10=65 and does not count.
				n += Math.abs(p.getRed() - c.getRed()) + Math.abs(p.getGreen() - c.getGreen()) + Math.abs(p.getBlue() - c.getBlue()) < 60 ? 1 : 0;
			}
		// A fraction from 0 to 1.
		return n / (double) (i.getWidth() * i.getHeight());
	}

	/** Writes a 64x48 PNG picture of one colour to f. */
	public static File picture(File f, Color c) throws Exception
	{
		BufferedImage i = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Graphics g = i.getGraphics();
		g.setColor(c);
		g.fillRect(0, 0, 64, 48);
		ImageIO.write(i, "png", f);
		return f;
	}

	@Test
	public void thumbnailsFullScreenZoomAndSlideshow() throws Exception
	{
		Color[] colors = {Color.RED, Color.GREEN, Color.BLUE};
		for (int x = 0; x < 3; x++)
			picture(file(new File(dir, "m1/pics/" + x + ".png"), 0), colors[x]);
		// A slide time of 1 lets the slideshow move on within the wait.
		start("1|imageshowtime\n2|1\n");
		on(at("m1"), KEY_RIGHT);
		on("pics", KEY_RIGHT);
		see("0.png", "1.png", "2.png");
		Smc.press(f, KEY_FOUR);
		assertEquals(Browser.VM_PHOTO_VIEWER, b.getViewMode());
		// The thumbnails are stored in .thumbnails, so waiting for that folder waits for them to
		// be made.
		Smc.waitFor(() -> new File(dir, "m1/pics/.thumbnails").exists());
		assertTrue(share(Color.RED) > 0.01 && share(Color.GREEN) > 0.01, "thumbnails");
		// the 64x48 picture's thumbnail keeps its shape
		BufferedImage i = shot();
		// The box of exact-red pixels starts inverted, so the first red pixel sets all four
		// bounds.
		int x0 = i.getWidth(), x1 = 0, y0 = i.getHeight(), y1 = 0;
		for (int x = 0; x < i.getWidth(); x++)
			for (int y = 0; y < i.getHeight(); y++)
				if (i.getRGB(x, y) == Color.RED.getRGB()) {
					x0 = Math.min(x0, x);
					x1 = Math.max(x1, x);
					y0 = Math.min(y0, y);
					y1 = Math.max(y1, y);
				}
		// Width over height should be 64/48, about 1.333, within 0.05.
		assertEquals(64 / 48.0, (x1 - x0 + 1) / (double) (y1 - y0 + 1), 0.05);

		Smc.press(f, KEY_ACTION);
		assertTrue(share(Color.RED) > 0.5, "the first picture");
		Smc.press(f, KEY_ACTION);
		assertEquals(SmcFrame.VM_PHOTO_VIEWER_FULLSCREEN, f.getViewMode());
		assertFalse(b.hasBorder());
		Smc.press(f, KEY_ACTION, KEY_ACTION);
		assertEquals(SmcFrame.VM_BROWSER, f.getViewMode());
		assertTrue(b.hasBorder());

		Smc.press(f, KEY_ADD);
		// share may throw while the screen changes, and that counts as not yet.
		Smc.waitFor(() -> {
			try {
				return share(Color.GREEN) > 0.5;
			} catch (Exception e) {
				return false;
			}
		});
		// Add stops the slideshow, and key 4 leaves the photo view.
		Smc.press(f, KEY_ADD, KEY_FOUR);
		assertEquals(Browser.VM_BROWSER, b.getViewMode());
	}
}
