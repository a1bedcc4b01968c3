/*
 * Builds and drives the full-screen main window of the media center. The constructor creates the
 * settings, browser, playlist viewer, options, image player, lyrics viewer and game viewer, and
 * wraps each in a ComponentModule hosted by one SmcWM window manager, along with smaller status
 * modules placed from a saved layout tree or a computed default. Most input (keyboard, the SmcLirc
 * and SmcCat listeners, the top bar and NetRemote) ends up in keyListener.keyPressed, which
 * dispatches on viewmode and sends transport and volume commands to the MediaCenter. setViewMode
 * picks the visible main module and remembers the previous mode in oldviewMode, and setHelpMode
 * then chooses the help text from viewmode and browser state. Background Runnables run update
 * checks, downloads, timed ticker messages and confirm questions, sharing the flags updating,
 * updatingpresets, downloading and question with the key handler, and finalize saves all state
 * before the process exits.
 */
package FrontEnd;

import BackEnd.FileDownloader;
import BackEnd.KeyBoardSetup;
import BackEnd.LanguageFile;
import BackEnd.MediaCenter.JMixer.JMixer;
import BackEnd.MediaCenter.MediaCenter;
import BackEnd.MediaCenter.PlayList;
import BackEnd.MediaCenter.PlayListFactory;
import BackEnd.MediaCenter.RadioChannel;
import BackEnd.MediaCenter.TimeConverter;
import BackEnd.OnlineUpdate;
import BackEnd.SmcSettings;

import DataTree.DataTree;

import FrontEnd.AutoLyrics.AutoLyricsViewer;
import FrontEnd.Browser.Browser;
import FrontEnd.Browser.BrowserEntry;
import FrontEnd.Browser.BrowserListener;
import FrontEnd.FileManager.FileManager;
import FrontEnd.Games.FourtyThieves.FourtyThievesGame;
import FrontEnd.Games.GameViewer;
import FrontEnd.Games.LaBelleLucie.LaBelleLucieGame;
import FrontEnd.Games.Mancala.MancalaGame;
import FrontEnd.Games.MonteCarlo.MonteCarloGame;
import FrontEnd.Games.Pachisi.PachisiGame;
import FrontEnd.Games.Puzzle.PuzzleGame;
import FrontEnd.Games.Pyramids.PyramidsGame;
import FrontEnd.Games.Snake.SnakeGame;
import FrontEnd.Games.Solitaire.SolitaireGame;
import FrontEnd.Games.Tanks.TanksGame;
import FrontEnd.Games.Tetris.TetrisGame;
import FrontEnd.Options.OptionsMenu;
import FrontEnd.SmcWM.BooleanModule;
import FrontEnd.SmcWM.CalendarModule;
import FrontEnd.SmcWM.ClipShowModule;
import FrontEnd.SmcWM.ClockModule;
import FrontEnd.SmcWM.ComponentModule;
import FrontEnd.SmcWM.HelpModule;
import FrontEnd.SmcWM.Module;
import FrontEnd.SmcWM.ModulePosition;
import FrontEnd.SmcWM.MoonModule;
import FrontEnd.SmcWM.ProgressBarModule;
import FrontEnd.SmcWM.RemoveListener;
import FrontEnd.SmcWM.SmcWM;
import FrontEnd.SmcWM.TextModule;
import FrontEnd.SmcWM.TickerModule;
import FrontEnd.SmcWM.TopBarListener;
import FrontEnd.SmcWM.TopBarModule;
import FrontEnd.SmcWM.WaitModule;

import JCat.SmcCat;

import JLirc.SmcLirc;

import NetRemote.NetRemoteListener;
import NetRemote.NetRemote;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.io.FileFilter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Main GUI frame for SMC
 */
public class SmcFrame extends JFrame {

    /**
     * Step to increase or decrease volume with
     */
    private final int VOLUME_STEP = 5;

    /**
     * Seconds a confirm question stays in the song ticker; QuestionTimer multiplies it by 1000 for
     * Thread.sleep, so 5 gives 5000 ms, after which the pending question lapses.
     */
    private final int QUESTION_TIME = 5;//seconds to display question
    private final int MESSAGE_TIME = 3;//seconds to display message

    private final boolean SKIP_SEEK = true;
    private MediaCenter mc;
    private Browser browser;
    private PlayListViewer plv;
    private OptionsMenu options;
    private ImagePlayer imagePlayer;
    private GameViewer gv;
    private AutoLyricsViewer alv;
    private SmcLirc lirc;
    private SmcCat cat;
    private JMixer mixer;

    //Components
    private SmcSettings settings;
    /**
     * Window manager that owns every on-screen module; it is the frame's only child (GridLayout
     * 1x1), and modules are added to it, removed from it and ranked by it when the layout is
     * saved.
     */
    private SmcWM smcwm;
    private ComponentModule gamemod;
    private ComponentModule optmod;
    private ComponentModule plmod;
    private ComponentModule alvmod;
    private ComponentModule browsemod;
    private ComponentModule imgmod;
    private TickerModule songtickermod;
    private TextModule timemod;
    private ProgressBarModule volmod;
    private ProgressBarModule songprogmod;
    private ClipShowModule covermod;
    /**
     * Shared rectangle for the main content area. The browser, playlist, options, lyrics, image
     * and game modules and the wait module are all built from it, loadLayout updates it with
     * set(), and setViewMode hands it back to browsemod and imgmod when leaving full-screen modes.
     */
    private ModulePosition mainposition;
    /**
     * Secondary modules (time, progress, volume, ticker and whichever optional modules exist) that
     * setViewMode shows in windowed modes and hides in full-screen ones; RemList keeps this list
     * in step with removals from the window manager.
     */
    private ArrayList<Module> extramods;
    private TopBarModule topbar;
    private BooleanModule rndmod;
    private BooleanModule repmod;
    private BooleanModule updmod;
    private CalendarModule calmod;
    private HelpModule helpmod;
    private WaitModule waitmod;
    //
    //Variables
    private boolean starting = true;
    private boolean closing = false;
    private boolean closed = false;
    /**
     * Set while a confirm question is pending; the next action key in keyPressed carries it out
     * according to questionmode, any other key cancels it, and QuestionTimer clears it after
     * QUESTION_TIME seconds.
     */
    private boolean question = false;//is a question on the screen?
    /**
     * True while a SeekTimer thread is running, so further next/prev presses only record
     * themselves in seekPress instead of starting another timer.
     */
    private boolean seekTiming;
    /**
     * Guard flags for the two update jobs: each update thread returns at once if its own flag is
     * already set, and keyPressed drops every key while either of them is true.
     */
    private boolean updatingpresets = false;
    private boolean updating = false;
    /**
     * Shared by SkinDownLoadThread and LanguageDownLoadThread, so only one of those downloads runs
     * at a time; keyPressed also refuses to confirm a question or run the action key while it is
     * set.
     */
    private boolean downloading = false;
    /**
     * Holds one of the VM_ constants; written by setViewMode (and by the options branch of
     * keyPressed just before it calls setViewMode) and read by every dispatch switch in this
     * class.
     */
    private int viewmode;//view mode of the main sections
    private int height, width;//current window size
    /**
     * Mode to return to through restoreOldViewMode. setViewMode only overwrites it when entering
     * an image, photo-viewer, game or lyrics mode from a different mode, so a chain such as
     * browser, then VM_IMAGE, then VM_IMAGE_FULLSCREEN still returns to VM_BROWSER.
     */
    private int oldviewMode;//for restoring old viewmode after calling eg. optionsmenu
    /**
     * What a pending question confirms: 0 creates a playlist from the selected huge directory, 1
     * adds that directory to the current playlist, 2 deletes the selected saved playlist file.
     */
    private int questionmode;//stored as to what the question pertains
    /**
     * Written by keyPressed while a SeekTimer runs: 0 means next was pressed again, 1 means prev
     * was pressed again; SeekTimer resets it to -1 at the start of each one-second window.
     */
    private int seekPress = -1;//track if next/prev key is pressed
    private boolean alwaysOnTop;
    /**
     * Read only by paint, which draws the transport labels over the top 50 pixels of the frame
     * while it is true.
     */
    private boolean mouseOnTop = false;
    /**
     * Set while a volume or mute thread works; further volume keys return immediately until that
     * thread clears it, so quick presses never start several overlapping volume changes.
     */
    private volatile boolean voluming = false;//true while volume is adjusted to prevent volume jumps with quick key presses
    //
    //Networking
    private NetRemote nr;

    //
    //Help modules
    private ClockModule clockmod;
    private MoonModule moonmod;

    //View modes
    public static final int VM_BROWSER = 0;
    public static final int VM_PL = 1;
    public static final int VM_OPTIONS = 2;
    public static final int VM_IMAGE = 3;
    public static final int VM_IMAGE_FULLSCREEN = 4;
    public static final int VM_VIDEO = 5;
    public static final int VM_PHOTO_VIEWER_FULLSCREEN = 6;
    public static final int VM_GAME = 8;
    public static final int VM_AUTO_LYRICS = 9;

    //characters allowed at the end of a playlist name
    private static final String plendChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";

    /**
     * @param args command line arguments, --netRemoteServer:port starts NetRemote
     */
    public SmcFrame(String args[]) {
        super("SMC4");
        mixer = new JMixer();

        //invisible cursor
        int pixels[] = new int[16 * 16];
        // A newly allocated int array holds only zeros, which under the default ARGB model of
        // MemoryImageSource is a fully transparent 16x16 image, so this custom cursor hides the
        // pointer; TopBarList.select swaps it for the default cursor when the top bar is selected
        // or the layout is unlocked.
        Image image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(16, 16, pixels, 0, 16));
        Cursor transparentCursor =
                Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0, 0), "invisibleCursor");
        setCursor(transparentCursor);

        //location
        this.setLocation(0, 0);
        // Debug runs use a fixed 1024x768 window; otherwise the frame covers the whole screen. The
        // default layout in loadLayout is computed from getWidth and getHeight, so the frame has
        // to be sized before loadLayout runs.
        if (Main.isDebug()) {
            this.setSize(1024, 768);
        } else {
            this.setSize(Toolkit.getDefaultToolkit().getScreenSize());
            setLocation(0, 0);
        }
        height = this.getHeight();
        width = this.getWidth();
        this.setMaximizedBounds(new Rectangle(0, 0, width, height));
        // setUndecorated may only be called while the frame is not yet displayable, which is why
        // it comes before setVisible further down.
        this.setUndecorated(true);
        this.setBackground(Color.BLACK);

        setLayout(new GridLayout(1, 1));

        // Settings are created with a reference to this frame before anything that reads them;
        // every module below takes its skin and font size from this object.
        settings = new SmcSettings(this);
        settings.setUpBrowser(new Browserlistener());
        options = new OptionsMenu(this);
        options.setVisible(false);
        imagePlayer = new ImagePlayer(settings);
        imagePlayer.setVisible(false);
        imagePlayer.loadLoadedImages();
        alv = new AutoLyricsViewer(settings);
        alv.setVisible(false);
        gv = new GameViewer();
        gv.setVisible(false);
        // browser and mc are assigned only through setBrowser and setMc, and from here on both are
        // dereferenced, so those setters must already have been called by the code that ran above.
        browser.updateList(0);
        plv = new PlayListViewer(settings, mc);
        plv.setVisible(false);
        viewmode = VM_BROWSER;
        // Keyboard input on the frame itself goes straight into the shared dispatcher; like every
        // keyListener made in this class it is created with local set to false.
        this.addKeyListener(new keyListener(false));
        this.setDefaultCloseOperation(EXIT_ON_CLOSE);
        smcwm = new SmcWM(settings.getSkin());//new window manager
        mainposition = new ModulePosition(10, 10, 500, 400);
        // Each main component gets its own ComponentModule; only browsemod stays visible, matching
        // viewmode = VM_BROWSER set above, and the others are hidden right after.
        browsemod = new ComponentModule(settings.getSkin(), mainposition, browser, smcwm);//new module to show browser
        plmod = new ComponentModule(settings.getSkin(), mainposition, plv, smcwm);//new module to show playlistviewer
        optmod = new ComponentModule(settings.getSkin(), mainposition, options, smcwm);//new module to show optionsmenu
        alvmod = new ComponentModule(settings.getSkin(), mainposition, alv, smcwm);
        imgmod = new ComponentModule(settings.getSkin(), mainposition, imagePlayer, smcwm);
        gamemod = new ComponentModule(settings.getSkin(), mainposition, gv, smcwm);
        waitmod = new WaitModule(mainposition, settings.getSkin(), smcwm);

        plmod.setVisible(false);
        optmod.setVisible(false);
        alvmod.setVisible(false);
        imgmod.setVisible(false);
        gamemod.setVisible(false);
        // The four status modules created next always go into extramods; optional modules are
        // appended later by loadLayout or addModule.
        extramods = new ArrayList<Module>();
        timemod = new TextModule(settings.getSkin(), new ModulePosition(430, 420, 100, 50), smcwm);
        songprogmod = new ProgressBarModule(settings.getSkin(), new ModulePosition(10, 480, 500, 30), 1, smcwm);
        volmod = new ProgressBarModule(settings.getSkin(), new ModulePosition(10, 520, 500, 30), 1, smcwm);
        songtickermod = new TickerModule(settings.getSkin(), new ModulePosition(10, 420, 400, 50), smcwm);
        // The volume bar works on a 0.0 to 1.0 scale while the media center reports 0 to 100, so a
        // volume of 40 shows as 0.4; checkMCVolume and the volume threads use the same conversion.
        volmod.setValue(mc.getVolume() / 100.0);
        timemod.setXalign(2);
        timemod.setYalign(2);

        extramods.add(timemod);
        extramods.add(songprogmod);
        extramods.add(volmod);
        extramods.add(songtickermod);

        // Only the main modules are added to the window manager here; the four status modules are
        // added later by loadLayout, either in saved rank order or in its default branch.
        smcwm.addModule(browsemod);
        smcwm.addModule(plmod);
        smcwm.addModule(optmod);
        smcwm.addModule(alvmod);
        smcwm.addModule(imgmod);
        smcwm.addModule(gamemod);
        smcwm.setWaitModule(waitmod);
        // The song ticker is handed to the window manager as its screen-saver module and the wait
        // module as its wait display; the screen-saver delay comes from the stored settings.
        smcwm.setScreenSaverModule(songtickermod);

        smcwm.setScreenSaverTime(settings.getScreenSaverTime());

        add(smcwm);//adds windowmanager to jframe

        smcwm.setRemoveListener(new RemList());

        // Must run after smcwm and the status modules exist, because it positions them, may create
        // or replace the optional modules, and adds modules to the window manager.
        loadLayout();

        // Eight labels; TopBarList.click receives the index of the pressed one: 0 to 3 transport
        // keys, 4 add module, 5 lock toggle, 6 minimize, 7 exit. The bar is created after
        // loadLayout, is not written by saveLayout, and the window manager starts locked to match
        // the Unlock label.
        topbar = new TopBarModule(new String[]{
                    "Prev",
                    "Play",
                    "Stop",
                    "Next",
                    "Add Mod",
                    "Unlock",
                    "Minimize",
                    "Exit"}, settings.getSkin(),
                new ModulePosition(0, 0, 1000, 50),
                smcwm,
                new TopBarList());
        smcwm.addModule(topbar);
        smcwm.setLock(true);

        timemod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
        songtickermod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
        topbar.setFont(new Font("", Font.PLAIN, settings.getFontsize()));

        System.out.println("Trying to initialize JLirc");
        // Both remote back ends are optional: any exception while creating one leaves its field
        // null, and finalize checks for null before closing it. Each is given a keyListener, so
        // its input reaches the same dispatcher as the keyboard.
        try {
            lirc = new SmcLirc(Main.getProgrampath() + ".smclirc", new keyListener(false));
        } catch (Exception e) {
            lirc = null;
            System.out.println("Could not initialize JLirc");
        }

        System.out.println("Trying to initialize JCat");
        try {
            cat = new SmcCat(Main.getProgrampath() + ".smccat", new keyListener(false));
        } catch (Exception e) {
            cat = null;
            System.out.println("Could not initialize JCat");
        }

        // Closing the window runs the same close path as the exit key, saving state before
        // System.exit.
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent we) {
                close();
            }
        });

        // The frame is shown before the playlists load and the background threads start.
        setVisible(true);
        toFront();

        // Registers the playlist repaint listener before mc.loadPlaylists; PLRepaintListener then
        // repaints the playlist module when an event's source belongs to the list on screen.
        PlayList.setUpMiq(new PLRepaintListener());
        // FocusTimer and UpdateTimer loop forever on their own threads; the first update check
        // starts right after the playlists are loaded.
        new Thread(new FocusTimer()).start();
        mc.loadPlaylists();
        new Thread(new UpdateTimer()).start();

        System.out.println("SMC is up and running");
        System.out.println("");

        // The lyrics viewer receives track changes from the media center through its track
        // listener.
        mc.addTrackListener(alv);

        // starting stays true until this point; while it is true keyPressed ignores the action key
        // and finalize skips saveSettings, so a close during start-up writes no settings.
        starting = false;

        //Start NetRemote if needed
        for (String s : args) {
            // The prefix is 18 characters long, so --netRemoteServer:4000 yields port 4000. A
            // non-numeric port, or a NetRemote constructor that throws, only prints a message and
            // leaves nr null; every use of nr in this class checks for null.
            if (s.startsWith("--netRemoteServer:")) {
                try {
                    int port = Integer.parseInt(s.substring(18));
                    nr = new NetRemote(new NetListener(), port);
                } catch (Exception ex) {
                    System.out.println("Could not parse netremote port");
                }
            }
        }
    }

    @Override
    public void setSize(Dimension d) {
        super.setSize(d);
    }

    /**
     * @return always on top setting
     */
    public boolean isAlOnTop() {
        return alwaysOnTop;
    }

    public JMixer getmixer() {
        return mixer;
    }

    public void setMixer(JMixer mixer) {
        this.mixer = mixer;
    }

    public ImagePlayer getImagePlayer() {
        return imagePlayer;
    }

    public NetRemote getNetRemote() {
        return nr;
    }

    public Browser getBrowser() {
        return browser;
    }

    /**
     * Besides storing the browser, refreshes the help text, which depends on browser state while
     * viewmode is VM_BROWSER.
     */
    public void setBrowser(Browser browser) {
        this.browser = browser;
        setHelpMode();
    }

    public MediaCenter getMc() {
        return mc;
    }

    public void setMc(MediaCenter mc) {
        this.mc = mc;
    }

    public PlayListViewer getPlv() {
        return plv;
    }

    public TextModule getTimeDisplay() {
        return timemod;
    }

    public ProgressBarModule getSongProgressBar() {
        return songprogmod;
    }

    public ProgressBarModule getVolumeBar() {
        return volmod;
    }

    public ClipShowModule getCoverMod() {
        return covermod;
    }

    public OptionsMenu getOptions() {
        return options;
    }

    public SmcSettings getSettings() {
        return settings;
    }

    public int getViewMode() {
        return viewmode;
    }

    public TickerModule getSongTicker() {
        return songtickermod;
    }

    public ComponentModule getPlMod() {
        return plmod;
    }

    /**
     * Reloads all fonts after changing font size, must be called to display new size
     */
    public void updateFontSize() {
        // Fonts are rebuilt from settings.getFontsize on every call; optional modules that do not
        // exist yet are skipped, and modules created later get the current size in loadLayout or
        // addModule.
        timemod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
        songtickermod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
        topbar.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
        if (clockmod != null) {
            clockmod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
        }
        if (helpmod != null) {
            helpmod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
        }
        if (calmod != null) {
            calmod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
        }
    }

    /**
     * Reads module geometry from the Main.LAYOUT tree. A positive |layout|ranks value selects the
     * saved-layout branch; a missing, unparsable or non-positive value falls back to a default
     * computed from the frame size. Each saved module is read in its own try block, so one missing
     * or malformed key only skips that module and the rest still load.
     */
    public void loadLayout() {
        int ranks = 0;
        try {
            // getKey returns the stored string; a missing key or a parseInt failure both end with
            // ranks = 0 and the default layout.
            ranks = Integer.parseInt(Main.LAYOUT.getKey("|layout|ranks"));
        } catch (Exception e) {
            ranks = 0;
        }
        Module rankmods[] = null;
        if (ranks > 0) {
            // rankmods[r] holds the module saved with rank r; modules are added to the window
            // manager only at the end, in ascending rank, so the saved order is rebuilt whatever
            // order the keys are read in. An r outside 0 to ranks-1 throws inside that module's
            // try block and the module is not put into the array.
            rankmods = new Module[ranks];
            int x, y, w, h, d, r, m;
            try {
                x = Integer.parseInt(Main.LAYOUT.getKey("|layout|main|x"));
                y = Integer.parseInt(Main.LAYOUT.getKey("|layout|main|y"));
                w = Integer.parseInt(Main.LAYOUT.getKey("|layout|main|w"));
                h = Integer.parseInt(Main.LAYOUT.getKey("|layout|main|h"));
                // mainposition is updated in place; if any main key is absent it keeps the
                // constructor's rectangle of 10, 10, 500, 400.
                mainposition.set(x, y, w, h);
            } catch (Exception e) {
            }
            try {
                x = Integer.parseInt(Main.LAYOUT.getKey("|layout|songticker|x"));
                y = Integer.parseInt(Main.LAYOUT.getKey("|layout|songticker|y"));
                w = Integer.parseInt(Main.LAYOUT.getKey("|layout|songticker|w"));
                h = Integer.parseInt(Main.LAYOUT.getKey("|layout|songticker|h"));
                // The four core modules already exist, so only their position (and for the two
                // bars their direction) changes; their r values place them in rankmods.
                songtickermod.setPosition(new ModulePosition(x, y, w, h));
                if (ranks > 0) {
                    r = Integer.parseInt(Main.LAYOUT.getKey("|layout|songticker|r"));
                    rankmods[r] = songtickermod;
                }
            } catch (Exception e) {
            }
            try {
                x = Integer.parseInt(Main.LAYOUT.getKey("|layout|songprog|x"));
                y = Integer.parseInt(Main.LAYOUT.getKey("|layout|songprog|y"));
                w = Integer.parseInt(Main.LAYOUT.getKey("|layout|songprog|w"));
                h = Integer.parseInt(Main.LAYOUT.getKey("|layout|songprog|h"));
                d = Integer.parseInt(Main.LAYOUT.getKey("|layout|songprog|d"));
                songprogmod.setDirection(d);
                songprogmod.setPosition(new ModulePosition(x, y, w, h));
                if (ranks > 0) {
                    r = Integer.parseInt(Main.LAYOUT.getKey("|layout|songprog|r"));
                    rankmods[r] = songprogmod;
                }
            } catch (Exception e) {
            }
            try {
                x = Integer.parseInt(Main.LAYOUT.getKey("|layout|vol|x"));
                y = Integer.parseInt(Main.LAYOUT.getKey("|layout|vol|y"));
                w = Integer.parseInt(Main.LAYOUT.getKey("|layout|vol|w"));
                h = Integer.parseInt(Main.LAYOUT.getKey("|layout|vol|h"));
                d = Integer.parseInt(Main.LAYOUT.getKey("|layout|vol|d"));
                volmod.setPosition(new ModulePosition(x, y, w, h));
                volmod.setDirection(d);
                if (ranks > 0) {
                    r = Integer.parseInt(Main.LAYOUT.getKey("|layout|vol|r"));
                    rankmods[r] = volmod;
                }
            } catch (Exception e) {
            }
            try {
                x = Integer.parseInt(Main.LAYOUT.getKey("|layout|cover|x"));
                y = Integer.parseInt(Main.LAYOUT.getKey("|layout|cover|y"));
                w = Integer.parseInt(Main.LAYOUT.getKey("|layout|cover|w"));
                h = Integer.parseInt(Main.LAYOUT.getKey("|layout|cover|h"));
                covermod = new ClipShowModule(settings.getSkin(), new ModulePosition(x, y, w, h), smcwm);
                covermod.setPosition(new ModulePosition(x, y, w, h));
                extramods.add(covermod);
                if (ranks > 0) {
                    r = Integer.parseInt(Main.LAYOUT.getKey("|layout|cover|r"));
                    rankmods[r] = covermod;
                } else {
                    smcwm.addModule(covermod);
                }
            } catch (Exception e) {
            }
            try {
                x = Integer.parseInt(Main.LAYOUT.getKey("|layout|time|x"));
                y = Integer.parseInt(Main.LAYOUT.getKey("|layout|time|y"));
                w = Integer.parseInt(Main.LAYOUT.getKey("|layout|time|w"));
                h = Integer.parseInt(Main.LAYOUT.getKey("|layout|time|h"));
                timemod.setPosition(new ModulePosition(x, y, w, h));
                if (ranks > 0) {
                    r = Integer.parseInt(Main.LAYOUT.getKey("|layout|time|r"));
                    rankmods[r] = timemod;
                }

            } catch (Exception e) {
            }
            try {
                x = Integer.parseInt(Main.LAYOUT.getKey("|layout|clock|x"));
                y = Integer.parseInt(Main.LAYOUT.getKey("|layout|clock|y"));
                w = Integer.parseInt(Main.LAYOUT.getKey("|layout|clock|w"));
                h = Integer.parseInt(Main.LAYOUT.getKey("|layout|clock|h"));
                m = Integer.parseInt(Main.LAYOUT.getKey("|layout|clock|m"));
                // A clock left from an earlier loadLayout call is taken out of the window manager
                // and extramods before the new one is built, so reloading never leaves two clocks;
                // help, moon, rep, rnd, upd and cal follow the same replace-then-create pattern.
                if (clockmod != null) {
                    smcwm.removeModule(clockmod);
                    extramods.remove(clockmod);
                }
                clockmod = new ClockModule(settings.getSkin(), 0, new ModulePosition(x, y, w, h), smcwm);
                clockmod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
                // m is the clock mode that saveLayout stores from getMode; the default layout uses
                // mode 0.
                clockmod.setMode(m);
                clockmod.setPosition(new ModulePosition(x, y, w, h));
                extramods.add(clockmod);
                if (ranks > 0) {
                    r = Integer.parseInt(Main.LAYOUT.getKey("|layout|clock|r"));
                    rankmods[r] = clockmod;
                } else {
                    smcwm.addModule(clockmod);
                }
            } catch (Exception e) {
            }
            try {
                x = Integer.parseInt(Main.LAYOUT.getKey("|layout|help|x"));
                y = Integer.parseInt(Main.LAYOUT.getKey("|layout|help|y"));
                w = Integer.parseInt(Main.LAYOUT.getKey("|layout|help|w"));
                h = Integer.parseInt(Main.LAYOUT.getKey("|layout|help|h"));
                if (helpmod != null) {
                    smcwm.removeModule(helpmod);
                    extramods.remove(helpmod);
                }
                helpmod = new HelpModule(new ModulePosition(x, y, w, h), settings.getSkin(), smcwm,settings);
                helpmod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
                helpmod.setPosition(new ModulePosition(x, y, w, h));
                extramods.add(helpmod);
                if (ranks > 0) {
                    r = Integer.parseInt(Main.LAYOUT.getKey("|layout|help|r"));
                    rankmods[r] = helpmod;
                } else {
                    smcwm.addModule(helpmod);
                }
            } catch (Exception e) {
            }

            try {
                x = Integer.parseInt(Main.LAYOUT.getKey("|layout|moon|x"));
                y = Integer.parseInt(Main.LAYOUT.getKey("|layout|moon|y"));
                w = Integer.parseInt(Main.LAYOUT.getKey("|layout|moon|w"));
                h = Integer.parseInt(Main.LAYOUT.getKey("|layout|moon|h"));
                if (moonmod != null) {
                    smcwm.removeModule(moonmod);
                    extramods.remove(moonmod);
                }
                moonmod = new MoonModule(new ModulePosition(x, y, w, h), settings.getSkin(), smcwm);
                moonmod.setPosition(new ModulePosition(x, y, w, h));
                extramods.add(moonmod);
                if (ranks > 0) {
                    r = Integer.parseInt(Main.LAYOUT.getKey("|layout|moon|r"));
                    rankmods[r] = moonmod;
                } else {
                    smcwm.addModule(moonmod);
                }
            } catch (Exception e) {
            }

            try {
                x = Integer.parseInt(Main.LAYOUT.getKey("|layout|rep|x"));
                y = Integer.parseInt(Main.LAYOUT.getKey("|layout|rep|y"));
                w = Integer.parseInt(Main.LAYOUT.getKey("|layout|rep|w"));
                h = Integer.parseInt(Main.LAYOUT.getKey("|layout|rep|h"));
                if (repmod != null) {
                    smcwm.removeModule(repmod);
                    extramods.remove(repmod);
                }
                repmod = new BooleanModule(
                        new ModulePosition(x, y, w, h),
                        settings.getSkin(),
                        settings.getSkin().getReppic(),
                        smcwm);
                // The repeat indicator starts from the current repeat setting; updateRndRep keeps
                // it in step afterwards, and the random indicator below works the same way.
                repmod.setValue(SmcSettings.getRepeat());
                extramods.add(repmod);
                if (ranks > 0) {
                    r = Integer.parseInt(Main.LAYOUT.getKey("|layout|rep|r"));
                    rankmods[r] = repmod;
                } else {
                    smcwm.addModule(repmod);
                }
            } catch (Exception e) {
            }

            try {
                x = Integer.parseInt(Main.LAYOUT.getKey("|layout|rnd|x"));
                y = Integer.parseInt(Main.LAYOUT.getKey("|layout|rnd|y"));
                w = Integer.parseInt(Main.LAYOUT.getKey("|layout|rnd|w"));
                h = Integer.parseInt(Main.LAYOUT.getKey("|layout|rnd|h"));
                if (rndmod != null) {
                    smcwm.removeModule(rndmod);
                    extramods.remove(rndmod);
                }
                rndmod = new BooleanModule(
                        new ModulePosition(x, y, w, h),
                        settings.getSkin(),
                        settings.getSkin().getRndpic(),
                        smcwm);
                rndmod.setValue(SmcSettings.getRandom());
                extramods.add(rndmod);
                if (ranks > 0) {
                    r = Integer.parseInt(Main.LAYOUT.getKey("|layout|rnd|r"));
                    rankmods[r] = rndmod;
                } else {
                    smcwm.addModule(rndmod);
                }
            } catch (Exception e) {
            }

            try {
                x = Integer.parseInt(Main.LAYOUT.getKey("|layout|upd|x"));
                y = Integer.parseInt(Main.LAYOUT.getKey("|layout|upd|y"));
                w = Integer.parseInt(Main.LAYOUT.getKey("|layout|upd|w"));
                h = Integer.parseInt(Main.LAYOUT.getKey("|layout|upd|h"));
                if (updmod != null) {
                    smcwm.removeModule(updmod);
                    extramods.remove(updmod);
                }
                // The update indicator gets no initial value here; UpdateTimer sets it after its
                // next check.
                updmod = new BooleanModule(
                        new ModulePosition(x, y, w, h),
                        settings.getSkin(),
                        settings.getSkin().getUpdpic(),
                        smcwm);
                extramods.add(updmod);
                if (ranks > 0) {
                    r = Integer.parseInt(Main.LAYOUT.getKey("|layout|upd|r"));
                    rankmods[r] = updmod;
                } else {
                    smcwm.addModule(updmod);
                }
            } catch (Exception e) {
            }
            try {
                x = Integer.parseInt(Main.LAYOUT.getKey("|layout|cal|x"));
                y = Integer.parseInt(Main.LAYOUT.getKey("|layout|cal|y"));
                w = Integer.parseInt(Main.LAYOUT.getKey("|layout|cal|w"));
                h = Integer.parseInt(Main.LAYOUT.getKey("|layout|cal|h"));
                if (calmod != null) {
                    smcwm.removeModule(calmod);
                    extramods.remove(calmod);
                }
                calmod = new CalendarModule(
                        settings.getSkin(),
                        new ModulePosition(x, y, w, h),
                        smcwm);
                calmod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
                extramods.add(calmod);
                if (ranks > 0) {
                    r = Integer.parseInt(Main.LAYOUT.getKey("|layout|cal|r"));
                    rankmods[r] = calmod;
                } else {
                    smcwm.addModule(calmod);
                }
            } catch (Exception e) {
            }
            // x is reused as the rank index; null slots, from ranks whose module was not saved or
            // failed to load, are skipped.
            for (x = 0; x < ranks; x++) {//add in correct order
                if (rankmods[x] != null) {
                    smcwm.addModule(rankmods[x]);
                }
            }
        } else {//no saved layout, use the default one

            // Default layout computed from the frame size. For a 1024x768 frame it gives a main
            // area of (15,15,753,588), a right column 150 wide at x=783 with moon, clock and help,
            // a volume bar at (949,15,60,588), the song ticker at (15,618,778,60), the time at
            // (808,618,201,60) and the progress bar at (15,693,994,60).
            System.out.println("Could not load layout. Using default.");

            int x, y, w, h;//standard page
            smcwm.addModule(timemod);
            smcwm.addModule(songprogmod);
            smcwm.addModule(volmod);
            smcwm.addModule(songtickermod);

            x = 15;
            y = 15;
            // Five sixths of the width left after 120 pixels for margins and the side column:
            // 5*(1024-120)/6 = 753 with integer division; 180 pixels of height stay free for the
            // ticker and progress rows.
            w = 5 * (this.getWidth() - 120) / 6;
            h = this.getHeight() - 180;
            mainposition.set(x, y, w, h);

            // The side column starts 15 pixels after the main area and is one sixth of the same
            // remaining width, 904/6 = 150, with square cells; moon, clock and help are stacked
            // with 15-pixel gaps at y = 15, 180 and 345.
            x = 15 + w + 15;
            w = (this.getWidth() - 120) / 6;
            h = w;
            moonmod = new MoonModule(new ModulePosition(x, y, w, h), settings.getSkin(), smcwm);
            extramods.add(moonmod);
            smcwm.addModule(moonmod);

            y = 30 + h;
            clockmod = new ClockModule(settings.getSkin(), 0, new ModulePosition(x, y, w, h), smcwm);
            clockmod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
            clockmod.setMode(0);
            extramods.add(clockmod);
            smcwm.addModule(clockmod);

            y = 45 + 2 * h;
            helpmod = new HelpModule(new ModulePosition(x, y, w, h), settings.getSkin(), smcwm,settings);
            helpmod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
            helpmod.setPosition(new ModulePosition(x, y, w, h));
            extramods.add(helpmod);
            smcwm.addModule(helpmod);

            // The volume bar is a 60-pixel strip ending 15 pixels from the right edge: x = 1024-75
            // = 949, with the same height as the main area.
            y = 15;
            x = this.getWidth() - 45 - 30;
            w = 60;
            h = this.getHeight() - 180;
            volmod.setPosition(new ModulePosition(x, y, w, h));
            volmod.setDirection(0);

            // Ticker row 150 pixels above the bottom: y = 618, width 5*(1024-90)/6 = 778. The time
            // display fills the rest of that row, 1024-778-45 = 201 wide at x = 808, ending 15
            // pixels from the edge.
            x = 15;
            y = this.getHeight() - 150;
            w = 5 * (this.getWidth() - 90) / 6;
            h = 60;
            songtickermod.setPosition(new ModulePosition(x, y, w, h));

            x = 15 + w + 15;
            w = this.getWidth() - w - 45;
            timemod.setPosition(new ModulePosition(x, y, w, h));

            // Progress bar across the full width minus two 15-pixel margins: (15, 693, 994, 60); h
            // still holds the 60 set for the ticker row.
            x = 15;
            y = this.getHeight() - 75;
            w = this.getWidth() - 30;
            songprogmod.setPosition(new ModulePosition(x, y, w, h));
            songprogmod.setDirection(1);
        }
    }

    /**
     * Writes the current layout into Main.LAYOUT in the key scheme loadLayout reads,
     * |layout|<module>|<x, y, w, h, d, m or r>, with each value stored as the single child node of
     * its key, then saves the tree.
     */
    public void saveLayout() {
        try {
            //create new backup
            File f = new File(Main.programpath + ".smclayout");
            // An existing layout file larger than 100 bytes is renamed to the backup name first; a
            // file of 100 bytes or less is left alone and the older backup is kept.
            if (f.exists() && f.length() > 100) {
                f.renameTo(new File(Main.programpath + ".smclayoutback"));
            }
        } catch (Exception e) {
            System.out.println("Error creating layout backup");
        }

        smcwm.disableScreenSaver();
        // The whole |layout subtree is dropped and rebuilt, so modules that are now hidden or gone
        // leave no old keys behind; any failure while removing it, such as when it does not exist
        // yet, is ignored.
        try{Main.LAYOUT.removeNode(Main.LAYOUT.getNode("|layout"));}catch(Exception e){}
        Main.LAYOUT.addNode(Main.LAYOUT.getRoot(), "layout");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "ranks");
        // ranks is the window manager's rank count, and every module's r is smcwm.getRank, which
        // loadLayout later uses as the index into its rankmods array.
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|ranks"), smcwm.getRanks() + "");

        // The main area, ticker, progress bar, volume bar and time are always written; the
        // optional modules only when they exist and are visible.
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "main");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|main"), "x");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|main|x"), mainposition.getX() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|main"), "y");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|main|y"), mainposition.getY() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|main"), "w");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|main|w"), mainposition.getW() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|main"), "h");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|main|h"), mainposition.getH() + "");

        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "songticker");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songticker"), "x");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songticker|x"), songtickermod.getPosition().getX() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songticker"), "y");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songticker|y"), songtickermod.getPosition().getY() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songticker"), "w");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songticker|w"), songtickermod.getPosition().getW() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songticker"), "h");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songticker|h"), songtickermod.getPosition().getH() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songticker"), "r");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songticker|r"), smcwm.getRank(songtickermod) + "");

        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "songprog");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog"), "x");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog|x"), songprogmod.getPosition().getX() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog"), "y");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog|y"), songprogmod.getPosition().getY() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog"), "w");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog|w"), songprogmod.getPosition().getW() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog"), "h");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog|h"), songprogmod.getPosition().getH() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog"), "d");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog|d"), songprogmod.getDirection() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog"), "r");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog|r"), smcwm.getRank(songprogmod) + "");

        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "vol");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol"), "x");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol|x"), volmod.getPosition().getX() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol"), "y");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol|y"), volmod.getPosition().getY() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol"), "w");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol|w"), volmod.getPosition().getW() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol"), "h");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol|h"), volmod.getPosition().getH() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol"), "d");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol|d"), volmod.getDirection() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol"), "r");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol|r"), smcwm.getRank(volmod) + "");

        // A hidden optional module is not saved, so the next loadLayout does not recreate it.
        if (covermod != null && covermod.isVisible()) {
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "cover");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cover"), "x");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cover|x"), covermod.getPosition().getX() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cover"), "y");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cover|y"), covermod.getPosition().getY() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cover"), "w");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cover|w"), covermod.getPosition().getW() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cover"), "h");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cover|h"), covermod.getPosition().getH() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cover"), "r");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cover|r"), smcwm.getRank(covermod) + "");
        }

        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "time");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|time"), "x");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|time|x"), timemod.getPosition().getX() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|time"), "y");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|time|y"), timemod.getPosition().getY() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|time"), "w");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|time|w"), timemod.getPosition().getW() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|time"), "h");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|time|h"), timemod.getPosition().getH() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|time"), "r");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|time|r"), smcwm.getRank(timemod) + "");

        if (clockmod != null && clockmod.isVisible()) {
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "clock");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock"), "x");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock|x"), clockmod.getPosition().getX() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock"), "y");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock|y"), clockmod.getPosition().getY() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock"), "w");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock|w"), clockmod.getPosition().getW() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock"), "h");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock|h"), clockmod.getPosition().getH() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock"), "m");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock|m"), clockmod.getMode() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock"), "r");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock|r"), smcwm.getRank(clockmod) + "");
        }

        if (helpmod != null && helpmod.isVisible()) {
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "help");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|help"), "x");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|help|x"), helpmod.getPosition().getX() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|help"), "y");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|help|y"), helpmod.getPosition().getY() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|help"), "w");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|help|w"), helpmod.getPosition().getW() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|help"), "h");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|help|h"), helpmod.getPosition().getH() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|help"), "r");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|help|r"), smcwm.getRank(helpmod) + "");
        }

        if (moonmod != null && moonmod.isVisible()) {
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "moon");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|moon"), "x");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|moon|x"), moonmod.getPosition().getX() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|moon"), "y");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|moon|y"), moonmod.getPosition().getY() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|moon"), "w");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|moon|w"), moonmod.getPosition().getW() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|moon"), "h");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|moon|h"), moonmod.getPosition().getH() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|moon"), "r");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|moon|r"), smcwm.getRank(moonmod) + "");
        }

        if (repmod != null && repmod.isVisible()) {
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "rep");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rep"), "x");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rep|x"), repmod.getPosition().getX() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rep"), "y");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rep|y"), repmod.getPosition().getY() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rep"), "w");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rep|w"), repmod.getPosition().getW() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rep"), "h");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rep|h"), repmod.getPosition().getH() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rep"), "r");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rep|r"), smcwm.getRank(repmod) + "");
        }

        if (rndmod != null && rndmod.isVisible()) {
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "rnd");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rnd"), "x");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rnd|x"), rndmod.getPosition().getX() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rnd"), "y");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rnd|y"), rndmod.getPosition().getY() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rnd"), "w");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rnd|w"), rndmod.getPosition().getW() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rnd"), "h");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rnd|h"), rndmod.getPosition().getH() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rnd"), "r");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rnd|r"), smcwm.getRank(rndmod) + "");
        }

        if (updmod != null && updmod.isVisible()) {
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "upd");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|upd"), "x");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|upd|x"), updmod.getPosition().getX() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|upd"), "y");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|upd|y"), updmod.getPosition().getY() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|upd"), "w");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|upd|w"), updmod.getPosition().getW() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|upd"), "h");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|upd|h"), updmod.getPosition().getH() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|upd"), "r");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|upd|r"), smcwm.getRank(updmod) + "");
        }

        if (calmod != null && calmod.isVisible()) {
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "cal");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cal"), "x");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cal|x"), calmod.getPosition().getX() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cal"), "y");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cal|y"), calmod.getPosition().getY() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cal"), "w");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cal|w"), calmod.getPosition().getW() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cal"), "h");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cal|h"), calmod.getPosition().getH() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cal"), "r");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cal|r"), smcwm.getRank(calmod) + "");
        }

        Main.LAYOUT.save();

    }

    /**
     * Sets the always on top setting
     * @param alwaysOnTop true if GUI should always be on top
     */
    public void setAlOnTop(boolean alwaysOnTop) {
        setAlwaysOnTop(alwaysOnTop);
        this.alwaysOnTop = alwaysOnTop;
    }

    /**
     * Updates the GUI with vol news from MC.
     */
    public void checkMCVolume() {
        // The bar is only reset when its rounded-down percentage differs, e.g. a media-center
        // volume of 55 against a bar value of 0.5 (50) sets the bar to 0.55.
        int x = mc.getVolume();
        if (x != (int) (100 * volmod.getValue())) {
            volmod.setValue(x / 100.0);
        }
    }

    /**
     * Crops the list of favorites to the favorite size. All favorites
     * with usage 0 are also removed.
     * @param add are we going to add something to the list?
     */
    public void cropFavorites(boolean add) {
        // Target size: with add true one slot is kept free, so with a favorite size of 10 the list
        // is cut to 9 before the caller appends the new channel.
        int f = settings.getFavoriteSize();
        if (add) {
            f--;
        }
        // Channels with usage 0 or below go first; they are collected in rem and removed
        // afterwards so the index loop is not disturbed while it runs.
        ArrayList<RadioChannel> rem = new ArrayList<RadioChannel>();
        for (int x = 0; x < settings.getFavoriteChannels().size(); x++) {
            if (settings.getFavoriteChannels().get(x).getUsage() <= 0) {
                rem.add(settings.getFavoriteChannels().get(x));
            }
        }
        for (int x = 0; x < rem.size(); x++) {
            settings.getFavoriteChannels().remove(rem.get(x));
        }
        // Then the weakest channel is removed one at a time until the target is met. In time mode
        // the smallest getTime is chosen, ties going to the lower usage; otherwise the lowest
        // usage, ties going to the smaller time. Example in usage mode: usages 4, 2, 2 with times
        // 100, 50, 80 remove the channel at index 1.
        while (settings.getFavoriteChannels().size() > f) {
            long min = Long.MAX_VALUE;
            int ind = -1;
            for (int x = 0; x < settings.getFavoriteChannels().size(); x++) {
                if (Browser.getFavoritesByTime()) {
                    if (settings.getFavoriteChannels().get(x).getTime() < min) {
                        ind = x;
                        min = settings.getFavoriteChannels().get(x).getTime();
                    } else if (settings.getFavoriteChannels().get(x).getTime() == min) {
                        if (settings.getFavoriteChannels().get(x).getUsage() < settings.getFavoriteChannels().get(ind).getUsage()) {
                            ind = x;
                        }
                    }
                } else {
                    if (settings.getFavoriteChannels().get(x).getUsage() < min) {
                        ind = x;
                        min = settings.getFavoriteChannels().get(x).getUsage();
                    } else if (settings.getFavoriteChannels().get(x).getUsage() == min) {
                        if (settings.getFavoriteChannels().get(x).getTime() < settings.getFavoriteChannels().get(ind).getTime()) {
                            ind = x;
                        }
                    }
                }
            }
            if (ind > -1) {
                settings.getFavoriteChannels().remove(ind);
            }
        }
    }

    /**
     * Pushes the current repeat and random settings into their indicators when those modules
     * exist; call after either setting changes.
     */
    public void updateRndRep() {
        if (repmod != null) {
            repmod.setValue(SmcSettings.getRepeat());
        }
        if (rndmod != null) {
            rndmod.setValue(SmcSettings.getRandom());
        }
    }

    /**
     * Saves settings, playlists, layout and history
     */
    public void saveSettings() {
        // Order of saving: settings and the image player's loaded images, then the settings
        // backups rotate before Main.DATABASE.save, then playlists, then the layout with its own
        // backup, and finally the history with its backup.
        settings.saveSettings();
        imagePlayer.saveLoadedImages();
        System.out.println("Saving DataTree...");
        // Two-level backup: the old .smcsettingsback becomes .smcsettingsback.old before
        // .smcsettings becomes .smcsettingsback, so the previous backup is not overwritten; files
        // of 100 bytes or less are not rotated.
        try {
            //create new backup
            File f = new File(Main.programpath + ".smcsettingsback");
            if (f.exists() && f.length() > 100) {
                f.renameTo(new File(Main.programpath + ".smcsettingsback.old"));
            }
        } catch (Exception e) {
            System.out.println("Error creating secondary backup");
        }
        try {
            //create new backup
            File f = new File(Main.programpath + ".smcsettings");
            if (f.exists() && f.length() > 100) {
                f.renameTo(new File(Main.programpath + ".smcsettingsback"));
            }
        } catch (Exception e) {
            System.out.println("Error creating backup");
        }
        Main.DATABASE.save();
        System.out.println("Saving playlist history...");
        mc.savePlaylists();
        System.out.println("Saving layout...");
        saveLayout();
        // The history file uses a 50-byte threshold instead of 100 before it is renamed to its
        // backup.
        try {//create new backup
            File f = new File(Main.programpath + ".smchistory");
            if (f.exists() && f.length() > 50) {
                f.renameTo(new File(Main.programpath + ".smchistoryback"));
            }
        } catch (Exception e) {
            System.out.println("Error creating backup");
        }
        Main.HISTORY.save();
    }

    /**
     * Saves the state and exits SMC
     */
    public void close() {
        // finalize saves the state and releases the player and remote devices; the process then
        // ends with status 0.
        finalize();
        System.out.println("SYSTEM EXIT");
        System.exit(0);
    }

    /**
     * Shared shutdown step for close and restart: stops NetRemote, saves everything unless
     * start-up is still running, closes the media player, then the SmcLirc and SmcCat listeners
     * when they exist.
     */
    public void finalize() {
        Main.log("Closing at " + Main.now());
        if (nr != null) {
            nr.stop();
        }
        System.out.println("Closing SMC...");
        if (!starting) {
            saveSettings();
        }
        mc.getJMPlayer().close();
        if (lirc != null) {
            lirc.close();
        }
        if (cat != null) {
            cat.close();
        }
        System.out.println("Flushing...");
    }

    /**
     * Launches the program again as a new process with the same arguments after finalize, then
     * exits this one. With the single argument --netRemoteServer:4000 the command array is the
     * Java path, -jar, the program path plus smc4.jar, then --netRemoteServer:4000. If exec
     * throws, the command is printed and the process still exits.
     */
    public void restart() {
        System.out.println("Closing SMC...");
        finalize();
        String runString = "";
        try {
            // Three fixed entries followed by Main.args in their original order; runString
            // rebuilds the same command only for the log line.
            String cmd[] = new String[Main.args.length + 3];
            cmd[0] = settings.getJavaPath();
            cmd[1] = "-jar";
            cmd[2] = Main.getProgrampath() + "smc4.jar";
            for (int x = 3; x < Main.args.length + 3; x++) {
                cmd[x] = Main.args[x - 3];
            }
            runString = settings.getJavaPath() + " -jar " + Main.getProgrampath() + "smc4.jar";
            for (int x = 0; x < Main.args.length; x++) {
                runString = runString + " " + Main.args[x];
            }
            System.out.println("Running command: " + runString);
            Runtime.getRuntime().exec(cmd);
        } catch (Exception e) {
            System.out.println("Could not restart SMC with command: " + runString);
        }
        System.out.println("Flushing...");
        System.exit(0);
    }

    /**
     * Downloads the latest SMC
     */
    public void updateSMC() {
        // The update runs on its own thread because it downloads files and may end the process.
        new Thread(new SMCUpdateThread()).start();
    }

    /**
     * Downloads every file listed in the online update tree, replaces the program files and then
     * ends or restarts the process. updating guards against a second run and also makes keyPressed
     * drop all input while it works.
     */
    class SMCUpdateThread implements Runnable {

        @Override
        public void run() {
            // A second call while an update is running returns at once.
            if (updating) {
                return;
            }
            updating = true;
            int trials = 0;
            try {
                OnlineUpdate smc = FileDownloader.getOnlineUpdateTree("http://downloads.example/smc4/SMCVERSION3");
                if (smc != null) {
                    // Any version string that differs from Main.VERSION starts the update, whether
                    // it sorts higher or lower.
                    if (smc.getVersion().compareTo(Main.VERSION) != 0) {
                        boolean done;
                        // Files are fetched from the last list entry to the first, each into a
                        // .tmp. prefixed name in the program folder, with up to three attempts
                        // apiece; an entry's second element, when present, is passed to
                        // downloadFile, otherwise null.
                        for (int x = smc.getUrls().size() - 1; x >= 0; x--) {
                            done = false;
                            trials = 0;//three tries for each file
                            String url[] = smc.getUrls().get(x);
                            while (!done && (trials < 3)) {
                                if (url.length > 1) {
                                    done = FileDownloader.downloadFile(
                                            url[0],
                                            Main.getProgrampath() + ".tmp." + OnlineUpdate.getFileName(url[0]),
                                            new DownloadListener(OnlineUpdate.getFileName(url[0])),
                                            url[1]);
                                } else {
                                    done = FileDownloader.downloadFile(
                                            url[0],
                                            Main.getProgrampath() + ".tmp." + OnlineUpdate.getFileName(url[0]),
                                            new DownloadListener(OnlineUpdate.getFileName(url[0])),
                                            null);
                                }
                                trials++;
                            }
                            // A file that fails all three attempts aborts the whole update before
                            // any rename, so the installed files stay as they were.
                            if (!done) {
                                new Thread(new DisplayMessageThread("UPDATE FAILED!!!", 3000)).start();
                                updating = false;
                                return;
                            }
                        }
                        // Only after every download succeeded are the .tmp. files renamed onto
                        // their final names; a failed rename is ignored.
                        for (int x = smc.getUrls().size() - 1; x >= 0; x--) {
                            try {
                                new File(Main.getProgrampath() + ".tmp." + OnlineUpdate.getFileName(smc.getUrls().get(x)[0])).renameTo(
                                        new File(Main.getProgrampath() + OnlineUpdate.getFileName(smc.getUrls().get(x)[0])));
                            } catch (Exception e) {
                            }
                        }
                        // With a .bashrestart file in the program folder a marker file is created
                        // and close ends the process; without it restart starts a new process
                        // first.
                        if (new File(Main.getProgrampath() + ".bashrestart").exists()) {
                            (new File("/home/media/.smcupdated")).createNewFile();
                            close();
                        } else {
                            restart();
                        }
                    }
                    // Both close and restart end the process, so this message is only reached when
                    // the versions were equal.
                    new Thread(new DisplayMessageThread("SMC " + settings.getLanguage().getPhrase("is up to date"), 3000)).start();
                } else {
                    new Thread(new DisplayMessageThread(settings.getLanguage().getPhrase("Could not connect to server"), 2000)).start();
                }
            } catch (Exception e) {
            }
            updating = false;
        }
    }

    /**
     * Checks online for SMC updates
     * @return true if updates for SMC or the presets found
     */
    public boolean checkForUpdates() {
        // Blocking network check used by UpdateTimer, PresetUpdateThread and the update indicator:
        // true when the program version or the preset version differs from the local one. The
        // program check runs first and returns early; any exception is printed and counts as no
        // update.
        try {
            OnlineUpdate smc = FileDownloader.getOnlineUpdateTree("http://downloads.example/smc4/SMCVERSION3");
            if (smc != null && smc.getVersion().compareTo(Main.VERSION) != 0) {
                System.out.println("Update for smc found: " + smc.getVersion());
                return true;
            }
            OnlineUpdate presets = FileDownloader.getOnlineUpdate("http://downloads.example/smc4/SMCPRESET");
            if (presets != null && presets.getVersion().compareTo(settings.getPresetVersion()) != 0) {
                System.out.println("Update for presets found: " + presets.getVersion());
                return true;
            }
        } catch (Exception e) {
            System.out.println("Error checking for updates");
        }
        return false;

    }

    /**
     * Keeps the stored setting and the window manager's timer in step.
     */
    public void setScreenSaverTime(int x) {
        settings.setScreenSaverTime(x);
        smcwm.setScreenSaverTime(x);
    }

    public void updatePresets() {
        new Thread(new PresetUpdateThread()).start();
    }

    /**
     * Adds all files from f to current playlist
     * @param f list of files
     */
    public void addToPlayList(BrowserEntry f) {
        // A bookmark builds a playlist from its first file, starting at the stored position, and
        // adds it only if it is not empty.
        if (f.getID() == BrowserEntry.ID_BOOKMARK) {//bookmark
            PlayList p = PlayListFactory.createPlaylistFromFile(f.getF().get(0), f.getPosition());
            if (!p.isEmpty()) {
                mc.addToPlayList(p);
            }
        } else {
            // Other entries merge one playlist per file into n; files that throw while being read
            // are skipped without a message.
            PlayList n = new PlayList();
            for (int x = 0; x < f.getF().size(); x++) {
                File d = f.getF().get(x);
                try {
                    PlayList p = PlayListFactory.createPlaylistFromFile(d);
                    n.add(p);
                } catch (Exception e) {
                }
            }

            if (!n.isEmpty()) {
                mc.addToPlayList(n);
            }

            // If the new files contain images and there is no media or no visible cover module,
            // the image player gets the active list's image playlist and the view switches to
            // VM_IMAGE.
            if (n.getImagePlaylist().size() > 0 && (n.isEmpty() || covermod == null || !covermod.isVisible())) {
                imagePlayer.setImagePlayList(mc.getActiveList().getImagePlaylist());
                setViewMode(SmcFrame.VM_IMAGE);
            }
            if (n.getImagePlaylist().size() > 0 && covermod != null && covermod.isVisible()) {
                // With a visible cover module the images go to it as a slide source.
                covermod.setPl(mc.getActiveList().getImagePlaylist());
            }
        }
    }

    /**
     * Adds all files in the ArrayList to the playlist and starts playing
     */
    public void createPlayList(BrowserEntry f) {
        // Unlike addToPlayList this starts playback with mc.playPlayList; a bookmark plays from
        // its saved position.
        if (f.getID() == BrowserEntry.ID_BOOKMARK) {//bookmark
            PlayList p = PlayListFactory.createPlaylistFromFile(f.getF().get(0), f.getPosition());
            mc.playPlayList(p);
        } else {
            PlayList n = new PlayList();

            for (int x = 0; x < f.getF().size(); x++) {
                File d = f.getF().get(x);
                try {
                    PlayList p = PlayListFactory.createPlaylistFromFile(d);
                    // Both the file's playlist and its image playlist are merged into n; a failing
                    // file prints its stack trace and is skipped.
                    n.add(p);
                    n.add(p.getImagePlaylist());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!n.isEmpty()) {
                mc.playPlayList(n);
            }
            // When only images were found nothing is played, so the image player takes n's own
            // image list; otherwise it takes the image list of the list that mc now plays.
            if (n.getImagePlaylist().size() > 0 && (n.isEmpty() || covermod == null || !covermod.isVisible())) {
                if (!n.isEmpty()) {
                    imagePlayer.setImagePlayList(mc.getActiveList().getImagePlaylist());
                } else {
                    imagePlayer.setImagePlayList(n.getImagePlaylist());
                }
                setViewMode(SmcFrame.VM_IMAGE);
            }
        }
    }

    /**
     * Returns to the mode saved by setViewMode; see oldviewMode for which transitions update it.
     */
    public void restoreOldViewMode() {
        setViewMode(oldviewMode);
    }

    /**
     * x is not used; the call only refreshes the help text.
     */
    public void setSubViewMode(int x) {
        setHelpMode();
    }

    /**
     * Picks the help module's mode from the current state and does nothing when no help module
     * exists. The tests run in order and the first match wins: the waiting state beats everything,
     * and within the browser the kind of the current directory is checked before the browser's own
     * view mode and the selected entry.
     */
    public void setHelpMode() {
        if (helpmod != null) {
            if (smcwm.isWaiting()) {
                helpmod.setMode(HelpModule.MODE_WAIT);
            } else if (viewmode == VM_BROWSER) {
                if (browser.getCurdir() != null && browser.getCurdir().getID() == BrowserEntry.ID_SEARCH) {
                    helpmod.setMode(HelpModule.MODE_SEARCH_LIST);
                } else if (browser.getCurdir() != null && browser.getCurdir().getID() == BrowserEntry.ID_GAMES) {
                    helpmod.setMode(HelpModule.MODE_GAMES);
                } else if (browser.getCurdir() != null && browser.getCurdir().getID() == BrowserEntry.ID_BOOKMARKS) {
                    helpmod.setMode(HelpModule.MODE_BOOKMARKS);
                } else if (browser.getViewMode() == Browser.VM_IMDB) {
                    if (browser.isMDBViewingMovie()) {
                        helpmod.setMode(HelpModule.MODE_IMDB);
                    } else {
                        helpmod.setMode(HelpModule.MODE_IMDB_BROWSE);
                    }
                } else if (browser.getViewMode() == Browser.VM_PHOTO_VIEWER || browser.getViewMode() == Browser.VM_PHOTO_VIEWER_FULL) {
                    helpmod.setMode(HelpModule.MODE_PHOTO_VIEWER);
                } else if (browser.getViewMode() == Browser.VM_FILEINFO) {
                    helpmod.setMode(HelpModule.MODE_FILE_INFO);
                } else if (browser.getSelectedFile() != null && browser.getSelectedFile().getID() == BrowserEntry.ID_PLAYLIST) {
                    helpmod.setMode(HelpModule.MODE_SAVED_PL);
                } else if (browser.getViewMode() == Browser.VM_FILE_MANAGER) {//file manager
                    // A file-manager view mode outside the six listed leaves the help mode as it
                    // was.
                    if (browser.getFileManagerViewMode() == FileManager.VM_MAIN) {
                        helpmod.setMode(HelpModule.MODE_FILEMANAGER_MAIN);
                    } else if (browser.getFileManagerViewMode() == FileManager.VM_DIR) {
                        helpmod.setMode(HelpModule.MODE_FILEMANAGER_DIR);
                    } else if (browser.getFileManagerViewMode() == FileManager.VM_WAIT) {
                        helpmod.setMode(HelpModule.MODE_WAIT);
                    } else if (browser.getFileManagerViewMode() == FileManager.VM_COPIED) {
                        helpmod.setMode(HelpModule.MODE_FILEMANAGER_DIR_COPIED);
                    } else if (browser.getFileManagerViewMode() == FileManager.VM_COPIED2) {
                        helpmod.setMode(HelpModule.MODE_FILEMANAGER_DIR_COPIED2);
                    } else if (browser.getFileManagerViewMode() == FileManager.VM_COPYING) {
                        helpmod.setMode(HelpModule.MODE_FILEMANAGER_DIR_COPYING);
                    }
                } else if (browser.getViewMode() == Browser.VM_GENRECHOOSER) {
                    helpmod.setMode(HelpModule.MODE_GENRECHOOSER);
                } else if (browser.getViewMode() == Browser.VM_SEARCH) {
                    helpmod.setMode(HelpModule.MODE_SMS);
                } else if (browser.getViewMode() == Browser.VM_SEARCH_IMDB) {
                    helpmod.setMode(HelpModule.MODE_SMS);
                } else if (browser.isTopLevel()) {
                    helpmod.setMode(HelpModule.MODE_BROWSER_TOPLEVEL);
                } else if (browser.getViewMode() == Browser.VM_NEWS) {
                    helpmod.setMode(HelpModule.MODE_NEWS);
                } else if (browser.getSelectedFile() != null && (browser.getSelectedFile().getID() == BrowserEntry.ID_NEWS_GROUP || browser.getSelectedFile().getID() == BrowserEntry.ID_NEWS_FEED)) {
                    helpmod.setMode(HelpModule.MODE_NEWS_BROWSE);
                } else if (browser.getSelectedFile() != null && (browser.getSelectedFile().getID() == BrowserEntry.ID_RADIO_CHANNEL || browser.getSelectedFile().getID() == BrowserEntry.ID_RADIO_USER)) {
                    helpmod.setMode(HelpModule.MODE_RADIO);
                } else if (browser.getSelectedFile() != null && (browser.getSelectedFile().getID() == BrowserEntry.ID_RADIO_FAVORITE)) {
                    helpmod.setMode(HelpModule.MODE_RADIO_FAVORITE);
                } else if (browser.getSelectedFile() != null && (browser.getSelectedFile().getID() == BrowserEntry.ID_RADIO_GROUP || browser.getSelectedFile().getID() == BrowserEntry.ID_RADIO_FAVORITES || browser.getSelectedFile().getID() == BrowserEntry.ID_RADIO_USERS)) {
                    helpmod.setMode(HelpModule.MODE_RADIO_BROWSE);
                } else if (browser.getSelectedFile() != null && (browser.getSelectedFile().getIcon() == 15)) {
                    helpmod.setMode(HelpModule.MODE_BROWSER_VIEWED_FILE);
                } else {
                    helpmod.setMode(HelpModule.MODE_BROWSER);
                }
            } else if (viewmode == VM_AUTO_LYRICS) {
                helpmod.setMode(HelpModule.MODE_LYRICS);
            } else if (viewmode == VM_GAME) {
                helpmod.setMode(HelpModule.MODE_IDLE);
            } else if (viewmode == VM_IMAGE) {
                helpmod.setMode(HelpModule.MODE_IMAGE);
            } else if (viewmode == VM_IMAGE_FULLSCREEN) {
                helpmod.setMode(HelpModule.MODE_IMAGE);
            } else if (viewmode == VM_OPTIONS) {
                // Only options view modes 0 to 3 are mapped; any other value leaves the help mode
                // unchanged.
                if (options.getViewMode() == 3) {
                    helpmod.setMode(HelpModule.MODE_ABOUT);
                } else if (options.getViewMode() == 1) {
                    helpmod.setMode(HelpModule.MODE_MIXER);
                } else if (options.getViewMode() == 2) {
                    helpmod.setMode(HelpModule.MODE_SKINS);
                } else if (options.getViewMode() == 0) {
                    helpmod.setMode(HelpModule.MODE_OPTIONS);
                }
            } else if (viewmode == VM_PL) {
                helpmod.setMode(HelpModule.MODE_PL);
            } else if (viewmode == VM_VIDEO) {
                helpmod.setMode(HelpModule.MODE_IDLE);
            }
        }
    }

    /**
     * Switches the main area between views. Each branch shows one main module, hides the others,
     * activates the image player only in the image modes, and shows extramods in windowed modes or
     * hides them in full-screen ones; setHelpMode runs afterwards in every case, including unknown
     * codes.
     */
    public void setViewMode(int x) {
        switch (x) {
            // Windowed modes put browsemod back on mainposition, undoing the full-frame rectangle
            // set by VM_PHOTO_VIEWER_FULLSCREEN.
            case VM_BROWSER:
                browsemod.setPosition(mainposition);
                browsemod.setVisible(true);
                gamemod.setVisible(false);
                alvmod.setVisible(false);
                plmod.setVisible(false);
                optmod.setVisible(false);
                imgmod.setVisible(false);
                imagePlayer.setActive(false);
                alv.setVisible(false);
                for (Module m : extramods) {
                    m.setVisible(true);
                }
                viewmode = x;
                break;
            case VM_PL:
                browsemod.setPosition(mainposition);
                plmod.setVisible(true);
                gamemod.setVisible(false);
                alvmod.setVisible(false);
                plv.refreshEntries();
                browsemod.setVisible(false);
                optmod.setVisible(false);
                imgmod.setVisible(false);
                imagePlayer.setActive(false);
                alv.setVisible(false);
                for (Module m : extramods) {
                    m.setVisible(true);
                }
                viewmode = x;
                break;
            case VM_OPTIONS:
                browsemod.setPosition(mainposition);
                optmod.setVisible(true);
                gamemod.setVisible(false);
                alvmod.setVisible(false);
                browsemod.setVisible(false);
                plmod.setVisible(false);
                imgmod.setVisible(false);
                imagePlayer.setActive(false);
                alv.setVisible(false);
                for (Module m : extramods) {
                    m.setVisible(true);
                }
                viewmode = x;
                break;
            case VM_IMAGE:
                if (helpmod != null) {
                    helpmod.setMode(HelpModule.MODE_IMAGE);
                }

                // oldviewMode is kept when moving between image, full-screen image and video, so
                // leaving the image view returns to the mode before the first of them.
                if (viewmode != VM_IMAGE && viewmode != VM_IMAGE_FULLSCREEN && viewmode != VM_VIDEO) {
                    oldviewMode = viewmode;
                }
                // Every entry into VM_IMAGE resets the zoom to 0, including the calls from the up
                // and down keys when the zoom is below 0.5.
                imagePlayer.setZoom(0);
                imgmod.setPosition(mainposition);
                browsemod.setPosition(mainposition);
                imgmod.clearBuffer();
                imagePlayer.setActive(true);
                imgmod.setVisible(true);
                gamemod.setVisible(false);
                alvmod.setVisible(false);
                browsemod.setVisible(false);
                plmod.setVisible(false);
                optmod.setVisible(false);
                alv.setVisible(false);
                for (Module m : extramods) {
                    m.setVisible(true);
                }
                viewmode = x;
                break;
            case VM_IMAGE_FULLSCREEN:
                if (viewmode != VM_IMAGE && viewmode != VM_IMAGE_FULLSCREEN && viewmode != VM_VIDEO) {
                    oldviewMode = viewmode;
                }
                // Full-screen image covers the whole frame from 0,0 at the current frame size,
                // with the status modules hidden.
                imgmod.setPosition(new ModulePosition(0, 0, getWidth(), getHeight()));
                imgmod.setVisible(true);
                imagePlayer.setActive(true);
                gamemod.setVisible(false);
                alvmod.setVisible(false);
                browsemod.setVisible(false);
                plmod.setVisible(false);
                optmod.setVisible(false);
                alv.setVisible(false);
                for (Module m : extramods) {
                    m.setVisible(false);
                }
                viewmode = x;

                break;
            // Video leaves viewmode and the module visibility unchanged; it only deactivates the
            // image player and resets the browser's position.
            case VM_VIDEO:
                imagePlayer.setActive(false);
                browsemod.setPosition(mainposition);
                break;
            // Photo viewing in full screen reuses browsemod stretched over the whole frame, with
            // the status modules hidden.
            case SmcFrame.VM_PHOTO_VIEWER_FULLSCREEN:
                if (viewmode != VM_PHOTO_VIEWER_FULLSCREEN && viewmode != VM_VIDEO) {
                    oldviewMode = viewmode;
                }
                browsemod.setPosition(new ModulePosition(0, 0, getWidth(), getHeight()));
                browsemod.setVisible(true);
                imagePlayer.setActive(false);
                gamemod.setVisible(false);
                alvmod.setVisible(false);
                plmod.setVisible(false);
                optmod.setVisible(false);
                alv.setVisible(false);
                for (Module m : extramods) {
                    m.setVisible(false);
                }
                viewmode = x;
                break;
            // The game module covers the whole frame; oldviewMode is saved unless a game is
            // already shown, which lets PAGE_DOWN return to the previous view.
            case VM_GAME:
                if (viewmode != VM_GAME) {
                    oldviewMode = viewmode;
                }
                browsemod.setPosition(mainposition);
                gamemod.setPosition(new ModulePosition(0, 0, getWidth(), getHeight()));
                gamemod.setVisible(true);
                alvmod.setVisible(false);
                imgmod.setVisible(false);
                imagePlayer.setActive(false);
                browsemod.setVisible(false);
                plmod.setVisible(false);
                optmod.setVisible(false);
                for (Module m : extramods) {
                    m.setVisible(false);
                }
                viewmode = x;
                alv.setVisible(false);
                break;
            case VM_AUTO_LYRICS:
                if (helpmod != null) {
                    helpmod.setMode(HelpModule.MODE_LYRICS);
                }
                // Entering lyrics saves oldviewMode unless the current view is a game; the lyrics
                // are loaded again on every entry.
                if (viewmode != VM_GAME) {
                    oldviewMode = viewmode;
                }
                browsemod.setPosition(mainposition);
                alvmod.setVisible(true);
                gamemod.setVisible(false);
                imgmod.setVisible(false);
                imagePlayer.setActive(false);
                browsemod.setVisible(false);
                plmod.setVisible(false);
                optmod.setVisible(false);
                alv.setVisible(true);
                alv.loadLyrics();
                for (Module m : extramods) {
                    m.setVisible(true);
                }
                viewmode = x;
                break;
        }
        setHelpMode();
    }

    /**
     * Draws the frame, then, while mouseOnTop is set, a gray 50-pixel strip with six labels, each
     * centred in one sixth of the width.
     */
    public void paint(Graphics g) {
        super.paint(g);
        if (mouseOnTop) {//draw text for topbar
            g.setColor(Color.GRAY);
            g.fillRect(0, 0, getWidth(), 50);
            g.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
            int height = g.getFontMetrics().getHeight();
            // For a 1024-wide frame each slot is 170 pixels; a label 40 pixels wide starts at
            // (170-40)/2 = 65 inside its slot, plus the slot offset.
            int width = getWidth() / 6;
            int x, y, twidth;
            // Baseline that centres one line of text in the 50-pixel strip: with a font height of
            // 20 it is (50-20)/2+20 = 35.
            y = (50 - height) / 2 + height;
            g.setColor(Color.BLACK);
            twidth = (int) g.getFontMetrics().getStringBounds("PREV", g).getWidth();
            x = (width - twidth) / 2;
            g.drawString("PREV", x, y);
            twidth = (int) g.getFontMetrics().getStringBounds("PAUSE", g).getWidth();
            x = width + (width - twidth) / 2;
            g.drawString("PAUSE", x, y);
            twidth = (int) g.getFontMetrics().getStringBounds("STOP", g).getWidth();
            x = 2 * width + (width - twidth) / 2;
            g.drawString("STOP", x, y);
            twidth = (int) g.getFontMetrics().getStringBounds("NEXT", g).getWidth();
            x = 3 * width + (width - twidth) / 2;
            g.drawString("NEXT", x, y);
            twidth = (int) g.getFontMetrics().getStringBounds("MINIMIZE", g).getWidth();
            x = 4 * width + (width - twidth) / 2;
            g.drawString("MINIMIZE", x, y);
            twidth = (int) g.getFontMetrics().getStringBounds("EXIT", g).getWidth();
            x = 5 * width + (width - twidth) / 2;
            g.drawString("EXIT", x, y);
        }
    }

    /**
     * Returns the .smcpl files in the playlists folder sorted by file name, or null on any
     * exception, including a missing folder, for which listFiles returns null and the loop throws.
     * NetListener keeps the result to resolve loadPlaylist indexes.
     */
    public File[] getPlaylists() {
        try {
            File files[] = new File(Main.getProgrampath() + "playlists/").listFiles(
                    new java.io.FileFilter() {

                        @Override
                        public boolean accept(File pathname) {
                            return pathname.getPath().endsWith(".smcpl");
                        }
                    });
            ArrayList<File> filelist = new ArrayList<File>();
            for (File f : files) {
                filelist.add(f);
            }
            // The sorted copy is written back into the same array, so the returned array keeps the
            // listFiles length, now in name order.
            Collections.sort(filelist, new Comparator<File>() {

                @Override
                public int compare(File o1, File o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
            for (int x = 0; x < filelist.size(); x++) {
                files[x] = filelist.get(x);
            }

            return files;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Component that fills its whole area with black.
     */
    class BlackSquare extends JComponent {

        public BlackSquare() {
        }

        @Override
        public void paintComponent(Graphics g) {
            g.setColor(Color.BLACK);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Downloads the radio preset file when the online preset version differs from the stored one,
     * reloads Main.RADIO_PRESETS and records the new version. updatingpresets guards against
     * parallel runs and blocks key input while it runs.
     */
    class PresetUpdateThread implements Runnable {

        @Override
        public void run() {
            if (updatingpresets) {
                return;
            }
            updatingpresets = true;
            try {
                OnlineUpdate presets = FileDownloader.getOnlineUpdate("http://downloads.example/smc4/SMCPRESET");
                if (presets != null) {
                    if (presets.getVersion().compareTo(settings.getPresetVersion()) != 0) {
                        // Only the first URL of the preset update is used, saved as presets.smc in
                        // the program folder.
                        FileDownloader.downloadFile(presets.getUrls().get(0)[0],
                                Main.getProgrampath() + "presets.smc",
                                new DownloadListener(settings.getLanguage().getPhrase("radio stations")),
                                null);
                        Main.RADIO_PRESETS.reload();
                        settings.setPresetVersion(presets.getVersion());
                        // The update indicator is cleared only if no other update, such as a new
                        // program version, is still pending.
                        if (!checkForUpdates() && updmod != null) {
                            updmod.setValue(false);
                        }
                    }
                    // Shown after a download as well as when the list was already current.
                    new Thread(new DisplayMessageThread(settings.getLanguage().getPhrase("List up to date"), 2000)).start();
                } else {
                    new Thread(new DisplayMessageThread(settings.getLanguage().getPhrase("Could not connect to server"), 2000)).start();
                }
            } catch (Exception e) {
            }
            updatingpresets = false;
        }
    }

    public void downloadSkin(String name) {
        new Thread(new SkinDownLoadThread(name)).start();
    }

    /**
     * Downloads the files of one named skin from the online skin index and activates it. All URLs
     * under the index child whose element equals the name are fetched; the .display file goes into
     * skins/ itself, the others into a skins/ subfolder named by OnlineUpdate.getTopPath.
     */
    class SkinDownLoadThread implements Runnable {

        private String name;

        public SkinDownLoadThread(String name) {
            this.name = name;
        }

        @Override
        public void run() {
            // downloading is shared with the language download; a thread that starts while the
            // other runs returns without doing anything.
            if (downloading) {
                return;
            }
            downloading = true;
            songtickermod.setMessage(settings.getLanguage().getPhrase("Downloading") + "...");
            try {
                DataTree rep = new DataTree(new URL("http://downloads.example/smc4/skins/SMCSKINS"));
                String url;
                String dest;
                String displayfile = null;
                // Only the first child whose element equals the name is processed; the break ends
                // the search there.
                for (int x = 0; x < rep.getRoot().getChildrenCount(); x++) {
                    if (((String) rep.getRoot().getChild(x).getElement()).compareTo(name) == 0) {
                        for (int y = 0; y < rep.getRoot().getChild(x).getChildrenCount(); y++) {
                            url = (String) rep.getRoot().getChild(x).getChild(y).getElement();
                            dest = Main.getProgrampath() + "skins/" + OnlineUpdate.getFileName(url);
                            if (url.endsWith(".display")) {
                                displayfile = url;
                            } else {
                                try {
                                    File dir = new File(Main.getProgrampath() + "skins/" + OnlineUpdate.getTopPath(url));
                                    if (!dir.exists()) {
                                        dir.mkdir();
                                    }
                                } catch (Exception e) {
                                    System.out.println("Could not create skin directory");
                                }
                                dest = Main.getProgrampath() + "skins/" + OnlineUpdate.getTopPath(url) + "/" + OnlineUpdate.getFileName(url);
                            }
                            FileDownloader.downloadFile(
                                    url,
                                    dest,
                                    new DownloadListener(OnlineUpdate.getFileName(url)),
                                    null);
                        }
                        break;
                    }
                }
                // No matching skin, or no .display file among its URLs: the ticker message is
                // released and nothing is applied.
                if (displayfile == null) {
                    songtickermod.releaseMessage();
                    downloading = false;
                    return;
                }
                // The skin name is the part of the display file's URL between the last '/' and the
                // last '.', e.g. a/b/dark.display gives dark, and the file is read back from
                // skins/dark.display.
                int lastpoint = 0, lastsep = 0;
                for (int x = 0; x < displayfile.length(); x++) {
                    if (displayfile.charAt(x) == '/') {
                        lastsep = x;
                    }
                    if (displayfile.charAt(x) == '.') {
                        lastpoint = x;
                    }
                }
                String name = displayfile.substring(lastsep + 1, lastpoint);
                String sk = Main.getProgrampath() + "skins/" + displayfile.substring(lastsep + 1);
                SmcSkin s = new SmcSkin(new DataTree(new File(sk)), name);
                setSkin(s);
                options.updateList();
                repaint();

            } catch (Exception e) {
                // Any failure, in the downloads or while reading the skin, falls back to a default
                // SmcSkin.
                setSkin(new SmcSkin());
            }

            songtickermod.releaseMessage();
            downloading = false;
        }
    }

    public void downloadLanguage(String name) {
        new Thread(new LanguageDownLoadThread(name)).start();
    }

    /**
     * Dismisses the screen saver only when x is negative or equals the current view mode,
     * returning the window manager's result; any other x returns false without touching it.
     * Browserlistener passes -1 to force it.
     */
    public boolean disableScreensaver(int x) {
        if (x < 0 || x == viewmode) {
            return smcwm.disableScreenSaver();
        } else {
            return false;
        }
    }

    /**
     * Same pattern as the skin download, for a language: every file of the matching index entry is
     * saved in languages/, and the one ending in .smclang is loaded. The settings language, the
     * browser's getSms object, the options menu and the browser list are then refreshed.
     */
    class LanguageDownLoadThread implements Runnable {

        private String name;

        public LanguageDownLoadThread(String name) {
            this.name = name;
        }

        @Override
        public void run() {
            if (downloading) {
                return;
            }
            downloading = true;
            songtickermod.setMessage(settings.getLanguage().getPhrase("Downloading") + "...");
            try {
                DataTree rep = new DataTree(new URL("http://downloads.example/smc4/languages/SMCLANGUAGES"));
                String url;
                String langfile = null;
                for (int x = 0; x < rep.getRoot().getChildrenCount(); x++) {
                    if (((String) rep.getRoot().getChild(x).getElement()).compareTo(name) == 0) {
                        for (int y = 0; y < rep.getRoot().getChild(x).getChildrenCount(); y++) {
                            url = (String) rep.getRoot().getChild(x).getChild(y).getElement();
                            // The last URL ending in .smclang becomes the file to load; all URLs
                            // are downloaded either way.
                            if (url.endsWith(".smclang")) {
                                langfile = url;
                            }
                            FileDownloader.downloadFile(
                                    url,
                                    Main.getProgrampath() + "languages/" + OnlineUpdate.getFileName(url),
                                    new DownloadListener(OnlineUpdate.getFileName(url)),
                                    null);
                        }
                        break;
                    }
                }
                if (langfile == null) {
                    songtickermod.releaseMessage();
                    downloading = false;
                    return;
                }
                int lastpoint = 0, lastsep = 0;
                for (int x = 0; x < langfile.length(); x++) {
                    if (langfile.charAt(x) == '/') {
                        lastsep = x;
                    }
                    if (langfile.charAt(x) == '.') {
                        lastpoint = x;
                    }
                }
                // Name extraction mirrors the skin thread, e.g. x/y/de.smclang gives de; this
                // local name shadows the field of the same name.
                String name = langfile.substring(lastsep + 1, lastpoint);
                String sk = Main.getProgrampath() + "languages/" + langfile.substring(lastsep + 1);
                LanguageFile lf = new LanguageFile(new File(sk));
                getSettings().setLanguage(lf);
                getBrowser().getSms().updateLanguage();
                options.updateLanguage();
                options.updateList();
                browser.updateList();
                repaint();
            } catch (Exception e) {
                // On any failure the default LanguageFile is installed and the same refresh steps
                // run.
                getSettings().setLanguage(new LanguageFile());
                getBrowser().getSms().updateLanguage();
                options.updateLanguage();
                options.updateList();
                browser.updateList();
                repaint();
            }

            songtickermod.releaseMessage();
            downloading = false;
        }
    }

    /**
     * Progress callback for FileDownloader that writes the file name and percentage into the song
     * ticker. The event ID carries the percentage: ID 42 for skin.png shows the translated
     * Downloading text, then skin.png 42%..., while a negative ID shows only the generic
     * downloading text.
     */
    class DownloadListener implements ActionListener {

        private String name;

        public DownloadListener(String name) {
            this.name = name;

        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getID() >= 0) {
                songtickermod.setMessage(settings.getLanguage().getPhrase("Downloading") + " " + name + " " + e.getID() + "%...");
            } else {
                songtickermod.setMessage(settings.getLanguage().getPhrase("Downloading") + "...");
            }
        }
    }

    /**
     * Every second, forever, calls transferFocus on the frame; the loop has no exit, so the thread
     * lives as long as the process.
     */
    class FocusTimer implements Runnable {

        public FocusTimer() {
        }

        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                transferFocus();
            }
        }
    }

    /**
     * Central input dispatcher: keyboard, the SmcLirc and SmcCat listeners, the top bar and
     * NetListener all call keyPressed with KeyBoardSetup codes. keyTyped and keyReleased do
     * nothing.
     */
    class keyListener implements KeyListener {

        /**
         * Every keyListener created in this class passes false, so the branches guarded by !local
         * below run for all of these inputs.
         */
        private boolean local;

        /**
         * @param local true if the event does not comes from NetRemote
         */
        public keyListener(boolean local) {
            this.local = local;
        }

        @Override
        public void keyTyped(KeyEvent e) {
        }

        @Override
        public void keyPressed(KeyEvent e) {

            // disableScreenSaver is asked first; when it returns true the key is consumed, unless
            // it is one of the listed transport, volume, seek or exit keys or the action key while
            // a video plays, which act even then.
            if (!smcwm.disableScreenSaver()//if screensaver is visible we exit
                    || (e.getKeyCode() == KeyBoardSetup.KEY_BACKWARD
                    || e.getKeyCode() == KeyBoardSetup.KEY_EXIT
                    || e.getKeyCode() == KeyBoardSetup.KEY_FORWARD
                    || e.getKeyCode() == KeyBoardSetup.KEY_MUTE
                    || e.getKeyCode() == KeyBoardSetup.KEY_NEXT
                    || e.getKeyCode() == KeyBoardSetup.KEY_PAUSE
                    || e.getKeyCode() == KeyBoardSetup.KEY_PREV
                    || e.getKeyCode() == KeyBoardSetup.KEY_STOP
                    || e.getKeyCode() == KeyBoardSetup.KEY_VOL_UP
                    || e.getKeyCode() == KeyBoardSetup.KEY_VOL_DOWN
                    || (mc.getJMPlayer().isVideoPlaying() && e.getKeyCode() == KeyBoardSetup.KEY_ACTION))) {

                // During start-up the action key is ignored; other keys pass.
                if (e.getKeyCode() == KeyBoardSetup.KEY_ACTION && starting) {
                    return;
                }

                // While a program or preset update is running every key is dropped.
                if (updating || updatingpresets) {
                    return;
                }


                // Transport and volume keys act regardless of the view mode; each key matches at
                // most one branch of this chain.
                if (!local && e.getKeyCode() == KeyBoardSetup.KEY_STOP) {
                    mc.stop();
                } else if (!local && e.getKeyCode() == KeyBoardSetup.KEY_ACTION && mc.getJMPlayer().isVideoPlaying()) {
                    mc.getJMPlayer().showOSDTime(3000);
                } else if (!local && e.getKeyCode() == KeyBoardSetup.KEY_MUTE) {
                    // Mute and volume changes run on their own thread; a key arriving while
                    // voluming is set returns from keyPressed at once, so that press is lost
                    // rather than queued. The options mixer is refreshed when it is on screen.
                    if (voluming) {
                        return;
                    }
                    voluming = true;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                mc.toggleMute();
                                if (viewmode == VM_OPTIONS) {
                                    options.updateMixer();
                                }
                            } catch (Exception e) {
                            }
                            voluming = false;
                        }
                    }).start();
                } else if (!local && e.getKeyCode() == KeyBoardSetup.KEY_VOL_UP) {
                    if (voluming) {
                        return;
                    }
                    voluming = true;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                int v = mc.getVolume();
                                // Steps shrink at low volume: VOLUME_STEP/2 is 2 in integer
                                // arithmetic, so 7 goes to 9 while 40 goes to 45; going up, a
                                // volume of exactly 10 already uses the full step of 5.
                                if (v < 10) {//smaller steps at low volume
                                    mc.changeVolume(VOLUME_STEP / 2);
                                } else {
                                    mc.changeVolume(VOLUME_STEP);
                                }
                                volmod.setValue(mc.getVolume() / 100.0);
                                if (viewmode == VM_OPTIONS) {
                                    options.updateMixer();
                                }
                            } catch (Exception e) {
                            }
                            voluming = false;
                        }
                    }).start();
                } else if (!local && e.getKeyCode() == KeyBoardSetup.KEY_VOL_DOWN) {
                    if (voluming) {
                        return;
                    }
                    voluming = true;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                int v = mc.getVolume();
                                // Going down, 10 and below use the small step: 10 becomes 8, while
                                // 11 becomes 6.
                                if (v <= 10) {
                                    mc.changeVolume(-VOLUME_STEP / 2);
                                } else {
                                    mc.changeVolume(-VOLUME_STEP);
                                }
                                volmod.setValue(mc.getVolume() / 100.0);
                                if (viewmode == VM_OPTIONS) {
                                    options.updateMixer();
                                }
                            } catch (Exception e) {
                            }
                            voluming = false;
                        }
                    }).start();
                } else if (!local && e.getKeyCode() == KeyBoardSetup.KEY_NEXT) {
                    // The first next press starts a SeekTimer; another press within its one-second
                    // window sets seekPress to 0 and turns the press into a seek instead of a
                    // track skip.
                    if (!seekTiming) {
                        seekTiming = true;
                        new Thread(new SeekTimer(true)).start();
                    } else {
                        seekPress = 0;
                    }
                } else if (!local && e.getKeyCode() == KeyBoardSetup.KEY_PREV) {
                    if (!seekTiming) {
                        seekTiming = true;
                        new Thread(new SeekTimer(false)).start();
                    } else {
                        seekPress = 1;
                    }
                } else if (!local && e.getKeyCode() == KeyBoardSetup.KEY_FORWARD) {
                    mc.getJMPlayer().seekForward();
                } else if (!local && e.getKeyCode() == KeyBoardSetup.KEY_BACKWARD) {
                    mc.getJMPlayer().seekBackward();
                } else if (!local && e.getKeyCode() == KeyBoardSetup.KEY_PAUSE) {
                    // The pause key toggles: it pauses when playing, otherwise restarts the active
                    // list's playing entry, provided the playlist viewer is not empty and at least
                    // one list exists.
                    if (mc.isPlaying()) {
                        mc.pause();
                    } else if (!plv.isEmpty() && mc.getListCount() > 0) {
                        mc.playPlayListEntry(mc.getActiveList().getPlayingIndex());
                    }
                } else if (!local && e.getKeyCode() == KeyBoardSetup.KEY_EXIT) {
                    // Exit goes through close, so settings are saved before the process ends.
                    close();
                }

                //video functions
                if (e.getKeyCode() == KeyBoardSetup.KEY_ONE
                        && mc != null
                        && mc.getJMPlayer() != null
                        && mc.getJMPlayer().isVideoPlaying()) {
                    // While a video plays the digit keys and left/right have video functions;
                    // these are separate ifs, and the browser and game uses of the same keys
                    // further down sit under the not-playing check, so one press never does both.
                    mc.getJMPlayer().switchAudio();
                }

                if (e.getKeyCode() == KeyBoardSetup.KEY_TWO
                        && mc != null
                        && mc.getJMPlayer() != null
                        && mc.getJMPlayer().isVideoPlaying()) {
                    mc.getJMPlayer().switchSubs();
                }

                if (e.getKeyCode() == KeyBoardSetup.KEY_THREE
                        && mc != null
                        && mc.getJMPlayer() != null
                        && mc.getJMPlayer().isVideoPlaying()) {
                    mc.getJMPlayer().switchSubVisible();
                }

                if (e.getKeyCode() == KeyBoardSetup.KEY_FOUR
                        && mc != null
                        && mc.getJMPlayer() != null
                        && mc.getJMPlayer().isVideoPlaying()) {
                    mc.getJMPlayer().switchVideo();
                }

                // Key 5 also requires isFilePlaying; it bookmarks the playing file at the current
                // time and confirms it on screen for one second.
                if (e.getKeyCode() == KeyBoardSetup.KEY_FIVE
                        && mc != null
                        && mc.getJMPlayer() != null
                        && mc.getJMPlayer().isFilePlaying()
                        && mc.getJMPlayer().isVideoPlaying()) {
                    // The bookmark stores the full path of the active list's playing entry
                    // together with the time position reported by the player.
                    File f = new File(mc.getActiveList().getPlaying().getFullName());
                    long t = mc.getJMPlayer().getTimePosition();
                    settings.addBookmark(f, t);
                    mc.getJMPlayer().showOSDText(TimeConverter.time2String(t) + " bookmarked", 1000);
                }

                if (e.getKeyCode() == KeyBoardSetup.KEY_SIX
                        && mc != null
                        && mc.getJMPlayer() != null
                        && mc.getJMPlayer().isVideoPlaying()) {
                    mc.getJMPlayer().switchAngle();
                }

                if (e.getKeyCode() == KeyBoardSetup.KEY_SEVEN
                        && mc != null
                        && mc.getJMPlayer() != null
                        && mc.getJMPlayer().isVideoPlaying()) {
                    // Keys 7 and 9 shift the audio delay by -0.05 and +0.05 per press.
                    mc.getJMPlayer().setAudioDelay(-0.05);
                }

                if (e.getKeyCode() == KeyBoardSetup.KEY_EIGHT
                        && mc != null
                        && mc.getJMPlayer() != null
                        && mc.getJMPlayer().isVideoPlaying()) {
                    mc.getJMPlayer().showStatusMessage(3000);
                }

                if (e.getKeyCode() == KeyBoardSetup.KEY_NINE
                        && mc != null
                        && mc.getJMPlayer() != null
                        && mc.getJMPlayer().isVideoPlaying()) {
                    mc.getJMPlayer().setAudioDelay(0.05);
                }

                if (e.getKeyCode() == KeyBoardSetup.KEY_ZERO
                        && mc != null
                        && mc.getJMPlayer() != null
                        && mc.getJMPlayer().isVideoPlaying()) {
                    mc.getJMPlayer().gotoStart();
                }

                if (e.getKeyCode() == KeyBoardSetup.KEY_LEFT
                        && mc != null
                        && mc.getJMPlayer() != null
                        && mc.getJMPlayer().isVideoPlaying()) {
                    mc.getJMPlayer().previousChapter();
                }

                if (e.getKeyCode() == KeyBoardSetup.KEY_RIGHT
                        && mc != null
                        && mc.getJMPlayer() != null
                        && mc.getJMPlayer().isVideoPlaying()) {
                    mc.getJMPlayer().nextChapter();
                } else if (e.getKeyCode() == KeyBoardSetup.KEY_SWITCH) {
                    if ((viewmode == VM_BROWSER && !plv.isEmpty()) || viewmode == VM_AUTO_LYRICS) {
                        plv.setSelectedEntryIndex(mc.getList(plv.getSelectedPlayListIndex()).getPlayingIndex());
                        setViewMode(VM_PL);
                    } else if (viewmode != VM_VIDEO) {
                        setViewMode(VM_BROWSER);
                        browser.updateList();
                    }
                } else if (e.getKeyCode() == KeyBoardSetup.KEY_OPTIONS) {
                    // Opening options records the current view in oldviewMode and sets viewmode
                    // before setViewMode, so setViewMode sees VM_OPTIONS; skins, languages and the
                    // list are reloaded each time. If the options menu was left on view mode 1 the
                    // setup runs on a separate thread that also refreshes the mixer.
                    if (viewmode != VM_OPTIONS) {
                        if (options.getViewMode() == 1) {
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    oldviewMode = viewmode;
                                    viewmode = VM_OPTIONS;
                                    options.findSkins();
                                    options.findLanguages();
                                    options.updateList();
                                    options.updateMixer();
                                    setViewMode(VM_OPTIONS);
                                }
                            }).start();
                        } else {
                            oldviewMode = viewmode;
                            viewmode = VM_OPTIONS;
                            options.findSkins();
                            options.findLanguages();
                            options.updateList();
                            setViewMode(VM_OPTIONS);
                        }
                    } else if (viewmode != VM_VIDEO) {
                        setViewMode(oldviewMode);
                        if (nr != null) {
                            nr.sendList();
                        }
                    }
                }


                //answer to a question on the screen
                if (question) {
                    // The action key confirms a pending question; while a download runs it cancels
                    // the question instead.
                    if (!local && !downloading && e.getKeyCode() == KeyBoardSetup.KEY_ACTION) {
                        // Modes 0 and 1 act on the browser's selected file; mode 2 deletes
                        // playlists/<name>.smcpl for the selected entry.
                        if (questionmode == 0) {
                            songtickermod.setMessage(settings.getLanguage().getPhrase("Creating playlist..."));
                            createPlayList(browser.getSelectedFile());
                            songtickermod.releaseMessage();
                        } else if (questionmode == 1) {
                            songtickermod.setMessage(settings.getLanguage().getPhrase("Adding file(s) to playlist..."));

                            addToPlayList(browser.getSelectedFile());
                            songtickermod.releaseMessage();
                        } else if (questionmode == 2) {//delete playlist
                            try {
                                new File(Main.getProgrampath() + "playlists/" + browser.getSelectedEntry().getFilename() + ".smcpl").delete();
                                songtickermod.releaseMessage();
                                if (new File(Main.getProgrampath() + "playlists/").listFiles(
                                        new java.io.FileFilter() {

                                            @Override
                                            public boolean accept(File pathname) {
                                                return pathname.getPath().endsWith(".smcpl");
                                            }
                                        }).length == 0) {
                                    // When no .smcpl file is left, the browser leaves the now
                                    // empty playlist category.
                                    browser.pressLeft();//remove category if no playlists are left
                                }
                                new Thread(new DisplayMessageThread(settings.getLanguage().getPhrase("Removed playlist..."), 3000)).start();
                                browser.updateList();
                                browsemod.repaint();
                            } catch (Exception ex) {
                                System.out.println("Could not delete file " + Main.getProgrampath() + browser.getSelectedEntry().getFilename() + ".smcpl");
                                songtickermod.releaseMessage();
                            }
                        }

                        // A confirmed question ends key handling here, so the action key does not
                        // also act on the current view.
                        question = false;
                        return;
                    } else {
                        // Any other key cancels the question and clears its message, then is
                        // handled normally below.
                        question = false;
                        songtickermod.releaseMessage();
                    }

                }

                // Navigation and view-specific keys are ignored entirely while a video plays.
                if (!mc.getJMPlayer().isVideoPlaying()) {

                    if (e.getKeyCode() == KeyBoardSetup.KEY_LEFT) {
                        switch (viewmode) {
                            case VM_BROWSER:
                            case VM_PHOTO_VIEWER_FULLSCREEN:
                                browsemod.pressLeft();
                                setHelpMode();
                                break;
                            case VM_PL:
                                plmod.pressLeft();
                                break;
                            case VM_OPTIONS:
                                optmod.pressLeft();
                                break;
                            case VM_IMAGE:
                            case VM_IMAGE_FULLSCREEN:
                                imgmod.pressLeft();
                                break;
                            case VM_GAME:
                                gamemod.pressLeft();
                                break;
                            case VM_AUTO_LYRICS:
                                setViewMode(VM_BROWSER);
                                break;
                        }
                        setHelpMode();
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_RIGHT) {
                        switch (viewmode) {
                            case VM_BROWSER:
                            case VM_PHOTO_VIEWER_FULLSCREEN:
                                browsemod.pressRight();
                                break;
                            case VM_PL:
                                plmod.pressRight();
                                break;
                            case VM_OPTIONS:
                                optmod.pressRight();
                                break;
                            case VM_IMAGE:
                            case VM_IMAGE_FULLSCREEN:
                                imgmod.pressRight();
                                break;
                            case VM_GAME:
                                gamemod.pressRight();
                                break;
                            case VM_AUTO_LYRICS:
                                alvmod.pressRight();
                                break;
                        }
                        setHelpMode();
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_UP) {
                        switch (viewmode) {
                            case VM_BROWSER:
                            case VM_PHOTO_VIEWER_FULLSCREEN:
                                browsemod.pressUp();
                                break;
                            case VM_PL:
                                plmod.pressUp();
                                break;
                            case VM_OPTIONS:
                                optmod.pressUp();
                                break;
                            case VM_IMAGE:
                            case VM_IMAGE_FULLSCREEN:
                                imgmod.pressUp();
                                // After the image module handles up or down, a zoom below 0.5
                                // selects the windowed image view and 0.5 or more the full-screen
                                // one; e.g. 0.25 gives VM_IMAGE and 1.0 gives VM_IMAGE_FULLSCREEN.
                                if (imagePlayer.getZoom() < 0.5) {
                                    setViewMode(VM_IMAGE);
                                } else {
                                    setViewMode(VM_IMAGE_FULLSCREEN);
                                }
                                break;
                            case VM_GAME:
                                gamemod.pressUp();
                                break;
                            case VM_AUTO_LYRICS:
                                alvmod.pressUp();
                                break;
                        }
                        setHelpMode();
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_DOWN) {
                        switch (viewmode) {
                            case VM_BROWSER:
                            case VM_PHOTO_VIEWER_FULLSCREEN:
                                browsemod.pressDown();
                                break;
                            case VM_PL:
                                plmod.pressDown();
                                break;
                            case VM_OPTIONS:
                                optmod.pressDown();
                                break;
                            case VM_IMAGE:
                            case VM_IMAGE_FULLSCREEN:
                                imgmod.pressDown();
                                if (imagePlayer.getZoom() < 0.5) {
                                    setViewMode(VM_IMAGE);
                                } else {
                                    setViewMode(VM_IMAGE_FULLSCREEN);
                                }
                                break;
                            case VM_GAME:
                                gamemod.pressDown();
                                break;
                            case VM_AUTO_LYRICS:
                                alvmod.pressDown();
                                break;
                        }
                        setHelpMode();
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_PAGE_UP) {
                        switch (viewmode) {
                            case VM_BROWSER:
                            case VM_PHOTO_VIEWER_FULLSCREEN:
                                browsemod.pressPageUp();
                                break;
                            case VM_PL:
                                plmod.pressPageUp();
                                break;
                            case VM_OPTIONS:
                                optmod.pressPageUp();
                                break;
                            case VM_AUTO_LYRICS:
                                alvmod.pressPageUp();
                                break;
                        }
                        setHelpMode();
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_PAGE_DOWN) {
                        switch (viewmode) {
                            case VM_BROWSER:
                            case VM_PHOTO_VIEWER_FULLSCREEN:
                                browsemod.pressPageDown();
                                break;
                            case VM_PL:
                                plmod.pressPageDown();
                                break;
                            case VM_OPTIONS:
                                optmod.pressPageDown();
                                break;
                            case VM_GAME:
                                // Page down quits a game: the game viewer stops, the browser list
                                // reloads and the view returns to oldviewMode.
                                gv.stop();
                                browser.updateList(0);
                                restoreOldViewMode();
                                break;
                            case VM_AUTO_LYRICS:
                                alv.pressPgDown();
                        }
                        setHelpMode();
                    } else if (!local && !downloading && e.getKeyCode() == KeyBoardSetup.KEY_ACTION) {
                        switch (viewmode) {
                            case VM_BROWSER:
                            case VM_PHOTO_VIEWER_FULLSCREEN:
                                // Outside the plain list and file-info views the browser handles
                                // the action key itself, and the rest of keyPressed, including the
                                // NetRemote update, is skipped.
                                if (browser.getViewMode() != Browser.VM_BROWSER && browser.getViewMode() != Browser.VM_FILEINFO) {
                                    browsemod.pressEnter();
                                    return;
                                } else if (browser.getSelectedEntry() != null) {//an empty folder has nothing to open
                                    if (browser.getViewMode() == Browser.VM_BROWSER && browser.getSelectedEntry().getID() == BrowserEntry.ID_NEWS_FEED) {
                                        browsemod.pressEnter();
                                        return;
                                    } else if (browser.getViewMode() == Browser.VM_BROWSER && browser.getSelectedEntry().getID() == BrowserEntry.ID_AUTO_LYRICS) {
                                        setViewMode(VM_AUTO_LYRICS);
                                        repaint();
                                        return;
                                    } else if (browser.getSelectedFile() != null && browser.getSelectedFile().getF() != null) {
                                        if (browser.getSelectedFile().getID() == BrowserEntry.ID_BOOKMARK) {
                                            songtickermod.setMessage(settings.getLanguage().getPhrase("Creating playlist..."));
                                            createPlayList(browser.getSelectedFile());
                                            songtickermod.releaseMessage();
                                        } else if (PlayListFactory.isDirectoryHuge(browser.getSelectedFile())) {
                                            question = true;
                                            questionmode = 0;
                                            new Thread(new QuestionTimer(settings.getLanguage().getPhrase("Directory is huge. Sure to load it?"))).start();
                                        } else {
                                            songtickermod.setMessage(settings.getLanguage().getPhrase("Creating playlist..."));
                                            createPlayList(browser.getSelectedFile());
                                            songtickermod.releaseMessage();
                                        }
                                    } else if (browser.getSelectedEntry().getID() == BrowserEntry.ID_PLAYLIST) {//saved playlist
                                        songtickermod.setMessage(settings.getLanguage().getPhrase("Creating playlist..."));
                                        PlayList n = PlayListFactory.loadPlayList(browser.getSelectedEntry().getFilename());
                                        if (n.getImagePlaylist().size() > 0 && (n.isEmpty() || covermod == null || !covermod.isVisible())) {
                                            imagePlayer.setImagePlayList(n.getImagePlaylist());
                                            setViewMode(VM_IMAGE);
                                        }
                                        if (!n.isEmpty()) {
                                            mc.playPlayList(n);
                                        }
                                        songtickermod.releaseMessage();
                                    } else if (browser.getSelectedEntry().getID() == BrowserEntry.ID_RADIO_CHANNEL || browser.getSelectedEntry().getID() == BrowserEntry.ID_RADIO_FAVORITE || browser.getSelectedEntry().getID() == BrowserEntry.ID_RADIO_USER) {//radio channel
                                        // A radio channel is first recorded among the favorites:
                                        // an unknown one is appended after cropFavorites(true)
                                        // frees a slot, a known one is replaced by the stored
                                        // instance, which is what gets played.
                                        RadioChannel rc = new RadioChannel(browser.getSelectedEntry());
                                        int i = settings.getFavoriteChannels().indexOf(rc);
                                        if (i < 0) {
                                            cropFavorites(true);
                                            settings.getFavoriteChannels().add(rc);
                                        } else {
                                            rc = settings.getFavoriteChannels().get(i);
                                        }
                                        mc.playStream(rc);
                                    } else if (browser.getViewMode() == Browser.VM_BROWSER && browser.getSelectedEntry().getID() == BrowserEntry.ID_GAME) {//game
                                        // Games are chosen by the entry's URL code. The puzzle is
                                        // created only when the image player holds images;
                                        // otherwise, like any unknown code, the entry resumes the
                                        // current game through gv.resume.
                                        if (browser.getSelectedEntry().getURL().compareTo("s") == 0) {
                                            gv.setGame(new SolitaireGame(settings, gv));
                                        } else if (browser.getSelectedEntry().getURL().compareTo("pa") == 0) {
                                            gv.setGame(new PachisiGame(settings, gv));
                                        } else if (imagePlayer != null && imagePlayer.getImagePlayList().size() > 0 && browser.getSelectedEntry().getURL().compareTo("pu") == 0) {
                                            gv.setGame(new PuzzleGame(settings, gv, imagePlayer.getImagePlayList()));
                                        } else if (browser.getSelectedEntry().getURL().compareTo("p") == 0) {
                                            gv.setGame(new PyramidsGame(settings, gv));
                                        } else if (browser.getSelectedEntry().getURL().compareTo("m") == 0) {
                                            gv.setGame(new MancalaGame(settings, gv));
                                        } else if (browser.getSelectedEntry().getURL().compareTo("mc") == 0) {
                                            gv.setGame(new MonteCarloGame(settings, gv));
                                        } else if (browser.getSelectedEntry().getURL().compareTo("ft") == 0) {
                                            gv.setGame(new FourtyThievesGame(settings, gv));
                                        } else if (browser.getSelectedEntry().getURL().compareTo("lbl") == 0) {
                                            gv.setGame(new LaBelleLucieGame(settings, gv));
                                        } else if (browser.getSelectedEntry().getURL().compareTo("t") == 0) {
                                            gv.setGame(new TetrisGame(settings, gv));
                                        } else if (browser.getSelectedEntry().getURL().compareTo("ta") == 0) {
                                            gv.setGame(new TanksGame(settings, gv));
                                        } else if (browser.getSelectedEntry().getURL().compareTo("sn") == 0) {
                                            gv.setGame(new SnakeGame(settings, gv));
                                        } else {
                                            gv.resume();
                                        }
                                        setViewMode(VM_GAME);
                                    }
                                }
                                break;
                            case VM_PL:
                                // Playlist actions by selected ID: 0 plays the selected entry of
                                // the selected list, 1 saves the list to a file, 2 removes the
                                // list, 4 shows its images if it has any, 3 switches to VM_VIDEO.
                                if (plv.getSelectedID() == 0) {
                                    mc.setActivePl(plv.getSelectedPlayListIndex());
                                    mc.playPlayListEntry(plv.getSelectedEntryIndex());
                                    plmod.repaint();
                                } else if (plv.getSelectedID() == 1) {//save playlist
                                    PlayList psa = mc.getList(plv.getSelectedPlayListIndex());
                                    // The file name is derived from the entries' full paths by
                                    // findPlayListName.
                                    String name = findPlayListName(psa);
                                    String sname = name;

                                    // Taken names get a counter appended: if Jazz.smcpl exists the
                                    // name becomes Jazz1, then Jazz2, and so on until no file of
                                    // that name exists.
                                    if (new File(Main.getProgrampath() + "playlists/" + name + ".smcpl").exists()) {
                                        int index = 1;
                                        sname = name + index;
                                        while (new File(Main.getProgrampath() + "playlists/" + sname + ".smcpl").exists()) {
                                            index++;
                                            sname = name + index;
                                        }
                                        name = sname;
                                    }
                                    try {
                                        // The saved file is a DataTree whose root children are the
                                        // full names of the media entries followed by those of the
                                        // image entries.
                                        DataTree pl = new DataTree(new File(Main.getProgrampath() + "playlists/" + name + ".smcpl"), false);
                                        for (int x = 0; x < psa.size(); x++) {
                                            pl.addNode("|", psa.get(x).getFullName());
                                        }
                                        for (int x = 0; x < psa.getImagePlaylist().size(); x++) {
                                            pl.addNode("|", psa.getImagePlaylist().get(x).getFullName());
                                        }
                                        pl.save();
                                        new Thread(new DisplayMessageThread(settings.getLanguage().getPhrase("Saved playlist as") + " '" + name + "'...", 3000)).start();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else if (plv.getSelectedID() == 2) {
                                    mc.removePlayList(plv.getSelectedPlayListIndex());
                                    plmod.repaint();
                                } else if (plv.getSelectedID() == 4) {//view images
                                    if (!plv.getPl().getImagePlaylist().isEmpty()) {
                                        imagePlayer.setImagePlayList(plv.getPl().getImagePlaylist());
                                        setViewMode(VM_IMAGE);
                                    }
                                } else if (plv.getSelectedID() == 3) {
                                    setViewMode(VM_VIDEO);
                                }
                                break;
                            case VM_OPTIONS:
                                optmod.pressEnter();
                                break;
                            case VM_IMAGE:
                            case VM_IMAGE_FULLSCREEN:
                                // In image views the action key deactivates the image player and
                                // returns to the view saved in oldviewMode.
                                imagePlayer.setActive(false);
                                restoreOldViewMode();
                                repaint();
                                break;
                            case VM_GAME:
                                gamemod.pressEnter();
                                break;
                            case VM_AUTO_LYRICS:
                                alvmod.pressEnter();
                                break;
                        }
                        setHelpMode();
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_ADD) {
                        switch (viewmode) {
                            case VM_BROWSER:
                                // In the file manager and photo viewer the add key goes to the
                                // browser; for a selected file it adds to the playlist, asking
                                // first with questionmode 1 for huge directories.
                                if (browser.getViewMode() == Browser.VM_FILE_MANAGER) {
                                    browser.pressAdd();
                                } else if (browser.getViewMode() == Browser.VM_PHOTO_VIEWER || browser.getViewMode() == Browser.VM_PHOTO_VIEWER_FULL) {
                                    browser.pressAdd();
                                } else if (browser.getSelectedFile() != null && browser.getSelectedFile().getF() != null) {
                                    if (PlayListFactory.isDirectoryHuge(browser.getSelectedFile())) {
                                        question = true;
                                        questionmode = 1;
                                        new Thread(new QuestionTimer(settings.getLanguage().getPhrase("Directory is huge. Sure to add it?"))).start();
                                    } else {
                                        songtickermod.setMessage(settings.getLanguage().getPhrase("Adding file(s) to playlist..."));

                                        addToPlayList(browser.getSelectedFile());
                                        songtickermod.releaseMessage();
                                    }
                                } else {
                                    browser.pressAdd();
                                }
                                break;
                            case VM_PHOTO_VIEWER_FULLSCREEN:
                                browser.pressAdd();
                                break;
                        }

                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_REMOVE) {
                        if (viewmode == VM_PL) {
                            PlayList p = mc.getList(plv.getSelectedPlayListIndex());
                            // Remove and queue act only when the selected index is below size();
                            // an index at or past the end is ignored.
                            if (plv.getSelectedEntryIndex() < p.size()) {
                                p.remove(plv.getSelectedEntryIndex());
                                plv.refreshEntries();
                                plmod.repaint();
                            }
                        } else if (viewmode == VM_BROWSER) {
                            // In the file manager the browser handles remove first, and the entry
                            // checks below still run afterwards.
                            if (browser.getViewMode() == Browser.VM_FILE_MANAGER) {
                                browser.pressRemove();
                            }
                            if (browser.getSelectedEntry() == null) {
                                //an empty folder has nothing to remove
                            } else if (browser.getSelectedEntry().getID() == BrowserEntry.ID_PLAYLIST) {
                                question = true;
                                questionmode = 2;
                                new Thread(new QuestionTimer(settings.getLanguage().getPhrase("Sure to remove playlist?"))).start();
                            } else if (browser.getSelectedEntry().getID() == BrowserEntry.ID_DIR) {
                                // Removing a directory only deletes its history record, and only
                                // for entries with exactly one path that Main.HISTORY knows; the
                                // files themselves stay.
                                if (browser.getSelectedEntry().getF() != null && browser.getSelectedEntry().getF().size() == 1) {
                                    String path = browser.getSelectedEntry().getF().get(0).getPath();
                                    if (Main.HISTORY.getData(path) != null) {
                                        Main.HISTORY.removeName(path);
                                        browser.updateList();
                                    }
                                }
                            } else if (browser.getSelectedEntry().getID() == BrowserEntry.ID_RADIO_FAVORITE) {
                                // Favorites are matched by URL, and only the first match is
                                // removed.
                                for (int x = 0; x < settings.getFavoriteChannels().size(); x++) {
                                    if (settings.getFavoriteChannels().get(x).getUrl().compareTo(browser.getSelectedEntry().getURL()) == 0) {
                                        settings.getFavoriteChannels().remove(x);
                                        browser.updateList();
                                        break;
                                    }
                                }
                            } else if (browser.getSelectedEntry().getID() == BrowserEntry.ID_BOOKMARK) {
                                // Bookmarks are removed by the browser's selected index.
                                int i = browser.getSelectedIndex();
                                settings.getBookmarks().remove(i);
                                browser.updateList();
                            }
                        }
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_QUEUE) {
                        if (viewmode == VM_PL) {
                            PlayList p = mc.getList(plv.getSelectedPlayListIndex());
                            if (plv.getSelectedEntryIndex() < p.size()) {
                                p.queue(plv.getSelectedEntryIndex());
                                plv.refreshEntries();
                                plmod.repaint();
                            }
                        }
                    } else if ((viewmode == VM_BROWSER) || (viewmode == VM_PHOTO_VIEWER_FULLSCREEN)) {
                        if (e.getKeyCode() == KeyBoardSetup.KEY_ONE) {
                            browsemod.pressNumber(1);
                        } else if (e.getKeyCode() == KeyBoardSetup.KEY_TWO) {
                            browsemod.pressNumber(2);
                        } else if (e.getKeyCode() == KeyBoardSetup.KEY_THREE) {
                            browsemod.pressNumber(3);
                        } else if (e.getKeyCode() == KeyBoardSetup.KEY_FOUR) {
                            browsemod.pressNumber(4);
                        } else if (e.getKeyCode() == KeyBoardSetup.KEY_FIVE) {
                            browsemod.pressNumber(5);
                        } else if (e.getKeyCode() == KeyBoardSetup.KEY_SIX) {
                            browsemod.pressNumber(6);
                        } else if (e.getKeyCode() == KeyBoardSetup.KEY_SEVEN) {
                            browsemod.pressNumber(7);
                        } else if (e.getKeyCode() == KeyBoardSetup.KEY_EIGHT) {
                            browsemod.pressNumber(8);
                        } else if (e.getKeyCode() == KeyBoardSetup.KEY_NINE) {
                            browsemod.pressNumber(9);
                        } else if (e.getKeyCode() == KeyBoardSetup.KEY_ZERO) {
                            browsemod.pressNumber(0);
                        }
                    } else if (viewmode == VM_GAME) {
                        if (e.getKeyCode() == KeyBoardSetup.KEY_ONE) {
                            gamemod.pressNumber(1);
                        } else if (e.getKeyCode() == KeyBoardSetup.KEY_TWO) {
                            gamemod.pressNumber(2);
                        } else if (e.getKeyCode() == KeyBoardSetup.KEY_THREE) {
                            gamemod.pressNumber(3);
                        } else if (e.getKeyCode() == KeyBoardSetup.KEY_FOUR) {
                            gamemod.pressNumber(4);
                        } else if (e.getKeyCode() == KeyBoardSetup.KEY_FIVE) {
                            gamemod.pressNumber(5);
                        } else if (e.getKeyCode() == KeyBoardSetup.KEY_SIX) {
                            gamemod.pressNumber(6);
                        } else if (e.getKeyCode() == KeyBoardSetup.KEY_SEVEN) {
                            gamemod.pressNumber(7);
                        } else if (e.getKeyCode() == KeyBoardSetup.KEY_EIGHT) {
                            gamemod.pressNumber(8);
                        } else if (e.getKeyCode() == KeyBoardSetup.KEY_NINE) {
                            gamemod.pressNumber(9);
                        } else if (e.getKeyCode() == KeyBoardSetup.KEY_ZERO) {
                            gamemod.pressNumber(0);
                        }
                    }
                }
                // NetRemote clients are told about each key that reached this point; branches
                // above that return early skip this.
                if (nr != null) {
                    nr.sendUpdate(e.getKeyCode());
                }
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
        }
    }

    /**
     * Loads a saved playlist by name, without the .smcpl suffix. Images go to the image view when
     * there is no media or no visible cover module, and media, if any, start playing; the same
     * steps as the saved-playlist action in keyPressed.
     */
    public void playPlaylist(String fn) {
        songtickermod.setMessage(settings.getLanguage().getPhrase("Creating playlist..."));
        PlayList n = PlayListFactory.loadPlayList(fn);
        if (n.getImagePlaylist().size() > 0 && (n.isEmpty() || covermod == null || !covermod.isVisible())) {
            imagePlayer.setImagePlayList(n.getImagePlaylist());
            setViewMode(VM_IMAGE);
        }
        if (!n.isEmpty()) {
            mc.playPlayList(n);
        }
        songtickermod.releaseMessage();
    }

    public void playRadioStream(RadioChannel rc) {
        // The lookup uses RadioChannel equality through indexOf; a new channel gets a free slot
        // through cropFavorites(true) before it is appended, a known one is replaced by the stored
        // instance.
        int i = settings.getFavoriteChannels().indexOf(rc);
        if (i < 0) {
            cropFavorites(true);
            settings.getFavoriteChannels().add(rc);
        } else {
            rc = settings.getFavoriteChannels().get(i);
        }
        mc.playStream(rc);
    }

    /**
     * On true the help text switches to the wait screen before the window manager enters its wait
     * state; on false the regular help mode is recomputed first.
     */
    public void setWaiting(boolean w) {
        if (w) {
            helpmod.setMode(HelpModule.MODE_WAIT);
        } else {
            setHelpMode();
        }
        smcwm.setWaiting(w);
    }

    /**
     * Shows a text in the song ticker for QUESTION_TIME seconds, then releases it only if the
     * ticker still shows that same text, so a newer message is not cleared. It ends by clearing
     * question, which means Browserlistener.setMessage, reusing this timer for plain messages,
     * also cancels any pending question after five seconds.
     */
    class QuestionTimer implements Runnable {

        private String q;

        public QuestionTimer(String q) {
            this.q = q;
        }

        @Override
        public void run() {
            songtickermod.setMessage(q);
            try {
                Thread.sleep(QUESTION_TIME * 1000);
            } catch (Exception e) {
            }
            if (songtickermod.getMessage().compareTo(q) == 0) {
                songtickermod.releaseMessage();
            }
            question = false;
        }
    }

    /**
     * Like QuestionTimer but with a caller-given duration in milliseconds and without touching
     * question; 3000 shows the text for three seconds.
     */
    class DisplayMessageThread implements Runnable {

        private String msg;
        private int time;

        public DisplayMessageThread(String msg, int time) {
            this.msg = msg;
            this.time = time;
        }

        @Override
        public void run() {
            songtickermod.setMessage(msg);
            try {
                Thread.sleep(time);
            } catch (Exception e) {
            }
            if (songtickermod.getMessage().compareTo(msg) == 0) {
                songtickermod.releaseMessage();
            }
        }
    }

    /**
     * Tells a tap of next or prev from a held key. Each iteration resets seekPress to -1, sleeps
     * one second and checks whether keyPressed recorded another press of the same key; if so it
     * seeks and loops, otherwise the loop ends and, if no seek happened, it changes track. One tap
     * of next gives mc.next after a second; holding next with key repeat seeks forward once per
     * second and never skips.
     */
    class SeekTimer implements Runnable {

        private boolean direction;

        public SeekTimer(boolean direction) {
            this.direction = direction;
        }

        @Override
        public void run() {
            boolean down = true;
            boolean seeked = false;
            while (down) {
                seekPress = -1;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                if (direction) {//next
                    if (seekPress == 0) {
                        seeked = true;
                        mc.getJMPlayer().seekForward();
                    } else {
                        // Once a seek has happened, letting go ends the timer without changing
                        // track; a press of the other direction key also ends the loop, because it
                        // writes the other seekPress value.
                        if (!seeked) {
                            mc.next();
                        }
                        down = false;
                    }
                }
                if (!direction) {//prev
                    if (seekPress == 1) {
                        seeked = true;
                        mc.getJMPlayer().seekBackward();
                    } else {
                        if (!seeked) {
                            mc.prev();
                        }
                        down = false;
                    }
                }
            }
            // Clearing seekTiming lets the next press start a new timer.
            seekTiming = false;
        }
    }

    /**
     * Checks for updates right away and then once an hour, forever, mirroring the result in the
     * update indicator when it exists and writing it only when the value changes.
     */
    class UpdateTimer implements Runnable {

        @Override
        public void run() {
            while (true) {
                boolean u = checkForUpdates();
                if (updmod != null && updmod.getValue() != u) {
                    updmod.setValue(u);
                }
                try {
                    Thread.sleep(60 * 60 * 1000);
                } catch (Exception e) {
                }//check once every hour
            }
        }
    }

    /**
     * Callbacks from the browser into the frame: view changes, repaints, help refresh, wait state,
     * NetRemote list updates, short messages and keeping the screen saver away.
     */
    class Browserlistener implements BrowserListener {

        @Override
        public boolean areImagesLoaded() {
            if (imagePlayer == null) {
                return false;
            }
            return !imagePlayer.getImagePlayList().isEmpty();
        }

        @Override
        public boolean isGameLoaded() {
            return gv.isGameLoaded();
        }

        @Override
        public void repaint() {
            SmcFrame.this.repaint();
        }

        @Override
        public void setMainViewMode(int v) {
            setViewMode(v);
        }

        @Override
        public void listUpdate() {
            if (nr != null) {
                nr.sendList();
            }
        }

        @Override
        public void updateHelp() {
            setHelpMode();
        }

        @Override
        public void setWaiting(boolean w) {
            smcwm.setWaiting(w);
            setHelpMode();
        }

        /**
         * Messages reuse QuestionTimer, so they stay for QUESTION_TIME seconds and clear question
         * when they end.
         */
        @Override
        public void setMessage(String msg) {
            new Thread(new QuestionTimer(msg)).start();
        }

        /**
         * -1 forces the screen saver off regardless of the current view mode.
         */
        @Override
        public void preventScreenSaver() {
            disableScreensaver(-1);
        }
    }

    /**
     * Repaints the playlist module only when the playlist view is shown and the event's source is
     * contained in the list selected in the viewer.
     */
    class PLRepaintListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            if (viewmode == VM_PL) {
                if (mc.getList(plv.getSelectedPlayListIndex()).contains(e.getSource())) {
                    plmod.repaint();
                }
            }
        }
    }

    /**
     * Bridge for NetRemote: most commands become synthetic KeyEvents with KeyBoardSetup codes fed
     * to one keyListener, so remote input passes the same guards as the keyboard; list queries
     * read the current view directly.
     */
    class NetListener implements NetRemoteListener {

        private keyListener kl;
        /**
         * Snapshots from the last getPl and getChannels calls; loadPlaylist and playChannel index
         * into them, so a client has to fetch the list before choosing an entry by number.
         */
        private File pl[];
        private RadioChannel fv[];

        public NetListener() {
            kl = new keyListener(false);
        }

        @Override
        public void play() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_PAUSE, ' '));
        }

        @Override
        public void stop() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_STOP, ' '));
        }

        @Override
        public void next() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_NEXT, ' '));
        }

        @Override
        public void prev() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_PREV, ' '));
        }

        @Override
        public void restartSMC() {
            // Restarts the program directly, without going through the key handler.
            restart();
        }

        @Override
        public void playChannel(int x) {
            // Indexes outside the last fetched channel list are ignored.
            if ((x < 0) || (x >= fv.length)) {
                return;
            }
            playRadioStream(fv[x]);
        }

        @Override
        public void loadPlaylist(int x) {
            if ((x < 0) || (x >= pl.length)) {
                return;
            }
            // Drops the six-character .smcpl suffix before loading, so rock.smcpl loads rock.
            SmcFrame.this.playPlaylist(pl[x].getName().substring(0, pl[x].getName().length() - 6));
        }

        @Override
        public File[] getPl() {
            pl = SmcFrame.this.getPlaylists();
            return pl;
        }

        @Override
        public RadioChannel[] getChannels() {
            fv = browser.getFavoriteRadioChannels();
            return fv;
        }

        @Override
        public void volumeUp() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_VOL_UP, ' '));
        }

        @Override
        public void volumeDown() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_VOL_DOWN, ' '));
        }

        @Override
        public void mute() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_MUTE, ' '));
        }

        @Override
        public void pressNumber(int n) {
            switch (n) {
                case 0:
                    kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_ZERO, ' '));
                    break;
                case 1:
                    kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_ONE, ' '));
                    break;
                case 2:
                    kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_TWO, ' '));
                    break;
                case 3:
                    kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_THREE, ' '));
                    break;
                case 4:
                    kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_FOUR, ' '));
                    break;
                case 5:
                    kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_FIVE, ' '));
                    break;
                case 6:
                    kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_SIX, ' '));
                    break;
                case 7:
                    kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_SEVEN, ' '));
                    break;
                case 8:
                    kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_EIGHT, ' '));
                    break;
                case 9:
                    kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_NINE, ' '));
                    break;
            }
        }

        @Override
        public void pressLeft() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_LEFT, ' '));
        }

        @Override
        public void pressRight() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_RIGHT, ' '));
        }

        @Override
        public void pressUp() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_UP, ' '));
        }

        @Override
        public void pressDown() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_DOWN, ' '));
        }

        @Override
        public void pressAction() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_ACTION, ' '));
        }

        @Override
        public void pressPl() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_SWITCH, ' '));
        }

        @Override
        public void pressOptions() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_OPTIONS, ' '));
        }

        @Override
        public void pressPgUp() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_PAGE_UP, ' '));
        }

        @Override
        public void pressPgDown() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_PAGE_DOWN, ' '));
        }

        @Override
        public void pressSeekForward() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_FORWARD, ' '));
        }

        @Override
        public void pressSeekBackward() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_BACKWARD, ' '));
        }

        /**
         * Lists exist only for the browser, playlist and options views; any other view gives an
         * empty array here and 0 from getSelectedEntry.
         */
        @Override
        public String[] getList() {
            switch (viewmode) {
                default:
                    return new String[]{};
                case VM_BROWSER:
                    return browser.getStringList();
                case VM_PL:
                    return plv.getStringList();
                case VM_OPTIONS:
                    return options.getStringList();
            }
        }

        @Override
        public int getSelectedEntry() {
            switch (viewmode) {
                default:
                    return 0;
                case VM_BROWSER:
                    return browser.getSelectedListEntry();
                case VM_PL:
                    return plv.getSelectedEntry();
                case VM_OPTIONS:
                    return options.getSelectedEntry();
            }
        }

        @Override
        public boolean isBrowserViewing() {
            return viewmode == VM_BROWSER;
        }

        @Override
        public void pressQueue() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_QUEUE, ' '));
        }

        @Override
        public void pressAdd() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_ADD, ' '));
        }
    }

    /**
     * Derives a file name for a saved playlist from its entries' full names and needs at least one
     * entry. The first name is shortened until every entry starts with it, stopping at 5
     * characters; a prefix of 5 or fewer characters means the entries share little, so the first
     * entry's full name is used and its folder name taken.
     */
    private static String findPlayListName(PlayList p) {
        String name = p.get(0).getFullName();
        for (int x = 1; x < p.size(); x++) {
            String n = p.get(x).getFullName();
            // Prefix example: /music/Jazz Mix/01.mp3 and /music/Jazz Mix/02.mp3 leave /music/Jazz
            // Mix/0.
            while (!n.startsWith(name) && name.length() > 5) {
                name = name.substring(0, name.length() - 1);
            }
        }
        boolean dir = false;
        if (name.length() <= 5) {
            name = p.get(0).getFullName();
            dir = true;
        }
        // lastsep and prelastsep end as the positions of the last two '/' or '\' characters in
        // name, or 0 where there are none.
        int lastsep = 0;
        int prelastsep = 0;
        for (int x = 0; x < name.length(); x++) {
            if (name.charAt(x) == '/' || name.charAt(x) == '\\') {
                prelastsep = lastsep;
                lastsep = x;
            }
        }
        // With more than six characters after the last separator that tail is used, otherwise the
        // folder between the last two separators. For /music/Jazz Mix/0 (length 17, lastsep 15) 15
        // < 10 fails, giving Jazz Mix; for /music/Jazz Mix/Tracks Live followed by a space (length
        // 28) 15 < 21 holds, giving Tracks Live with a trailing space before trimming.
        if (!dir && lastsep < name.length() - 7) {
            name = name.substring(lastsep + 1);
        } else {
            name = name.substring(prelastsep + 1, lastsep);
        }
        // Trailing characters that are not ASCII letters or digits are cut, so the trailing space
        // above goes away; a name made only of such characters ends up empty.
        while (name.length() > 0 && plendChars.indexOf(name.charAt(name.length() - 1)) < 0) {
            name = name.substring(0, name.length() - 1);
        }
        return name;
    }

    /**
     * Lets the user pick an optional module in a dialog and places it at a free position found by
     * the window manager. An existing module of the same kind is first removed from the window
     * manager and extramods, so at most one of each exists; cancelling the dialog returns null and
     * changes nothing.
     */
    public void addModule() {
        String s = (String) JOptionPane.showInputDialog(
                SmcFrame.this,
                "Choose Module",
                "Add Module",
                JOptionPane.PLAIN_MESSAGE,
                null,
                new String[]{
                    "Clock",
                    "Calendar",
                    "Moon phase",
                    "Help",
                    "Coverview",
                    "Updateview",
                    "Repeatview",
                    "Randomview"},
                "Clock");
        if (s == null) {
            return;
        }
        // Help is tested separately from the chain for the other kinds and also refreshes the help
        // text right away.
        if (s.compareTo("Help") == 0) {
            if (helpmod != null) {
                smcwm.removeModule(helpmod);
                extramods.remove(helpmod);
            }
            helpmod = new HelpModule(
                    smcwm.findFreePosition(),
                    settings.getSkin(),
                    smcwm,settings);
            helpmod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
            smcwm.addModule(helpmod);
            extramods.add(helpmod);
            setHelpMode();
        }
        if (s.compareTo("Clock") == 0) {
            if (clockmod != null) {
                smcwm.removeModule(clockmod);
                extramods.remove(clockmod);
            }
            clockmod = new ClockModule(
                    settings.getSkin(),
                    0,
                    smcwm.findFreePosition(),
                    smcwm);
            clockmod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
            smcwm.addModule(clockmod);
            extramods.add(clockmod);
        } else if (s.compareTo("Moon phase") == 0) {
            if (moonmod != null) {
                smcwm.removeModule(moonmod);
                extramods.remove(moonmod);
            }
            moonmod = new MoonModule(
                    smcwm.findFreePosition(),
                    settings.getSkin(),
                    smcwm);
            smcwm.addModule(moonmod);
            extramods.add(moonmod);
        } else if (s.compareTo("Calendar") == 0) {
            if (calmod != null) {
                smcwm.removeModule(calmod);
                extramods.remove(calmod);
            }
            calmod = new CalendarModule(
                    settings.getSkin(),
                    smcwm.findFreePosition(),
                    smcwm);
            calmod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
            smcwm.addModule(calmod);
            extramods.add(calmod);
        } else if (s.compareTo("Coverview") == 0) {
            // A new cover module starts without images; addToPlayList feeds it the image playlist
            // of later additions.
            if (covermod != null) {
                smcwm.removeModule(covermod);
                extramods.remove(covermod);
            }
            covermod = new ClipShowModule(
                    settings.getSkin(),
                    smcwm.findFreePosition(),
                    smcwm);
            smcwm.addModule(covermod);
            extramods.add(covermod);
        } else if (s.compareTo("Coverview") == 0) {
            if (covermod != null) {
                smcwm.removeModule(covermod);
                extramods.remove(covermod);
            }
            covermod = new ClipShowModule(
                    settings.getSkin(),
                    smcwm.findFreePosition(),
                    smcwm);
            smcwm.addModule(covermod);
            extramods.add(covermod);
        } else if (s.compareTo("Repeatview") == 0) {
            if (repmod != null) {
                smcwm.removeModule(repmod);
                extramods.remove(repmod);
            }
            repmod = new BooleanModule(
                    smcwm.findFreePosition(),
                    settings.getSkin(),
                    settings.getSkin().getReppic(),
                    smcwm);
            // The new repeat indicator starts from the current repeat setting, and the random one
            // below from the random setting.
            repmod.setValue(SmcSettings.getRepeat());
            smcwm.addModule(repmod);
            extramods.add(repmod);
        } else if (s.compareTo("Randomview") == 0) {
            if (rndmod != null) {
                smcwm.removeModule(rndmod);
                extramods.remove(rndmod);
            }
            rndmod = new BooleanModule(
                    smcwm.findFreePosition(),
                    settings.getSkin(),
                    settings.getSkin().getRndpic(),
                    smcwm);
            rndmod.setValue(SmcSettings.getRandom());
            smcwm.addModule(rndmod);
            extramods.add(rndmod);
        } else if (s.compareTo("Updateview") == 0) {
            if (updmod != null) {
                smcwm.removeModule(updmod);
                extramods.remove(updmod);
            }
            updmod = new BooleanModule(
                    smcwm.findFreePosition(),
                    settings.getSkin(),
                    settings.getSkin().getUpdpic(),
                    smcwm);
            smcwm.addModule(updmod);
            extramods.add(updmod);
            // The new update indicator gets its first value from a background check, since
            // checkForUpdates blocks on the network.
            new Thread() {

                @Override
                public void run() {
                    updmod.setValue(checkForUpdates());
                }
            }.start();
        }
    }

    /**
     * Handles the top bar: options 0 to 3 and 7 are replayed as PREV, PAUSE, STOP, NEXT and EXIT
     * key presses through a new keyListener, so they pass the same guards as keyboard input.
     */
    class TopBarList implements TopBarListener {

        @Override
        public void click(int option) {
            if (option == 0) {
                new keyListener(false).keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_PREV, ' '));
            } else if (option == 1) {
                new keyListener(false).keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_PAUSE, ' '));
            } else if (option == 2) {
                new keyListener(false).keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_STOP, ' '));
            } else if (option == 3) {
                new keyListener(false).keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_NEXT, ' '));
            } else if (option == 4) {
                addModule();
            } else if (option == 5) {
                // The lock toggle also swaps label 5 between Lock and Unlock, so the label names
                // the action the next click performs.
                smcwm.setLock(!smcwm.getLock());
                if (!smcwm.getLock()) {
                    topbar.setOptions(new String[]{
                                "Prev",
                                "Play",
                                "Stop",
                                "Next",
                                "Add Mod",
                                "Lock",
                                "Minimize",
                                "Exit"});
                } else {
                    topbar.setOptions(new String[]{
                                "Prev",
                                "Play",
                                "Stop",
                                "Next",
                                "Add Mod",
                                "Unlock",
                                "Minimize",
                                "Exit"});
                }
            } else if (option == 6) {
                // Option 6 iconifies the frame.
                setState(JFrame.ICONIFIED);

            } else if (option == 7) {
                new keyListener(false).keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_EXIT, ' '));
            }
        }

        @Override
        public void select(boolean s) {
            // The pointer is hidden again only when the bar is deselected while the layout is
            // locked; a selected bar or an unlocked layout shows the normal cursor.
            if (!s && smcwm.getLock()) {
                int pixels[] = new int[16 * 16];
                Image image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(16, 16, pixels, 0, 16));

                Cursor transparentCursor =
                        Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0, 0), "invisibleCursor");
                setCursor(transparentCursor);
            } else {
                setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    /**
     * Applies a skin: the update, random and repeat indicators that exist take their pictures from
     * it, then the window manager's theme and the stored setting change.
     */
    public void setSkin(SmcSkin s) {
        if (updmod != null) {
            updmod.setActivePic(s.getUpdpic());
        }
        if (rndmod != null) {
            rndmod.setActivePic(s.getRndpic());
        }
        if (repmod != null) {
            repmod.setActivePic(s.getReppic());
        }
        smcwm.setTheme(s);
        settings.setSkin(s);
    }

    /**
     * When the window manager removes a module it is dropped from extramods too, so setViewMode no
     * longer toggles its visibility.
     */
    class RemList implements RemoveListener {

        @Override
        public void remove(Module m) {
            extramods.remove(m);
        }
    }
}
