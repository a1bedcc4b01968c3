/*
 * Callback told the name of each file whose thumbnail was read or built.
 */
package FrontEnd.PhotoViewer;

public interface ThumbDataBaseListener {
    public void imageLoaded(String filename);
}
