package FrontEnd.PhotoViewer;

import BackEnd.MediaCenter.MediaExtension;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the image files of a folder.
 */
public class ImageFilter implements FileFilter
{
	@Override
	public boolean accept(File f)
	{
		// Directories are excluded even when their name ends in an image extension.
		return f.isFile() && MediaExtension.isImageFile(f.getName());
	}
}
