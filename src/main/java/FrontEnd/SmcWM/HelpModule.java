/*
 * Paints a side panel of key hints for whichever screen the window manager is showing. A black
 * strip, two icons wide, holds button images from the theme, and localized phrases are written to
 * its right. The window manager picks the hints by passing a mode number to setMode, which
 * repaints only on a change. paint then draws the border, works out an icon size from the inner
 * area, and draws the rows for that mode in one vertically centred block. It ends with a white
 * divider and, if the module is selected, a selection frame. A click in the top-right corner
 * notifies the remove listener, and the key, start and stop hooks do nothing.
 */
package FrontEnd.SmcWM;

import BackEnd.SmcSettings;

import FrontEnd.SmcSkin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;

/**
 * Help module which draws the key hints for the current mode.
 */
public class HelpModule implements RemovableModule {
    /**
     * The module's rectangle in container coordinates. The object is held by reference, so
     * setPosition(int, int) and setSize change the same instance the caller passed in.
     */
    private ModulePosition position;
    

    /**
     * Font for the hint labels. It stays unset until setFont is called, and paint hands it to the
     * graphics context as is before measuring text height.
     */
    private Font font;
    /**
     * Gates both paint and repaint. When it is false, nothing of the module is drawn, not even the
     * border.
     */
    private boolean visible = true;
    /**
     * Only read by paint to decide whether the selection frame is drawn. Changing it does not
     * repaint by itself.
     */
    private boolean selected = false;

    /**
     * Container that receives repaint requests. setVisible repaints the whole container, while
     * repaint asks for this module's rectangle only.
     */
    private SmcWM parent;
    /**
     * Source of the border width, colours and button images. paint and setSize read it on every
     * call, so a theme change takes effect on the next call.
     */
    private SmcSkin theme;
    /**
     * At most one listener is kept. It stays null until setRemoveListener is called, and while it
     * is null click ignores every click.
     */
    private ActionListener removeListener;
    /**
     * Starts at the browser top-level mode (19), so that set of hints is drawn before setMode is
     * ever called.
     */
    private int mode = MODE_BROWSER_TOPLEVEL;
    /**
     * Used only for getLanguage().getPhrase, which turns each English label key into the displayed
     * text on every paint.
     */
    private SmcSettings settings;

    /**
     * paint draws hints only for modes above this value. Mode 0, any negative value, and any value
     * without a case in the paint switch (for example MODE_RADIO, 20) leave just the border, the
     * black strip and the divider.
     */
    public static final int MODE_IDLE=0;
    public static final int MODE_BROWSER=1;
    public static final int MODE_PL=2;
    public static final int MODE_OPTIONS=3;
    public static final int MODE_SMS=4;
    public static final int MODE_IMAGE=5;
    public static final int MODE_LYRICS=6;
    public static final int MODE_MIXER=7;
    public static final int MODE_ABOUT=8;
    public static final int MODE_SKINS=9;
    public static final int MODE_SAVED_PL=10;
    public static final int MODE_GENRECHOOSER=11;
    public static final int MODE_NEWS=12;
    public static final int MODE_WAIT=13;
    public static final int MODE_FILEMANAGER_MAIN=14;
    public static final int MODE_FILEMANAGER_DIR=15;
    public static final int MODE_FILEMANAGER_DIR_COPIED=16;
    public static final int MODE_FILEMANAGER_DIR_COPYING=17;
    public static final int MODE_NEWS_BROWSE=18;
    public static final int MODE_BROWSER_TOPLEVEL=19;
    public static final int MODE_RADIO=20;
    public static final int MODE_RADIO_BROWSE=21;
    public static final int MODE_SEARCH_LIST=22;
    public static final int MODE_FILEMANAGER_DIR_COPIED2=23;
    public static final int MODE_GAMES=24;
    public static final int MODE_BOOKMARKS=25;
    public static final int MODE_IMDB_BROWSE=26;
    public static final int MODE_IMDB=27;
    public static final int MODE_FILE_INFO=28;
    public static final int MODE_PHOTO_VIEWER=29;
    public static final int MODE_BROWSER_VIEWED_FILE=30;
    public static final int MODE_RADIO_FAVORITE=31;


    /**
     * Identity used by equals. It comes from Common.getId() in the constructor and is never
     * changed afterwards.
     */
    private int id;

    /* Constructors */
    /**
     * Creates a new HelpModule object.
     *
     * @param newPosition The position where this module
     *                    should appear within the container
     * @param newTheme The initial theme for the container
     * @param newContainer The container housing this module
     * @param settings the settings
     */
    public HelpModule(ModulePosition newPosition,
                      SmcSkin newTheme,
                      SmcWM newContainer,
                      SmcSettings settings) {
        // The constructor only stores its arguments. Font, remove listener and mode keep their
        // defaults until set, so setFont should be called before the first paint that draws text.
        this.position = newPosition;
        this.theme = newTheme;
        this.parent = newContainer;
        // equals compares nothing but this number, so two HelpModule objects are equal exactly
        // when Common.getId() gave them the same value.
        this.id = Common.getId();
        this.settings = settings;
    }

    /* Equals() */
    public boolean equals(Object obj) {
        // instanceof is false for null and for other module types, so equals returns false for
        // them before any cast.
        if (!(obj instanceof HelpModule)) return false;

        // Position, mode, theme and visibility play no part in equality.
        return ((HelpModule) obj).id == this.id;
    }

    /* Methods required by Module Interface */

    /* Initialiser functions */
    /**
     * Sets the font that will be used by this module.
     *
     * @param newFont An Font object to use as the display font
     */
    public void setFont(Font newFont) {
        // No repaint is requested. The new font shows on the next paint.
        this.font = newFont;
    }

    /**
     * Sets whether this module is initially visible or not
     *
     * @param newVisible true (visible) or false (invisible)
     */
    public void setVisible(boolean newVisible) {
        // Repaints only on an actual change. It repaints the whole container rather than calling
        // this module's repaint, because repaint returns at once when visible is false, and hiding
        // would then leave the old hints on screen.
        if(this.visible != newVisible) {
            this.visible = newVisible;
            parent.repaint();
        }
    }

    /**
     * Sets the module's initial position within its container
     *
     * @param p A MouldPosition object containing the positional
     *          specification
     */
    public void setPosition(ModulePosition p) {
        // Replaces the reference outright and does not repaint, so the caller must repaint both
        // the old and the new area.
        this.position = p;
    }

    /**
     * Sets the module's initial position within its container
     *
     * @param x X coord
     * @param y Y coord
     */
    public void setPosition(int x, int y) {
        // Mutates the current position object in place, so a position must already be set, and any
        // other holder of that object sees the move.
        this.position.setX(x);
        this.position.setY(y);
    }

    /* Accessor functions */
    /**
     * Sets the module's size, keeping each side at least
     * three border widths long.
     *
     * @param w The new width
     * @param h The new height
     */
    public void setSize(int w,int h){
        // Each side is raised to at least three border widths. paint subtracts two border widths
        // from each side, so the inner area keeps at least one border width. For example, with a
        // border of 4 a requested width of 5 becomes 12, leaving an inner width of 4.
        if (w<3*theme.getHelpbord()) w=3*theme.getHelpbord();
        if (h<3*theme.getHelpbord()) h=3*theme.getHelpbord();

        // The clamped size is written into the shared position object. No repaint follows, and a
        // later theme with a wider border does not re-clamp a size that was already set.
        position.setW(w);
        position.setH(h);
    }

    /**
     * Returns the module's current position within its container
     *
     * @return A ModulePosition object containing the module's
     * 		current position within its container
     */
    public ModulePosition getPosition() {
        return position;
    }

    /**
     * Called to indicate that this module is to be considered
     * 'selected'. 'Selected' status is defined as meaning
     * that a selection frame is drawn surrounding
     * the border of this module.
     *
     * @param newSelected If true then the module will be
     * 					  considered 'selected'. If false
     * 					  then the module will be deselected
     * 					  (if it was selected before)
     * @return Returns a boolean indicator about whether
     * 		   the selected status changed or not. If
     *         this module was deselected before and
     *         newSelected is false, this will return
     *         false since the status did not actually change.
     */
    public boolean setSelected(boolean newSelected) {
        // Reports whether the flag changed without repainting. The caller decides from the
        // returned boolean whether the selection frame needs redrawing.
        if (this.selected == newSelected) {
            return false;
        } else {
            this.selected = newSelected;
        }

        return true;
    }

    /**
     * Indicates whether this module is currently visible or not
     *
     * @return True (visible) or false (invisible)
     */
    public boolean isVisible() {
        // Reflects only the flag kept by setVisible. It does not check whether the container
        // itself is shown.
        return visible;
    }

    /* Event Handling */

    /**
     * Indicate that the Up key was pressed
     */
    public void pressUp() {
    }

    /**
     * Indicate that the Down key was pressed
     */
    public void pressDown() {
    }

    /**
     * Indicate that the Left key was pressed
     */
    public void pressLeft() {
    }

    /**
     * Indicate that the Right key was pressed
     */
    public void pressRight() {
    }

    /**
     * Indicate that the Page-Up key was pressed
     */
    public void pressPageUp() {
    }

    /**
     * Indicate that the Page-Down key was pressed
     */
    public void pressPageDown() {
    }

    /**
     * Indicate that the Enter key was pressed
     */
    public void pressEnter() {
    }

    /**
     * Sets the theme to use with this control.
     *
     * @param newTheme An Skin object to use as the theme for this control
     */
    public void setTheme(SmcSkin newTheme) {
        // No repaint and no re-clamping of the size. paint reads the border, colours and button
        // images from the new theme on its next run.
        this.theme = newTheme;
    }

    /**
     * Used to register a listener that wishes to be notified
     * when this module has requested that it be removed.
     *
     * @param listener A listener implementing ActionListener
     */
    public void setRemoveListener(ActionListener listener) {
        // Replaces any earlier listener. Passing null makes click ignore every click again.
        this.removeListener = listener;
    }

    /**
     * Repaints this module's area if it is visible.
     */
    public void repaint() {
        // Skipping when hidden means an invisible module never asks the container to redraw its
        // area.
        if (!visible) return;
        // Asks the container to redraw only this module's rectangle, using the container
        // coordinates stored in position.
        parent.repaint(
            position.getX(), position.getY(),
            position.getW(), position.getH()
        );
    }

    /**
     * 'Mouse button clicked' event delagate
     *
     * @param button The ID of the button used
     * @param x The click's x coord, relative to the controls
     * 			origin (not the module container's origin).
     * @param y The click's y coord, relative to the controls
     * 			origin (not the module container's origin).
     */
    public void click(int button, int x, int y) {
        // Without a listener there is nothing to notify, so every click is ignored.
        if (removeListener == null) return;

        // The close hotspot is the top-right 10 by 10 pixel corner in module-relative coordinates:
        // x at least width minus 10, and y at most 10. With a width of 200, a click at (195, 4)
        // fires and one at (180, 4) does not. The button number is not checked.
        if (x >= (position.getW() - 10) && y <= 10) {
            // The listener receives a null event, so it must not read anything from its argument.
            removeListener.actionPerformed(null);
        }
    }

    /**
     * Paints the module with the key hints for the current mode.
     *
     * @param g3d A graphics object onto which the module
     * 				should render itself
     */
    public void paint(Graphics g3d) {
        // Hidden modules draw nothing at all, including the border and the selection frame.
        if (!visible) return;

        // Paint border
        Graphics2D g = (Graphics2D) g3d;
        // Common.drawBorder draws the frame and background from two theme colours, using the
        // theme's help-border width, before any content goes on top.
        Common.drawBorder(theme.getSplithelpback(),theme.getMainbackColor(), position, theme.getHelpbord(), true, g);
        // Inner width and height with the border removed from both sides. setSize keeps each of
        // them at least one border width.
        int w=position.getW()-2*theme.getHelpbord();
        int h=position.getH()-2*theme.getHelpbord();
        // Five icon rows must fit in the height and two icon columns plus labels in the width. The
        // height is divided by 5.5, leaving half an icon spare, and the result is truncated; the
        // width is divided by 6, leaving four icon widths for text. For an inner area of 300 by
        // 110, 110/5.5 is 20 and 300/6 is 50, so icons are 20 pixels.
        int iconsize=Math.min((int)(h/5.5),w/6);
        // Top-left corner of the inner area in container coordinates. Every icon, label and the
        // divider are placed relative to it.
        int xp=position.getX()+theme.getHelpbord();
        int yp=position.getY() +theme.getHelpbord();
        // The black strip spans the full inner height and is two icon widths wide. Every icon is
        // drawn over it, whether a single centred icon or a pair.
        g.setColor(new Color(0,0,0));
        g.fillRect(xp,yp,2*iconsize,position.getH()-2*theme.getHelpbord());
        // Shifts the rows down so that a block of five rows is centred vertically. With h 110 and
        // icons of 20, the offset is (110 - 100) / 2 = 5. Modes with fewer rows start at the same
        // offset and are not re-centred.
        yp+=(h-5*iconsize)/2;
        // Hints are drawn only for a positive mode and only when the theme supplies at least ten
        // button images, because the cases below index up to 9. Otherwise the panel keeps just its
        // border, strip and divider.
        if (mode > MODE_IDLE &&
                theme.getHelpButtons() != null &&
                theme.getHelpButtons().length >= 10) {
            // Text colour and font are set once for all labels. The font height th positions every
            // baseline below.
            g.setFont(font);
            g.setColor(theme.getModfrontColor());
            int th=g.getFontMetrics().getHeight();
            // In every case, row r has its top at yp + r * iconsize. A single icon is centred in
            // the strip at xp + iconsize / 2, and a pair fills both columns at xp and xp +
            // iconsize. The label starts 5 pixels right of the strip, with its baseline at the row
            // top plus (iconsize + th) / 2. With an icon size of 20 and th of 14, that is 17
            // pixels down. No case has more than five rows.
            switch(mode){
                // Three rows: the pair of images 4 and 7 labelled "Category", then image 5
                // "Playlists" and image 9 "Options".
                case MODE_NEWS_BROWSE:
                    g.drawImage(theme.getHelpButtons()[4], xp,yp,iconsize,iconsize, null);
                    g.drawImage(theme.getHelpButtons()[7], xp+iconsize,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Category"),xp+2*iconsize+5,yp+(iconsize+th)/2);

                    g.drawImage(theme.getHelpButtons()[5], xp+iconsize/2,yp+iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Playlists"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);
                    
                    g.drawImage(theme.getHelpButtons()[9], xp+iconsize/2,yp+2*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Options"),xp+2*iconsize+5,yp+2*iconsize+(iconsize+th)/2);
                    break;
                // Same images, labels and positions as the news-browse case.
                case MODE_RADIO_BROWSE:
                    g.drawImage(theme.getHelpButtons()[4], xp,yp,iconsize,iconsize, null);
                    g.drawImage(theme.getHelpButtons()[7], xp+iconsize,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Category"),xp+2*iconsize+5,yp+(iconsize+th)/2);

                    g.drawImage(theme.getHelpButtons()[5], xp+iconsize/2,yp+iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Playlists"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);
                     g.drawImage(theme.getHelpButtons()[9], xp+iconsize/2,yp+2*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Options"),xp+2*iconsize+5,yp+2*iconsize+(iconsize+th)/2);
                    break;
                // The default mode. Three rows, with image 7 alone labelled "Enter", then
                // "Playlists" and "Options".
                case MODE_BROWSER_TOPLEVEL:
                    g.drawImage(theme.getHelpButtons()[7], xp+iconsize/2,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Enter"),xp+2*iconsize+5,yp+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[5], xp+iconsize/2,yp+iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Playlists"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);
                     g.drawImage(theme.getHelpButtons()[9], xp+iconsize/2,yp+2*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Options"),xp+2*iconsize+5,yp+2*iconsize+(iconsize+th)/2);
                    break;
                // Five rows, filling the whole centred block: "Category", "Play", "Remove",
                // "Playlists", "Options".
                case MODE_RADIO_FAVORITE:
                    g.drawImage(theme.getHelpButtons()[4], xp+iconsize/2,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Category"),xp+2*iconsize+5,yp+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[3], xp+iconsize/2,yp+iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Play"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[1], xp+iconsize/2,yp+2*iconsize,iconsize,iconsize, null);
                     g.drawString(settings.getLanguage().getPhrase("Remove"),xp+2*iconsize+5,yp+2*iconsize+(iconsize+th)/2);                
                     g.drawImage(theme.getHelpButtons()[5], xp+iconsize/2,yp+3*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Playlists"),xp+2*iconsize+5,yp+3*iconsize+(iconsize+th)/2);
                     g.drawImage(theme.getHelpButtons()[9], xp+iconsize/2,yp+4*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Options"),xp+2*iconsize+5,yp+4*iconsize+(iconsize+th)/2);                    
                    break;
                // Two rows only: image 3 "Zoom" and image 0 "Slideshow".
                case MODE_PHOTO_VIEWER:
                    g.drawImage(theme.getHelpButtons()[3], xp+iconsize/2,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Zoom"),xp+2*iconsize+5,yp+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[0], xp+iconsize/2,yp+iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Slideshow"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);
                    break;
                // Five rows. It matches the browser mode up to "Add to pl", then has "Uncheck"
                // with image 1, with "Playlists" moved to the last row and no "Options" row.
                case MODE_BROWSER_VIEWED_FILE:
                    g.drawImage(theme.getHelpButtons()[4], xp,yp,iconsize,iconsize, null);
                    g.drawImage(theme.getHelpButtons()[7], xp+iconsize,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Directory"),xp+2*iconsize+5,yp+(iconsize+th)/2);

                    g.drawImage(theme.getHelpButtons()[3], xp+iconsize/2,yp+iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Play"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);


                     g.drawImage(theme.getHelpButtons()[0], xp+iconsize/2,yp+2*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Add to pl"),xp+2*iconsize+5,yp+2*iconsize+(iconsize+th)/2);  

                     g.drawImage(theme.getHelpButtons()[1], xp+iconsize/2,yp+3*iconsize,iconsize,iconsize, null);
                     g.drawString(settings.getLanguage().getPhrase("Uncheck"),xp+2*iconsize+5,yp+3*iconsize+(iconsize+th)/2);                        
                    g.drawImage(theme.getHelpButtons()[5], xp+iconsize/2,yp+4*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Playlists"),xp+2*iconsize+5,yp+4*iconsize+(iconsize+th)/2);
                     break;
                    // Five rows: the 4 and 7 pair "Directory", then image 3 "Play", image 0 "Add
                    // to pl", image 5 "Playlists" and image 9 "Options".
                    case MODE_BROWSER:
                    g.drawImage(theme.getHelpButtons()[4], xp,yp,iconsize,iconsize, null);
                    g.drawImage(theme.getHelpButtons()[7], xp+iconsize,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Directory"),xp+2*iconsize+5,yp+(iconsize+th)/2);

                    g.drawImage(theme.getHelpButtons()[3], xp+iconsize/2,yp+iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Play"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);


                     g.drawImage(theme.getHelpButtons()[0], xp+iconsize/2,yp+2*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Add to pl"),xp+2*iconsize+5,yp+2*iconsize+(iconsize+th)/2);

                    g.drawImage(theme.getHelpButtons()[5], xp+iconsize/2,yp+3*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Playlists"),xp+2*iconsize+5,yp+3*iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[9], xp+iconsize/2,yp+4*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Options"),xp+2*iconsize+5,yp+4*iconsize+(iconsize+th)/2);
                    break;
                // Five rows, with image 6 for "Queue" and image 1 for "Remove". The last row uses
                // image 5 but is labelled "Browser" rather than "Playlists".
                case MODE_PL:
                    g.drawImage(theme.getHelpButtons()[4], xp,yp,iconsize,iconsize, null);
                    g.drawImage(theme.getHelpButtons()[7], xp+iconsize,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Playlist"),xp+2*iconsize+5,yp+(iconsize+th)/2);

                    g.drawImage(theme.getHelpButtons()[3], xp+iconsize/2,yp+iconsize,iconsize,iconsize, null);
                   g.drawString(settings.getLanguage().getPhrase("Play"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);

                    g.drawImage(theme.getHelpButtons()[6], xp+iconsize/2,yp+2*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Queue"),xp+2*iconsize+5,yp+2*iconsize+(iconsize+th)/2);

                    g.drawImage(theme.getHelpButtons()[1], xp+iconsize/2,yp+3*iconsize,iconsize,iconsize, null);
                   g.drawString(settings.getLanguage().getPhrase("Remove"),xp+2*iconsize+5,yp+3*iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[5], xp+iconsize/2,yp+4*iconsize,iconsize,iconsize, null);
                   g.drawString(settings.getLanguage().getPhrase("Browser"),xp+2*iconsize+5,yp+4*iconsize+(iconsize+th)/2);
                    break;
                // Four rows. Image 9 is labelled "Back" here, and image 5 "Browser".
                case MODE_OPTIONS:
                    g.drawImage(theme.getHelpButtons()[4], xp,yp,iconsize,iconsize, null);
                    g.drawImage(theme.getHelpButtons()[7], xp+iconsize,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Set"),xp+2*iconsize+5,yp+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[3], xp+iconsize/2,yp+iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Enter"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[9], xp+iconsize/2,yp+2*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Back"),xp+2*iconsize+5,yp+2*iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[5], xp+iconsize/2,yp+3*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Browser"),xp+2*iconsize+5,yp+3*iconsize+(iconsize+th)/2);
                    break;
                // Three rows. The first row pairs images 8 and 2, unlike the 4 and 7 pair used by
                // most modes.
                case MODE_SMS:
                    g.drawImage(theme.getHelpButtons()[8], xp,yp,iconsize,iconsize, null);
                    g.drawImage(theme.getHelpButtons()[2], xp+iconsize,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Ok/Cancel"),xp+2*iconsize+5,yp+(iconsize+th)/2);
                     g.drawImage(theme.getHelpButtons()[4], xp+iconsize/2,yp+iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Delete"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[3], xp+iconsize/2,yp+2*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Enter"),xp+2*iconsize+5,yp+2*iconsize+(iconsize+th)/2);
                    break;
                // Four rows. Image 7 appears twice, in the first-row pair and alone in the second
                // row, and a second pair of 8 and 2 sits in row three.
                case MODE_IMAGE:
                    g.drawImage(theme.getHelpButtons()[4], xp,yp,iconsize,iconsize, null);
                    g.drawImage(theme.getHelpButtons()[7], xp+iconsize,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Next/Prev"),xp+2*iconsize+5,yp+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[7], xp+iconsize/2,yp+iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Slideshow"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[8], xp,yp+2*iconsize,iconsize,iconsize, null);
                    g.drawImage(theme.getHelpButtons()[2], xp+iconsize,yp+2*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Zoom"),xp+2*iconsize+5,yp+2*iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[3], xp+iconsize/2,yp+3*iconsize,iconsize,iconsize, null);
                   g.drawString(settings.getLanguage().getPhrase("Back"),xp+2*iconsize+5,yp+3*iconsize+(iconsize+th)/2);
                    break;
                // Five rows, filling the whole block: the 8 and 2 pair "Scroll", then "Auto
                // scroll", "Select", "Leave" and "Playlists".
                case MODE_LYRICS:
                    g.drawImage(theme.getHelpButtons()[8], xp,yp,iconsize,iconsize, null);
                    g.drawImage(theme.getHelpButtons()[2], xp+iconsize,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Scroll"),xp+2*iconsize+5,yp+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[7], xp+iconsize/2,yp+iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Auto scroll"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[3], xp+iconsize/2,yp+2*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Select"),xp+2*iconsize+5,yp+2*iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[4], xp+iconsize/2,yp+3*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Leave"),xp+2*iconsize+5,yp+3*iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[5], xp+iconsize/2,yp+4*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Playlists"),xp+2*iconsize+5,yp+4*iconsize+(iconsize+th)/2);
                    break;
                // Three rows, two of them pairs: 4 and 7 for "Controls", and 8 and 2 for "Volume".
                case MODE_MIXER:
                   g.drawImage(theme.getHelpButtons()[4], xp,yp,iconsize,iconsize, null);
                    g.drawImage(theme.getHelpButtons()[7], xp+iconsize,yp,iconsize,iconsize, null);
                   g.drawString(settings.getLanguage().getPhrase("Controls"),xp+2*iconsize+5,yp+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[8], xp,yp+iconsize,iconsize,iconsize, null);
                    g.drawImage(theme.getHelpButtons()[2], xp+iconsize,yp+iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Volume"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[3], xp+iconsize/2,yp+2*iconsize,iconsize,iconsize, null);
                  g.drawString(settings.getLanguage().getPhrase("Back"),xp+2*iconsize+5,yp+2*iconsize+(iconsize+th)/2);
                    break;
                // A single row: image 3 labelled "Back".
                case MODE_ABOUT:
                   g.drawImage(theme.getHelpButtons()[3], xp+iconsize/2,yp,iconsize,iconsize, null);
                  g.drawString(settings.getLanguage().getPhrase("Back"),xp+2*iconsize+5,yp+(iconsize+th)/2);
                    break;
                // Two rows: image 4 "Back" and image 3 "Download".
                case MODE_SKINS:
                    g.drawImage(theme.getHelpButtons()[4], xp+iconsize/2,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Back"),xp+2*iconsize+5,yp+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[3], xp+iconsize/2,yp+iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Download"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);
                    break;
                // Three rows: "Back", "Play" and "Remove", using images 4, 3 and 1.
                case MODE_SAVED_PL:
                     g.drawImage(theme.getHelpButtons()[4], xp+iconsize/2,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Back"),xp+2*iconsize+5,yp+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[3], xp+iconsize/2,yp+iconsize,iconsize,iconsize, null);
                   g.drawString(settings.getLanguage().getPhrase("Play"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[1], xp+iconsize/2,yp+2*iconsize,iconsize,iconsize, null);
                   g.drawString(settings.getLanguage().getPhrase("Remove"),xp+2*iconsize+5,yp+2*iconsize+(iconsize+th)/2);
                    break;
                // Three rows, two of them pairs: 4 and 7 for "Genre", and 8 and 2 for the
                // OK/Cancel label.
                case MODE_GENRECHOOSER:
                     g.drawImage(theme.getHelpButtons()[4], xp,yp,iconsize,iconsize, null);
                    g.drawImage(theme.getHelpButtons()[7], xp+iconsize,yp,iconsize,iconsize, null);
                   g.drawString(settings.getLanguage().getPhrase("Genre"),xp+2*iconsize+5,yp+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[8], xp,yp+iconsize,iconsize,iconsize, null);
                    g.drawImage(theme.getHelpButtons()[2], xp+iconsize,yp+iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("OK/Cancel"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[3], xp+iconsize/2,yp+2*iconsize,iconsize,iconsize, null);
                   g.drawString(settings.getLanguage().getPhrase("Enter"),xp+2*iconsize+5,yp+2*iconsize+(iconsize+th)/2);
                    break;
                // Four rows. Image 7 is shown alone and labelled "Scroll article".
                case MODE_NEWS:
                     g.drawImage(theme.getHelpButtons()[4], xp+iconsize/2,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Back"),xp+2*iconsize+5,yp+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[7], xp+iconsize/2,yp+iconsize,iconsize,iconsize, null);
                   g.drawString(settings.getLanguage().getPhrase("Scroll article"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[5], xp+iconsize/2,yp+2*iconsize,iconsize,iconsize, null);
                   g.drawString(settings.getLanguage().getPhrase("Playlists"),xp+2*iconsize+5,yp+2*iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[9], xp+iconsize/2,yp+3*iconsize,iconsize,iconsize, null);
                   g.drawString(settings.getLanguage().getPhrase("Options"),xp+2*iconsize+5,yp+3*iconsize+(iconsize+th)/2);
                    break;
                // A single row: image 4 labelled "Cancel".
                case MODE_WAIT:
                     g.drawImage(theme.getHelpButtons()[4], xp+iconsize/2,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Cancel"),xp+2*iconsize+5,yp+(iconsize+th)/2);
                    break;
                // Three rows, the same layout as the news-browse case but with the first row
                // labelled "Directory".
                case MODE_FILEMANAGER_MAIN:
                    g.drawImage(theme.getHelpButtons()[4], xp,yp,iconsize,iconsize, null);
                    g.drawImage(theme.getHelpButtons()[7], xp+iconsize,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Directory"),xp+2*iconsize+5,yp+(iconsize+th)/2);

                    g.drawImage(theme.getHelpButtons()[5], xp+iconsize/2,yp+iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Playlists"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);
                     g.drawImage(theme.getHelpButtons()[9], xp+iconsize/2,yp+2*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Options"),xp+2*iconsize+5,yp+2*iconsize+(iconsize+th)/2);
                    break;
                // Two rows: the directory pair, then image 0 labelled "Copy".
                case MODE_FILEMANAGER_DIR:
                    g.drawImage(theme.getHelpButtons()[4], xp,yp,iconsize,iconsize, null);
                    g.drawImage(theme.getHelpButtons()[7], xp+iconsize,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Directory"),xp+2*iconsize+5,yp+(iconsize+th)/2);

                     g.drawImage(theme.getHelpButtons()[0], xp+iconsize/2,yp+iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Copy"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);
                    break;
                // Four rows: the dir-mode rows plus "Paste" with image 3 and "Cancel" with image
                // 1.
                case MODE_FILEMANAGER_DIR_COPIED:
                    g.drawImage(theme.getHelpButtons()[4], xp,yp,iconsize,iconsize, null);
                    g.drawImage(theme.getHelpButtons()[7], xp+iconsize,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Directory"),xp+2*iconsize+5,yp+(iconsize+th)/2);

                    g.drawImage(theme.getHelpButtons()[0], xp+iconsize/2,yp+iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Copy"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[3], xp+iconsize/2,yp+2*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Paste"),xp+2*iconsize+5,yp+2*iconsize+(iconsize+th)/2);
                     g.drawImage(theme.getHelpButtons()[1], xp+iconsize/2,yp+3*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Cancel"),xp+2*iconsize+5,yp+3*iconsize+(iconsize+th)/2);
                    break;
                // Three rows. It drops the "Copy" row of the copied mode, so "Paste" and "Cancel"
                // move up one row.
                case MODE_FILEMANAGER_DIR_COPIED2:
                    g.drawImage(theme.getHelpButtons()[4], xp,yp,iconsize,iconsize, null);
                    g.drawImage(theme.getHelpButtons()[7], xp+iconsize,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Directory"),xp+2*iconsize+5,yp+(iconsize+th)/2);

                    g.drawImage(theme.getHelpButtons()[3], xp+iconsize/2,yp+1*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Paste"),xp+2*iconsize+5,yp+1*iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[1], xp+iconsize/2,yp+2*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Cancel"),xp+2*iconsize+5,yp+2*iconsize+(iconsize+th)/2);
                    break;
                // Two rows: the directory pair, then image 1 labelled "Cancel".
                case MODE_FILEMANAGER_DIR_COPYING:
                    g.drawImage(theme.getHelpButtons()[4], xp,yp,iconsize,iconsize, null);
                    g.drawImage(theme.getHelpButtons()[7], xp+iconsize,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Directory"),xp+2*iconsize+5,yp+(iconsize+th)/2);

                    g.drawImage(theme.getHelpButtons()[1], xp+iconsize/2,yp+1*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Cancel"),xp+2*iconsize+5,yp+1*iconsize+(iconsize+th)/2);
                    break;
                // Four rows: "Back", "Select", "Play" and "Add to pl", using images 4, 7, 3 and 0.
                case MODE_FILE_INFO:
                    g.drawImage(theme.getHelpButtons()[4], xp+iconsize/2,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Back"),xp+2*iconsize+5,yp+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[7], xp+iconsize/2,yp+iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Select"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[3], xp+iconsize/2,yp+2*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Play"),xp+2*iconsize+5,yp+2*iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[0], xp+iconsize/2,yp+3*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Add to pl"),xp+2*iconsize+5,yp+3*iconsize+(iconsize+th)/2);
                    break;
                // Four rows, with image 7 labelled "Search".
                case MODE_SEARCH_LIST:
                    g.drawImage(theme.getHelpButtons()[4], xp+iconsize/2,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Back"),xp+2*iconsize+5,yp+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[7], xp+iconsize/2,yp+iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Search"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);
                     g.drawImage(theme.getHelpButtons()[5], xp+iconsize/2,yp+2*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Playlists"),xp+2*iconsize+5,yp+2*iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[9], xp+iconsize/2,yp+3*iconsize,iconsize,iconsize, null);
                   g.drawString(settings.getLanguage().getPhrase("Options"),xp+2*iconsize+5,yp+3*iconsize+(iconsize+th)/2);
                    break;
                // Three rows, the same images and labels as the saved-playlist case.
                case MODE_BOOKMARKS:
                    g.drawImage(theme.getHelpButtons()[4], xp+iconsize/2,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Back"),xp+2*iconsize+5,yp+(iconsize+th)/2);
                     g.drawImage(theme.getHelpButtons()[3], xp+iconsize/2,yp+iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Play"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[1], xp+iconsize/2,yp+2*iconsize,iconsize,iconsize, null);
                   g.drawString(settings.getLanguage().getPhrase("Remove"),xp+2*iconsize+5,yp+2*iconsize+(iconsize+th)/2);
                    break;
                // Four rows: "Back", "Play", "Playlists" and "Options".
                case MODE_GAMES:
                    g.drawImage(theme.getHelpButtons()[4], xp+iconsize/2,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Back"),xp+2*iconsize+5,yp+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[3], xp+iconsize/2,yp+iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Play"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[5], xp+iconsize/2,yp+2*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Playlists"),xp+2*iconsize+5,yp+2*iconsize+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[9], xp+iconsize/2,yp+3*iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Options"),xp+2*iconsize+5,yp+3*iconsize+(iconsize+th)/2);
                    break;
                // Two rows: image 4 "Back" and image 7 "Select".
                case    MODE_IMDB_BROWSE :
                    g.drawImage(theme.getHelpButtons()[4], xp+iconsize/2,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Back"),xp+2*iconsize+5,yp+(iconsize+th)/2);
                    g.drawImage(theme.getHelpButtons()[7], xp+iconsize/2,yp+iconsize,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Select"),xp+2*iconsize+5,yp+iconsize+(iconsize+th)/2);
                    break;
                // A single row: image 4 labelled "Back".
                case MODE_IMDB:
                    g.drawImage(theme.getHelpButtons()[4], xp+iconsize/2,yp,iconsize,iconsize, null);
                    g.drawString(settings.getLanguage().getPhrase("Back"),xp+2*iconsize+5,yp+(iconsize+th)/2);
                    break;
            }
        }

        // yp still carries the centring offset, so it is reset to the inner top. This lets the
        // divider run the full inner height.
        yp = position.getY() + theme.getHelpbord();
        // The white divider sits just right of the black strip. With an inner left edge of 104 and
        // icons of 20, the strip covers x 104 to 143 and the line is drawn at x 145.
        g.setColor(new Color(255,255,255));
        g.drawLine(xp+2*iconsize+1, yp,xp+2*iconsize+1,position.getY() + position.getH()- theme.getHelpbord());

        // If selected, draw the selection frame
        if (selected) {
            // Drawn last so the frame lies over the border and the hints.
            Common.drawSelectionFrame(position, true, g);
        }
    }
    /**
     * Any integer is accepted. A value without a switch case shows no hint rows, and setting the
     * current mode again does no repaint.
     */
    public void setMode(int m){
        if (mode !=m){
            mode=m;
        // This repaint goes through the module's own method, so a hidden module stores the new
        // mode without asking the container to redraw.
        repaint();
        }
    }
    
    /**
     * Returns the last value stored by setMode, or 19 (browser top level) if setMode was never
     * called.
     */
    public int getMode(){
        return mode;
    }


    /**
     * Tells any threads created by this module to start and does any
     * other work required by this module to start.
     */
    public void start() {
    }

    /**
     * Called to notify that work (such as threads) should be
     * stopped.
     */
    public void stop() {
    }
}
