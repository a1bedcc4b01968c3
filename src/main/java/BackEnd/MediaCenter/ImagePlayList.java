/*
 * Holds image-only MediaFiles and serves them as decoded images scaled to fit 1920x1080. One
 * cursor, playing, moves through the list with wraparound in nextImage and previousImage. The last
 * image loaded by nextImage is cached together with its index for getCurrent. Each loader tries up
 * to 10 entries, skipping unreadable files, and returns null on an empty list or after 10
 * failures.
 */
package BackEnd.MediaCenter;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class ImagePlayList extends ArrayList<MediaFile> {
  private int playing = 0;
  /**
   * currentIndex and current cache only what nextImage loaded; -1 means nothing is cached yet.
   */
  private int currentIndex = -1;
  private BufferedImage current = null;

  public ImagePlayList() {
  }

  @Override
  public ImagePlayList clone() {
    // Copies through add, so the size cap and image check apply again; the MediaFile objects are
    // shared with the copy.
    ImagePlayList out = new ImagePlayList();
    for (MediaFile f : this) {
      out.add(f);
    }
    return (out);
  }

  @Override
  public boolean add(MediaFile f) {
    // New entries are rejected once the list reaches PlayList.getmaxSize() or when the file is not
    // an image.
    if (size() >= PlayList.getmaxSize())
      return (false);
    if (f.getFileType() != MediaFile.MEDIAFILE_IMAGE)
      return (false);
    return (super.add(f));
  }

  /**
   * On a cache miss, the cursor steps back one and nextImage steps forward again, which reloads
   * the same index and refreshes the cache. On a fresh list, playing is 0 and currentIndex is -1,
   * so playing becomes -1 and then index 0 is loaded.
   */
  public BufferedImage getCurrent() {
    if (currentIndex == playing)
      return (current);
    else {
      playing--;
      return (nextImage());
    }
  }

  /**
   * The counter starts at -1 so that the first attempt uses index 0. The cursor and cache are not
   * touched.
   */
  public BufferedImage getFirstImage() {
    if (size() == 0)
      return (null);
    BufferedImage out = null;
    int trials = 0;
    int pl=-1;
    while (trials < 10) {
      trials++;
      pl++;
      if (pl >= size())
        pl = 0;
      try {
        out = readImageToScale(new File(get(pl).getFullName()), 1920, 1080);
        return (out);
      } catch (Exception e) {
        out = null;
      }
    }
    return (null);
  }

  /**
   * Tries index x first, then moves forward with wraparound after each failure.
   */
  public BufferedImage getImage(int x) {
    if (size() == 0)
      return (null);
    BufferedImage out = null;
    int trials = 0;
    int pl=x;
    while (trials < 10) {
      trials++;
      try {
        out = readImageToScale(new File(get(pl).getFullName()), 1920, 1080);
        return (out);
      } catch (Exception e) {
        out = null;
        pl++;
        if (pl >= size())
          pl = 0;
      }
    }
    return (null);
  }

  public BufferedImage nextImage() {
    if (size() == 0)
      return (null);
    BufferedImage out = null;
    int trials = 0;
    while (trials < 10) {
      trials++;
      playing++;
      if (playing >= size())
        playing = 0;
      try {
        out = readImageToScale(new File(get(playing).getFullName()), 1920, 1080);
        current = out;
        currentIndex = playing;
        return (out);
      } catch (Exception e) {
        out = null;
      }
    }
    return (null);
  }

  /**
   * Moves the cursor but leaves the cache alone, so a later getCurrent reloads this index through
   * nextImage.
   */
  public BufferedImage previousImage() {
    if (size() == 0)
      return (null);
    BufferedImage out = null;
    int trials = 0;
    while (trials < 10) {
      trials++;
      playing--;
      if (playing < 0)
        playing = size() - 1;
      try {
        out = readImageToScale(new File(get(playing).getFullName()), 1920, 1080);
        return (out);
      } catch (Exception e) {
        out = null;
      }
    }
    return (null);
  }

  /**
   * Compares as a multiset-free set: equal sizes plus containment in both directions, ignoring
   * order.
   */
  @Override
  public boolean equals(Object e) {
    if (!(e instanceof ImagePlayList))
      return (false);
    ImagePlayList i = (ImagePlayList) e;
    if (i.size() != size())
      return (false);
    for (MediaFile f : i) {
      if (!contains(f))
        return (false);
    }
    if (!i.containsAll(this))
      return (false);
    return (true);
  }

  /**
   * Keeps the aspect ratio; the branch depends on whether the image is wider than the target
   * ratio. For example, 3840x2160 has ratio 1.777, which is not above 1920/1080, so it takes the
   * width branch and becomes 1920x1080. Images already smaller on the chosen side are returned
   * unscaled.
   */
  private static BufferedImage readImageToScale(File in, int width, int height) throws IOException {
    double screenratio = (double) width / (double) height;
    BufferedImage img = ImageIO.read(in);
    double imgratio = (double) img.getWidth() / (double) img.getHeight();
    if (imgratio > screenratio) {
      if (img.getHeight() < height)
        return (img);
      int w, h = height;
      w = (int) Math.round(h * imgratio);
      BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = (Graphics2D) out.getGraphics();
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2.drawImage(img, 0, 0, w, h, null);
      return (out);
    } else {
      if (img.getWidth() < width)
        return (img);
      int w = width, h;
      h = (int) Math.round(w / imgratio);
      BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = (Graphics2D) out.getGraphics();
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2.drawImage(img, 0, 0, w, h, null);
      return (out);
    }
  }
}
