/*
 * Pairs a file with a long playback position for bookmarks, shown as a converted time and a file
 * name. The nested comparator sorts by file name, ignoring case, and then by position.
 */
package BackEnd.MediaCenter;

import java.io.File;
import java.util.Comparator;

public class MediaBookmark {
  private File f;
  private long position;

  public MediaBookmark(File f, long position) {
    this.f = f;
    this.position = position;
  }

  public File getF() {
    return (f);
  }

  public long getPosition() {
    return (position);
  }

  @Override
  public String toString() {
    return (TimeConverter.time2String(position)+" @ "+f.getName());
  }

  public static class BookmarkComparator implements Comparator<MediaBookmark> {
    @Override
    public int compare(MediaBookmark o1, MediaBookmark o2) {
      int d=o1.getF().getName().compareToIgnoreCase(o2.getF().getName());
      if (d!=0)
        return(d);
      else
        return((int)Math.signum(o1.getPosition()-o2.getPosition()));
    }
  }
}
