package BackEnd.MediaCenter.MediaHeader;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Size and colour depth of an image, read from its header only (the pixels are not decoded).
 */
public class ImageHeader
{
	private int width;
	private int height;
	private int colors;

	public ImageHeader(File f) throws IOException
	{
		ImageInputStream in = ImageIO.createImageInputStream(f);
		try
		{
			// The first reader for the format; next() throws NoSuchElementException when there is
			// none.
			ImageReader r = ImageIO.getImageReaders(in).next();
			r.setInput(in);
			width = r.getWidth(0);
			height = r.getHeight(0);
			// Bits per pixel of the raw type, e.g. 24 for 8-bit RGB.
			colors = r.getRawImageType(0).getColorModel().getPixelSize();
			r.dispose();
		} finally
		{
			in.close();
		}
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	/** Colour depth in bits per pixel. */
	public int getColors()
	{
		return colors;
	}
}
