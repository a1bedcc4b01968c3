package FrontEnd.Browser;

/**
 * Holds listeners which will be informed from the Browser
 */
public interface BrowserListener {

    /**
     * @return true if Image Viewer has finished loading images
     */
    public boolean areImagesLoaded();

    /**
     * @return true if a game is loaded to be shown
     */
    public boolean isGameLoaded();

    /**
     * is called to update whole screen
     */
    public void repaint();

    /**
     * @param combination new mode
     */
    public void setMainViewMode(int combination);

    /**
     * is called to update the help dialog
     */
    public void updateHelp();

    /**
     * is called when browser ends work
     */
    public void listUpdate();

    /**
     * @param w true= show hourglass | false= don't show
     */
    public void setWaiting(boolean w);

    /**
     * @param text text to show to the User
     */
    public void setMessage(String text);

    /**
     * Prevents Screen Saver from being Activated
     */
    public void preventScreenSaver();

}
