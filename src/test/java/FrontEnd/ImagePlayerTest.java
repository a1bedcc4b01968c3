package FrontEnd;

import BackEnd.MediaCenter.ImagePlayList;
import BackEnd.MediaCenter.MediaFile;
import FrontEnd.Browser.BrowserDriver;
import FrontEnd.PhotoViewer.PhotoViewerTest;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

public class ImagePlayerTest extends BrowserDriver
{
	/**
	 * Once loaded, a picture is drawn at the repaint it asks for, not "LOADING..."; after a single picture,
	 * a folder of pictures is shown as a slide show again.
	 */
	@Test
	public void loadedPictureIsDrawnAndShowRunsAfterASinglePicture() throws Exception
	{
		// An imageshowtime of 1 lets the slide show reach its second picture within waitFor's 30
		// seconds.
		start("1|imageshowtime\n2|1\n");
		ImagePlayer p = new ImagePlayer(f.getSettings());
		p.setSize(40, 30);
		// the colour in the middle of the player at each repaint it asks for
		List<Integer> drawn = new CopyOnWriteArrayList<Integer>();
		// Paints into an image of its own at each repaint and records the centre pixel. A LOADING
		// text there would not show the picture's colour.
		p.addRepaintListener(e -> {
			BufferedImage i = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
			p.paintComponent(i.getGraphics());
			drawn.add(i.getRGB(20, 15));
		});
		p.setImagePlayList(pictures(Color.RED));
		Smc.waitFor(() -> drawn.contains(Color.RED.getRGB()));
		// With two pictures after one, green shows first. The show moves on to blue only once the
		// player is active.
		p.setImagePlayList(pictures(Color.GREEN, Color.BLUE));
		Smc.waitFor(() -> drawn.contains(Color.GREEN.getRGB()));
		p.setActive(true);
		Smc.waitFor(() -> drawn.contains(Color.BLUE.getRGB()));
	}

	/** A list of pictures, each of one colour. */
	ImagePlayList pictures(Color... colors) throws Exception
	{
		ImagePlayList l = new ImagePlayList();
		for (Color c : colors)
			l.add(new MediaFile(PhotoViewerTest.picture(new File(dir, c.getRGB() + ".png"), c).getPath()));
		return l;
	}
}
