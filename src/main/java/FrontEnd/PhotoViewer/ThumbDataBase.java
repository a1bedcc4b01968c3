/*
 * Keeps a cache of 196-pixel square thumbnails for the image files in one directory, stored in a
 * hidden .thumbnails file in that directory. loadThumbs first reads the cache file into the shared
 * thumbs list. It then scans the directory, creating thumbnails for new files and rebuilding those
 * whose size or modification time no longer match, and writes the cache back only if something
 * changed. getThumbNail reads the same list under the same lock, and stopLoading ends both the
 * read and the scan early. The listener is told each file name as its entry is read or built.
 */
package FrontEnd.PhotoViewer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.locks.ReentrantLock;

import javax.imageio.ImageIO;

public class ThumbDataBase {

    /**
     * Edge length in pixels of every thumbnail; images are scaled to fit inside this square.
     */
    private static final int THUMB_SIZE = 196;

    private ArrayList<ThumbNail> thumbs;
    private File thumbfile;
    private String dir;
    /**
     * Optional; null means no notifications, and it is checked before each call.
     */
    private ThumbDataBaseListener listener;
    /**
     * Taken around the lookups and additions on thumbs made by getThumbNail, load and explore.
     */
    private ReentrantLock lock;
    /**
     * volatile so a stopLoading call from another thread is seen by the loops in load and explore,
     * which check it before each entry or file.
     */
    private volatile boolean stopLoading;
    /**
     * Set when the cache file no longer matches the list: load dropped an entry, or explore added
     * or refreshed a thumbnail. explore saves only when it is set.
     */
    private boolean change;

    public ThumbDataBase(String dir) {
        // The trailing slash lets load build a file's path as dir + filename, and it puts the
        // cache file inside the directory.
        if (!dir.endsWith("/")) dir += "/";
        this.dir = dir;
        thumbfile = new File(dir + ".thumbnails");
        thumbs = new ArrayList<>();
        lock = new ReentrantLock(false);
        stopLoading = false;
    }

    public void loadThumbs() {
        // Cleared before load because load can set it when it drops entries for deleted files, and
        // that must survive until the save at the end of explore.
        change = false;
        // Loading first fills thumbs, so explore can reuse entries for unchanged files instead of
        // decoding those images again.
        load();
        explore(new File(dir));
    }

    public void setThumbDataBaseListener(ThumbDataBaseListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up by file name only, since ThumbNail equality compares names. Returns null when no
     * entry exists yet, e.g. while explore has not reached that file.
     */
    public BufferedImage getThumbNail(String filename) {
        try {
            lock.lock();
            int i = thumbs.indexOf(new ThumbNail(filename));
            if( i >= 0 ) {
                BufferedImage out = thumbs.get(i).getThumbimg();
                lock.unlock();
                return out;
            }
            lock.unlock();
        } catch (Exception ex) {
            lock.unlock();
            ex.printStackTrace();
        }
        return null;
    }

    public void stopLoading() {
        stopLoading = true;
    }

    /**
     * Scans only the top level of the directory, in case-insensitive name order, and brings thumbs
     * in line with the files found. Unchanged files keep their entry, changed ones are rebuilt in
     * place, and new ones are appended. It runs on the caller's thread, so the listener hears of
     * each thumbnail as it is made.
     */
    private void explore(File dir) {
        if (dir.isDirectory()) {
            File[] files = dir.listFiles(new ImageFilter());
            //Die Datei-Liste wird sortiert
            ArrayList<File> filea = new ArrayList<File>();
            for(int x=0; x<files.length; x++) filea.add(files[x]);
            // The sorted copy is written back into the array; e.g. b.jpg, A.png, c.gif are
            // processed as A.png, b.jpg, c.gif.
            Collections.sort(filea, new Comparator<File>() {

                @Override
                public int compare(File o1, File o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });
            for(int x=0; x<files.length; x++) files[x] = filea.get(x);
            //Ende des Sortens
            for (int x = 0; x < files.length && !stopLoading; x++) {
                // Directories are skipped, so subfolders are not scanned.
                if (files[x].isFile()) {
                    try {
                        lock.lock();
                        // A ThumbNail built from the name alone serves as the search key for
                        // indexOf.
                        int i = thumbs.indexOf(new ThumbNail(files[x].getName()));
                        if( i >= 0 ) {
                            ThumbNail rt = thumbs.get(i);
                            // The lock is released before the image is decoded, so getThumbNail is
                            // not blocked while a thumbnail is built.
                            lock.unlock();
                            // A different modification time or a different size counts as a
                            // change. The entry object is updated in place, so its position in
                            // thumbs stays the same.
                            if( files[x].lastModified() != rt.getTimestamp() ||
                                files[x].length() != rt.getFilesize()) {
                                try {
                                    // If reading or scaling the image fails, the error is printed
                                    // and the old entry stays as it was.
                                    ThumbNail tn = createThumbnail(files[x]);
                                    rt.update(files[x].length(), files[x].lastModified(), tn.getThumb(), tn.getThumbimg());
                                    if( listener != null ) listener.imageLoaded(files[x].getName());
                                    change = true;
                                } catch(Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                        else {
                            lock.unlock();
                            try {
                                // Built outside the lock and added under it. Entries are appended,
                                // so thumbs holds the cache-file order followed by new files in
                                // scan order.
                                ThumbNail tn = createThumbnail(files[x]);
                                lock.lock();
                                thumbs.add(tn);
                                lock.unlock();
                                if( listener != null ) listener.imageLoaded(files[x].getName());
                                change = true;
                            } catch(Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        lock.unlock();
                    }
                }
            }
        }
        // Also runs after a stopped scan or when dir is not a directory, so entries that load
        // dropped still leave the cache file.
        if( change ) save();
    }

    /**
     * Record layout, repeated for each entry: an 8-byte timestamp, an 8-byte file size, a 4-byte
     * name length, the UTF-8 name bytes, a 4-byte PNG length, then the PNG bytes. All numbers
     * are big-endian. load() must read the fields in exactly this order.
     */
    private void save() {
        // Opening the FileOutputStream truncates the cache file, so every entry in thumbs is
        // rewritten in list order.
        try( BufferedOutputStream out = new BufferedOutputStream( new FileOutputStream(thumbfile) ) ) {
            for( int x=0; x<thumbs.size(); x++ ) {
                ThumbNail thumb = thumbs.get(x);
                byte[] timestamp = longToBytes(thumb.getTimestamp());
                byte[] size = longToBytes(thumb.getFilesize());
                byte[] filename = stringToUTF8(thumb.getFilename());
                // Stores the UTF-8 byte count, not the character count; a name like é.jpg has 5
                // characters but 6 bytes.
                byte[] filenamesize = intToBytes(filename.length);
                byte[] data = thumb.getThumb();
                byte[] datasize = intToBytes(data.length);
                out.write(timestamp);
                out.write(size);
                out.write(filenamesize);
                out.write(filename);
                out.write(datasize);
                out.write(data);
                out.flush();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds thumbs from the cache file, decoding each stored PNG into an image; if there is no
     * cache file, thumbs stays empty.
     */
    private void load() {
        if( !thumbfile.exists() ) return;
        try( DataInputStream in = new DataInputStream( new FileInputStream( thumbfile ) ) ) {
            byte[] longbuffer = new byte[8];
            byte[] intbuffer = new byte[4];

            // available() > 0 serves as the end-of-file test. A truncated record makes readFully
            // throw EOFException, which ends loading and keeps the entries read so far.
            while( in.available() > 0 && !stopLoading ) {
                in.readFully(longbuffer);
                long timestamp = bytesToLong(longbuffer);
                in.readFully(longbuffer);
                long size = bytesToLong(longbuffer);
                in.readFully(intbuffer);
                int filenamesize = bytesToInt(intbuffer);
                byte[] buffer = new byte[filenamesize];
                in.readFully(buffer);
                String filename = UTF8toString(buffer);
                in.readFully(intbuffer);
                int datasize = bytesToInt(intbuffer);
                buffer = new byte[datasize];
                in.readFully(buffer);
                // Entries whose image file is gone are not added, and change is set so the next
                // save leaves them out.
                if( new File(dir + filename).exists() ) {
                    lock.lock();
                    try {
                        // If decoding throws, the error is printed and this entry is not added.
                        thumbs.add(new ThumbNail(filename, size, timestamp, buffer, readThumbnail(buffer)));
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                    lock.unlock();
                }
                else change=true;
                // The listener hears every name read, including those dropped because their file
                // is gone.
                if( listener != null ) listener.imageLoaded(filename);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scales the image to fit inside a THUMB_SIZE square, keeps its aspect ratio, centres it on a
     * transparent background, and returns both the PNG bytes and the image. ImageIO.read returns
     * null for a format it cannot read, so such files end in the caller's catch when getWidth is
     * called.
     */
    private static ThumbNail createThumbnail(File img) throws IOException {
        BufferedImage in = ImageIO.read(img);
        BufferedImage out = new BufferedImage(THUMB_SIZE, THUMB_SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D)out.getGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(new Color(0,0,0,0));
        g2.fillRect(0,0,THUMB_SIZE,THUMB_SIZE);
        int xp=0;
        int yp=0;
        int w=THUMB_SIZE;
        int h=THUMB_SIZE;
        double ratio = ((double)in.getWidth()) / ((double)in.getHeight());
        // Landscape images use the full width: a 400x300 image has ratio 1.333, so h = round(196 /
        // 1.333) = 147 and yp = (196 - 147) / 2 = 24.
        if( ratio > 1 ) {
            yp = (THUMB_SIZE - (int)Math.round(((double)THUMB_SIZE)/ratio) ) / 2;
            h = (int)Math.round(((double)THUMB_SIZE)/ratio);
        }
        else {
            // Portrait and square images use the full height: 300x400 gives ratio 0.75, so w = 147
            // and xp = 24; a square gives w = 196 and xp = 0.
            xp = ( THUMB_SIZE - (int)Math.round(((double)THUMB_SIZE)*ratio) ) / 2;
            w = (int)Math.round(((double)THUMB_SIZE)*ratio);
        }
        g2.drawImage(in, xp, yp, w, h, null);
        // The initial capacity is only a size hint; the buffer grows as the PNG is written.
        ByteArrayOutputStream os = new ByteArrayOutputStream(THUMB_SIZE*THUMB_SIZE);
        // PNG keeps the transparent border; Java's JPEG writer refuses an image with alpha.
        ImageIO.write(out, "PNG", os);
        // Size and modification time are recorded here so explore can later tell whether the file
        // changed.
        return new ThumbNail(img.getName(), img.length(), img.lastModified(), os.toByteArray(), out);
    }

    private static BufferedImage readThumbnail(byte[] in) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(in));
    }

    private static BufferedImage readThumbnail(byte[] in, int offset, int length) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(in, offset, length ));
    }

    /**
     * Big-endian, most significant byte first, matching bytesToLong.
     */
    private static byte[] longToBytes(long data) {
        return new byte[]{
                (byte) ((data >> 56) & 0xff),
                (byte) ((data >> 48) & 0xff),
                (byte) ((data >> 40) & 0xff),
                (byte) ((data >> 32) & 0xff),
                (byte) ((data >> 24) & 0xff),
                (byte) ((data >> 16) & 0xff),
                (byte) ((data >> 8) & 0xff),
                (byte) ((data >> 0) & 0xff),
        };
    }

    /**
     * Returns 0 for null or for any length other than 8; load always passes its 8-byte buffer.
     */
    private static long bytesToLong(byte[] data) {
        if (data == null || data.length != 8) {
            return 0x0;
        }
        return (
                // (Below) convert to longs before shift because digits
                //        are lost with ints beyond the 32-bit limit
                (long) (0xff & data[0]) << 56 |
                        (long) (0xff & data[1]) << 48 |
                        (long) (0xff & data[2]) << 40 |
                        (long) (0xff & data[3]) << 32 |
                        (long) (0xff & data[4]) << 24 |
                        (long) (0xff & data[5]) << 16 |
                        (long) (0xff & data[6]) << 8 |
                        (long) (0xff & data[7]) << 0
        );
    }

    /**
     * Big-endian: 300 (0x012C) becomes {0, 0, 1, 44}.
     */
    private static byte[] intToBytes(int data) {
        return new byte[]{
                (byte) ((data >> 24) & 0xff),
                (byte) ((data >> 16) & 0xff),
                (byte) ((data >> 8) & 0xff),
                (byte) ((data >> 0) & 0xff),
        };
    }

    /**
     * Each byte is masked with 0xff before shifting, so a negative byte does not sign-extend into
     * the higher bits; {0, 0, 1, 44} gives 300.
     */
    private static int bytesToInt(byte[] data) {
        if (data == null || data.length != 4) {
            return 0x0;
        }
        return (
            (0xff & data[0]) << 24 |
                    (0xff & data[1]) << 16 |
                    (0xff & data[2]) << 8 |
                    (0xff & data[3]) << 0
        );
    }

    /**
     * UTF8 is an accepted alias for UTF-8, which every Java platform must support, so the null
     * return is not reached in practice.
     */
    private static byte[] stringToUTF8(String s) {
        try {
            return s.getBytes("UTF8");
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The inverse of stringToUTF8, used by load to rebuild the stored names.
     */
    private static String UTF8toString(byte[] b) {
        try {
            return new String(b, "UTF8");
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Runs one full load and scan of a fixed album directory without a listener.
     */
    public static void main(String args[]) {
        ThumbDataBase tdb = new ThumbDataBase("/home/jdoe/Pictures/Album/");
        tdb.loadThumbs();
    }
}
