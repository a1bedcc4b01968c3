/*
 * Holds one cached thumbnail, identified by file name alone, along with the size and modification
 * time used to detect changes to the file.
 */
package FrontEnd.PhotoViewer;

import java.awt.image.BufferedImage;

/**
 * Cache entry for one image file. The PNG bytes are the form written to disk, and the decoded
 * image is the form used for display.
 */
public class ThumbNail {

    private String filename;
    private long filesize;
    private long timestamp;
    private byte[] thumb;
    private BufferedImage thumbimg;

    /**
     * Creates a lookup key only. equals compares just the filename, so indexOf on a list finds the
     * full entry by name; the other fields stay zero or null.
     */
    public ThumbNail(String filename) {
        this.filename=filename;
    }

    public ThumbNail(String filename, long filesize, long timestamp, byte[] thumb, BufferedImage thumbimg) {
        this.filename = filename;
        this.thumb = thumb;
        this.thumbimg = thumbimg;
        this.filesize = filesize;
        this.timestamp = timestamp;
    }

    public String getFilename() {
        return filename;
    }

    public byte[] getThumb() {
        return thumb;
    }

    public BufferedImage getThumbimg() {
        return thumbimg;
    }

    public long getFilesize() {
        return filesize;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Replaces every field except the name, so the entry stays equal to what it was before and
     * keeps its list position.
     */
    public void update( long filesize, long timestamp, byte[] thumb, BufferedImage thumbimg) {
        this.thumb=thumb;
        this.filesize=filesize;
        this.timestamp=timestamp;
        this.thumbimg=thumbimg;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ThumbNail that = (ThumbNail) o;

        // Two entries whose names are both null count as equal.
        if (filename != null ? !filename.equals(that.filename) : that.filename != null) return false;

        return true;
    }
}
