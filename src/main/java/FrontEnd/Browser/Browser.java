/*
 * Implements the media browser panel: it lists the configured media folders plus function entries
 * (saved playlists, loaded images, bookmarks, lyrics, news, radio, games, file manager, search)
 * and sends each press event to the sub-view that viewmode selects. Navigation changes curdir and
 * pushes a return point on history. updateList then rebuilds the rows on a background thread,
 * filling a copy under updateLock and swapping it in, while most key handlers ignore input while
 * loading or searching is set. Search runs on its own thread, through SMSControl text entry and
 * GenreChooser, and keeps its hits in searchlist for later display. Sub-views ask for redraws
 * through RepaintListener and report pending loads through Loader, and both act on this panel's
 * state.
 */
package FrontEnd.Browser;

import BackEnd.MediaCenter.MediaExtension;
import BackEnd.MediaCenter.MediaFile;
import BackEnd.MediaCenter.RadioChannel;
import BackEnd.SmcSettings;

import DataTree.ArrayTreeNode;

import FrontEnd.Common;
import FrontEnd.FileManager.FileManager;
import FrontEnd.ListViewer;
import FrontEnd.Main;
import FrontEnd.PhotoViewer.PhotoViewer;
import FrontEnd.SmcFrame;
import FrontEnd.SmcWM.ModuleComponent;

import RalneVan.JYouTube.YouTubeClip;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JComponent;

/**
 * Shows one viewmode at a time: in VM_BROWSER it paints its own header and ListViewer, and in
 * every other mode it hands painting and keys to the matching helper object.
 */
public class Browser extends JComponent implements ModuleComponent {
	/**
	 * Rows currently shown; updateList never edits this list in place but replaces it with a
	 * rebuilt copy under updateLock, so readers take the lock before indexing it with the
	 * ListViewer selection.
	 */
	private ArrayList<BrowserEntry> list;
	/**
	 * Stack of return points: each entry is where pressLeft goes back to, with setIndex holding
	 * the row to reselect there.
	 */
	private ArrayList<BrowserEntry> history;
	/**
	 * Results of the last search that ran, folders first and then files; it stays null until a
	 * search has run, which is why the start list checks it before offering search results.
	 */
	private ArrayList<BrowserEntry> searchlist;
	/**
	 * The configured root entries, copied once in the constructor; the start list, the genre
	 * chooser and search all begin from these.
	 */
	private ArrayList<BrowserEntry> folders;
	/**
	 * Function entries for the start list, rebuilt by updateStartList in FUNCTIONS order before
	 * updateList filters them.
	 */
	private ArrayList<BrowserEntry> functions;
	private	ArrayList<RadioChannel> favoriteChannels;
	private final String seps="\\/";
	private BrowserEntry curdir;
	/**
	 * Cap on folders plus files collected by one search; the recursive search stops adding once it
	 * is reached.
	 */
	private int maxSearchResults=100;
	/**
	 * Selects which sub-view gets key presses and paints; one of the VM_ constants.
	 */
	private int viewmode;
	private SMSControl sms;
	private GenreChooser gC;
	/**
	 * Terms of the last search that found hits; shown in the search results label and header.
	 */
	private String searchString;
	/**
	 * True while a SearchThread runs; most key handlers ignore input until it is cleared.
	 */
	private boolean searching;
	/**
	 * Records whether VM_IMDB was entered from the file info view, so pressLeft returns there
	 * instead of to the list.
	 */
	private boolean fromfileInfo;
	/**
	 * Count of loads in progress, raised by updateList and Loader; key handlers act only at zero
	 * or below, and paintComponent and Loader clamp negative values back to zero.
	 */
	private int loading;
	/**
	 * Static, so the setting is shared by every Browser and is read by the next directory rebuild.
	 */
	private static boolean showHiddenFiles;
	/**
	 * Static flag choosing the order of the favourites: by last time when true, otherwise by usage
	 * count.
	 */
	private static boolean favoritesByTime;
	private SmcSettings settings;
	private BrowserListener bl;
	private FileInfoViewer fi;
	private YouTubeBrowser ytb;
	private CddbBrowser cdb;
	private GoogleImagesBrowser gib;
	private MovieDataBaseBrowser mdb;
	private int mdbtype;//the movie database that VM_SEARCH_IMDB searches (ID 12 imdb.com, 18 ofdb.de)
	private NewsBrowser nb;
	private ListViewer lv;
	private LyricsBrowser lb;
	private ActionListener rl;
	private FileManager fm;
	private PhotoViewer pv;
	// sortCriteria/2 selects filename, filesize or date; odd values sort descending
	private int sortCriteria=0;
	/**
	 * True while the start list is shown; updateList clears it first and sets it again only in its
	 * fallback branch.
	 */
	private boolean toplevel;



	/**
	 * View modes; the values have gaps and are only ever compared for equality.
	 */
	public static final int VM_BROWSER=0;
	public static final int VM_SEARCH=1;
	public static final int VM_GENRECHOOSER=2;
	public static final int VM_FILEINFO=3;
	public static final int VM_SEARCH_IMDB=4;
	public static final int VM_IMDB=14;
	public static final int VM_NEWS=15;
	public static final int VM_FILE_MANAGER=18;
	public static final int VM_PHOTO_VIEWER=19;
	public static final int VM_PHOTO_VIEWER_FULL=20;


	/**
	 * Function identifiers; their display order comes from FUNCTIONS, not from these values.
	 */
	public static final int FNC_SAVED_PL=0;
	public static final int FNC_LOADED_IMG=1;
	public static final int FNC_RADIO=2;
	public static final int FNC_NEWS=3;
	public static final int FNC_SEARCH=4;
	public static final int FNC_SEARCH_RES=5;
	public static final int FNC_GAMES=6;
	public static final int FNC_AUTO_LYRICS=7;
	public static final int FNC_BOOKMARKS=8;
	public static final int FNC_FILE_MANAGER=9;
	/**
	 * Order of the start-list functions; for example bookmarks (value 8) is listed third, after
	 * saved playlists and loaded images.
	 */
	private final int[] FUNCTIONS={
		FNC_SAVED_PL,
		FNC_LOADED_IMG,
		FNC_BOOKMARKS,
		FNC_AUTO_LYRICS,
		FNC_NEWS,
		FNC_RADIO,
		FNC_GAMES,
		FNC_FILE_MANAGER,
		FNC_SEARCH,
		FNC_SEARCH_RES
	};
	/**
	 * Serialises list rebuilds and guards list together with the ListViewer's list and selection;
	 * it is public, so code outside this class may lock it as well.
	 */
	public ReentrantLock updateLock;





	/**
	 * Copies the root entries into both folders and list, builds every sub-view, and then starts
	 * the first rebuild, which fills the start list on a background thread.
	 */
	public Browser(ArrayList<BrowserEntry> entries,ArrayList<RadioChannel> favoriteChannels,SmcSettings settings, BrowserListener bl){
		this.settings=settings;
		this.updateLock=new ReentrantLock();
		this.bl=bl;
		this.favoriteChannels=favoriteChannels;
		history=new ArrayList<BrowserEntry>();
		fromfileInfo=false;
		loading=0;
		functions=new ArrayList<BrowserEntry>();
		folders=new ArrayList<BrowserEntry>();
		// folders and list are separate ArrayLists that hold the same entry objects, so replacing
		// list later leaves folders intact.
		for (int x=0;x<entries.size();x++)
			folders.add(entries.get(x));
		curdir=null;
		list=new ArrayList<BrowserEntry>();
		for (int x=0;x<entries.size();x++)
			list.add(entries.get(x));
		lv=new ListViewer("l", new int[]{0},new int[]{0}, false, true,list, settings);
		favoritesByTime=false;
		viewmode=VM_BROWSER;
		fi=new FileInfoViewer(settings,new RepaintListener());
		sms=new SMSControl(settings, new RepaintListener());
		// GenreChooser reads folders while it is built, so it must be created after folders is
		// filled.
		gC=new GenreChooser(new RepaintListener());
		ytb=new YouTubeBrowser(settings,new RepaintListener(), new Loader());
		cdb=new CddbBrowser(settings,new RepaintListener(), new Loader());
		gib=new GoogleImagesBrowser(settings,new RepaintListener(), new Loader());
		mdb=new MovieDataBaseBrowser(settings,new RepaintListener(), new Loader());
		nb=new NewsBrowser(settings,new RepaintListener(), new Loader(),this.bl);
		lb=new LyricsBrowser(settings,new RepaintListener(), new Loader());
		// FileManager and PhotoViewer get listeners that check rl first, because rl is only set
		// later through addRepaintListener.
		fm=new FileManager(entries,settings, this.bl,new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				if(rl!=null)rl.actionPerformed(null);
			}
		});
		pv=new PhotoViewer(settings, this.bl,new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				if(rl!=null)rl.actionPerformed(null);
			}
		},1920,1080);
		setLayout(null);
		searching=false;
		toplevel=true;
		// Runs asynchronously; the constructor returns before the start list is filled.
		updateList(0);
	}

	/**
	 * Rebuilds functions from settings: auto lyrics needs online features, bookmarks need at least
	 * one bookmark, search results need a non-empty searchString, and search opens the online
	 * submenu or the media search directly, depending on online features.
	 */
	public void updateStartList() {
		functions.clear();
		for (int x=0;x<FUNCTIONS.length;x++){
			switch(FUNCTIONS[x]){
				case FNC_AUTO_LYRICS:
					if(settings.getOnlineFeatures()){
						functions.add(new BrowserEntry(BrowserEntry.ID_AUTO_LYRICS, settings.getLanguage().getPhrase("Auto lyrics"),""));
					}
					break;
				case FNC_BOOKMARKS:
					if(settings.getBookmarks().size()>0)
						functions.add(new BrowserEntry(BrowserEntry.ID_BOOKMARKS, settings.getLanguage().getPhrase("Bookmarks"),""));
					break;
				case FNC_FILE_MANAGER:
					functions.add(new BrowserEntry(BrowserEntry.ID_FILE_MANAGER, settings.getLanguage().getPhrase("File Manager"),""));
					break;
				case FNC_GAMES:
					functions.add(new BrowserEntry(BrowserEntry.ID_GAMES, settings.getLanguage().getPhrase("Games"),""));
					break;
				case FNC_LOADED_IMG:
					functions.add(new BrowserEntry(BrowserEntry.ID_IMAGES, settings.getLanguage().getPhrase("Loaded images")));
					break;
				case FNC_NEWS:
					// News and radio start at "|", the root path of their preset trees, which
					// updateList walks with "|" as the separator.
					functions.add(new BrowserEntry(BrowserEntry.ID_NEWS_GROUP, settings.getLanguage().getPhrase("News"),"|"));
					break;
				case FNC_RADIO:
					functions.add(new BrowserEntry(BrowserEntry.ID_RADIO_GROUP, settings.getLanguage().getPhrase("Radio"),"|"));
					break;
				case FNC_SAVED_PL:
					functions.add(new BrowserEntry(BrowserEntry.ID_PLAYLISTS, settings.getLanguage().getPhrase("Saved Playlists")));
					break;
				case FNC_SEARCH:
					if(settings.getOnlineFeatures()){
						functions.add(new BrowserEntry(BrowserEntry.ID_SEARCH, settings.getLanguage().getPhrase("Search")));
					}
					else
						functions.add(new BrowserEntry(BrowserEntry.ID_SEARCH_MEDIA, settings.getLanguage().getPhrase("Search")));
					break;
				case FNC_SEARCH_RES:
					if(searchString!=null && !searchString.isEmpty())
						functions.add(new BrowserEntry(BrowserEntry.ID_SEARCH_RES, settings.getLanguage().getPhrase("Searchresults")+" ("+searchString+")"));
					break;
			}
		}
	}

	public BrowserEntry getCurdir(){return curdir;}

	public boolean isTopLevel(){return toplevel;}

	public boolean isMDBViewingMovie(){return mdb.isViewingMovie();};

	public ArrayList<RadioChannel> getFavoriteChannels(){return favoriteChannels;}

	public BrowserEntry getSelectedFile(){
		// updateList's thread sets the selection and replaces the list under updateLock
		updateLock.lock();
		try{
			// An empty list also gives null here, since any selection index is then at least the
			// size.
			if (lv.getSelectedEntry()>=list.size()){
				return null;
			}
			return list.get(lv.getSelectedEntry());
		}finally{updateLock.unlock();}
	}

	/**
	 * Also passes the flag to FileManager, so both views list hidden files the same way; the
	 * browser rows change only at their next rebuild.
	 */
	public static void setShowHiddenFiles(boolean s){
		showHiddenFiles=s;
		FileManager.setShowHiddenFiles(s);
	}

	public static boolean getShowHiddenFiles(){
		return showHiddenFiles;
	}
	public int getViewMode(){
		return viewmode;
	}


	public int getSelectedIndex() {
		return lv.getSelectedEntry();
	}

	public static boolean getFavoritesByTime(){
		return favoritesByTime;
	}

	public static void setFavoritesByTime(boolean favoritesByTime){
		Browser.favoritesByTime=favoritesByTime;
	}



	public SMSControl getSms(){
		return sms;
	}

	public YouTubeClip getSelectedClip(){
		return ytb.getSelectedClip();
	}

	/**
	 * Rebuilds while keeping the current row index selected, for example after a sort change.
	 */
	public void updateList(){
		updateList(lv.getSelectedEntry());
	}

	@Override
	public void addRepaintListener(ActionListener rl) {
		this.rl=rl;

	}

	public int getFileManagerViewMode() {
		return fm.getViewMode();
	}

	public BrowserEntry getSelectedEntry(){
		updateLock.lock();
		try{
			// Returns null on an empty list, otherwise the row at the ListViewer selection, read
			// under the lock so the list and the selection match.
			if (list.size()==0)return null;
			return list.get(lv.getSelectedEntry());
		}finally{updateLock.unlock();}
	}

	public String getSelectedValue(){
		updateLock.lock();
		try{
			if (list.size()==0)return null;
			return list.get(lv.getSelectedEntry()).getFilename();
		}finally{updateLock.unlock();}
	}

	public boolean isFileSelected(){
		updateLock.lock();
		try{
			// False when the selected entry has no file list; otherwise true only if its first
			// file is a regular file.
			if (list.get(lv.getSelectedEntry()).getF()==null)return false;
			return list.get(lv.getSelectedEntry()).getF().get(0).isFile();
		}finally{updateLock.unlock();}
	}

	/**
	 * Rebuilds the list for the current directory on a new thread; updateLock serialises
	 * concurrent rebuilds, and s is the entry to select once the list is filled. The rebuild
	 * fills a copy that replaces the shown list when it is done, so the UI thread never reads
	 * a half-built list; the selection is read under updateLock, together with its list.
	 */
	public void updateList(int sel){
		final int s=sel;
		new Thread(new Runnable(){
			@Override
			public void run(){
				updateLock.lock();
				// Works on a copy of the current rows; a branch that does not clear it, such as a
				// folder with no readable directory, leaves the old rows in place.
				ArrayList<BrowserEntry> list=new ArrayList<BrowserEntry>(Browser.this.list);
				try{
					toplevel=false;
					String dirprefix="+ ";
					// Folder names get a text marker only when the skin has no icon for them.
					if(settings.getSkin().getIcon(0)!=null)dirprefix="";
					// Directory view: curdir holds one or more File roots, and the contents of
					// every readable root are merged into one list.
					if (curdir!=null && curdir.getF()!=null && curdir.getF().get(0)!=null){
						if(curdir.getF()!=null){
							boolean access=false;
							for (int x=0;x<curdir.getF().size()&&!access;x++){
								if (curdir.getF().get(x).isDirectory()&&curdir.getF().get(x).canRead())
									access=true;
							}
							if (access){
								// Counts this rebuild as a load, so keys are ignored and the
								// waiting indicator shows while the folders are read.
								loading++;
								bl.updateHelp();
								rl.actionPerformed(null);
								ArrayList<BrowserEntry> dirs=new ArrayList<BrowserEntry>();
								ArrayList<BrowserEntry> files=new ArrayList<BrowserEntry>();
								for (int d=0;d<curdir.getF().size();d++){
									if (curdir.getF().get(d).isDirectory()&&curdir.getF().get(d).canRead()){
										File[] fs =curdir.getF().get(d).listFiles();
										for (int x=0;x<fs.length;x++){
											if(fs[x].isHidden()==false || showHiddenFiles){
												if (fs[x].isDirectory()){
													// A subfolder whose name an existing entry reports
													// through hasFilename is added to that entry's file
													// list instead of making a new row; for example
													// roots A and B that each hold Rock give one Rock
													// row holding both folders.
													boolean nE=true;
													for (int y=0;y<dirs.size();y++){
														if (dirs.get(y).hasFilename(fs[x].getName())){
															dirs.get(y).getF().add(fs[x]);
															y=dirs.size();
															nE=false;
														}
													}
													if (nE)dirs.add(new BrowserEntry(fs[x],dirprefix+fs[x].getName()));
												}
												else{
													// Only audio, video and image files are listed;
													// other files are dropped, and files are never
													// merged.
													if (MediaExtension.isAudioFile(fs[x].getName()) ||
														MediaExtension.isVideoFile(fs[x].getName()) ||
														MediaExtension.isImageFile(fs[x].getName()))
														files.add(new BrowserEntry(fs[x],fs[x].getName()));
												}
											}
										}
									}
								}
								// Folders and files are sorted separately by the current
								// sortCriteria, so folders always come before files.
								Collections.sort(dirs, new AdvEntryComparator(sortCriteria));
								Collections.sort(files, new AdvEntryComparator(sortCriteria));
								list.clear();
								for (int x=0;x<dirs.size();x++)
									list.add(dirs.get(x));
								for (int x=0;x<files.size();x++)
									list.add(files.get(x));
								// The selection is set here, before the new list reaches the
								// ListViewer at the end of run.
								lv.setSelectedEntry(s);
							}
						}
					}
					else if (curdir!=null && curdir.getID()==BrowserEntry.ID_PLAYLISTS){
						File[] files;
						try{
							// Saved playlists are the .smcpl files in the program's playlists
							// folder.
							files = new File(Main.getProgrampath()+"playlists/").listFiles(new FileFilter(){
								@Override
								public boolean accept(File pathname) {
									return pathname.getPath().endsWith(".smcpl");
								}
							});
							list.clear();
							if (files.length>0){
								for (int x=0;x<files.length;x++)
									list.add(new BrowserEntry(BrowserEntry.ID_PLAYLIST,files[x].getName().substring(0,files[x].getName().length()-6)));
								// An empty playlist folder leaves the list cleared and the
								// selection unchanged.
								Collections.sort(list,new EntryComparator());
								lv.setSelectedEntry(s);
							}
						}
						catch(Exception e){e.printStackTrace();}
					}
					else if (curdir!=null && (curdir.getID()==BrowserEntry.ID_SEARCH_MEDIA || curdir.getID()==BrowserEntry.ID_SEARCH_RES)){
						// Media search and search results both show the stored searchlist.
						list.clear();
						for (int x=0;x<searchlist.size();x++){
							list.add(searchlist.get(x));
						}
						lv.setSelectedEntry(s);
					}
					else if (curdir!=null && curdir.getID()==BrowserEntry.ID_SEARCH){
						list.clear();
						// Online search submenu: local media, imdb.com, and ofdb.de only when
						// Main.isOfdb() allows it.
						list.add(new BrowserEntry(BrowserEntry.ID_SEARCH_MEDIA,settings.getLanguage().getPhrase("Search media")));
						if(Main.isOfdb())list.add(new BrowserEntry(BrowserEntry.ID_SEARCH_OFDB,settings.getLanguage().getPhrase("Search ofdb.de")));
						list.add(new BrowserEntry(BrowserEntry.ID_SEARCH_IMDB,settings.getLanguage().getPhrase("Search imdb.com")));
						lv.setSelectedEntry(s);
					}
					else if (curdir!=null && curdir.getID()==BrowserEntry.ID_RADIO_GROUP){
						// Radio presets form a tree addressed by "|"-separated paths; curdir's URL
						// picks the node whose children become rows.
						ArrayTreeNode<String> node=Main.RADIO_PRESETS.getNode(curdir.getURL());
						int nodes=node.getChildrenCount();
						list.clear();
						// At the root path, whose length is 1, the favourite and user channel
						// folders are offered first, each only when it is not empty.
						if(curdir.getURL().length()==1){
							if(!favoriteChannels.isEmpty())list.add(new BrowserEntry(BrowserEntry.ID_RADIO_FAVORITES, dirprefix+settings.getLanguage().getPhrase("Favorite Channels")));
							if(Main.USER_PRESETS.getRoot().getChildrenCount()>0)list.add(new BrowserEntry(BrowserEntry.ID_RADIO_USERS, dirprefix+settings.getLanguage().getPhrase("User Channels")));
						}
						for (int x=0;x<nodes;x++){
							// A child counts as a channel when all of its own children are leaves,
							// and its first child supplies the channel's URL; any other child
							// becomes a subgroup.
							boolean channel=true;
							for (int y=0;y<node.getChild(x).getChildrenCount();y++){
								if (!node.getChild(x).getChild(y).isLeaf())channel=false;
							}
							if (channel){
								list.add(new BrowserEntry(BrowserEntry.ID_RADIO_CHANNEL,node.getChild(x).getElement(),node.getChild(x).getChild(0).getElement()));
							}
							else{
								// Paths are joined with exactly one separator: from the root "|" a
								// child Jazz gives "|Jazz", and from "|Jazz" a child Smooth gives
								// "|Jazz|Smooth".
								if(!curdir.getURL().endsWith("|"))
									list.add(new BrowserEntry(BrowserEntry.ID_RADIO_GROUP,dirprefix+node.getChild(x).getElement(),curdir.getURL()+"|"+node.getChild(x).getElement()));
								else
									list.add(new BrowserEntry(BrowserEntry.ID_RADIO_GROUP,dirprefix+node.getChild(x).getElement(),curdir.getURL()+node.getChild(x).getElement()));
							}
						}
						lv.setSelectedEntry(s);
					}
					else if (curdir!=null && curdir.getID()==BrowserEntry.ID_NEWS_GROUP){
						// News feeds use the same tree walk and path building as the radio branch,
						// without the favourite and user folders.
						ArrayTreeNode<String> node=Main.NEWS.getNode(curdir.getURL());
						int nodes=node.getChildrenCount();
						list.clear();
						for (int x=0;x<nodes;x++){
							boolean channel=true;
							for (int y=0;y<node.getChild(x).getChildrenCount();y++){
								if (!node.getChild(x).getChild(y).isLeaf())channel=false;
							}
							if (channel){
								list.add(new BrowserEntry(BrowserEntry.ID_NEWS_FEED,node.getChild(x).getElement(),node.getChild(x).getChild(0).getElement()));
							}
							else{
								if(!curdir.getURL().endsWith("|"))
									list.add(new BrowserEntry(BrowserEntry.ID_NEWS_GROUP,dirprefix+node.getChild(x).getElement(),curdir.getURL()+"|"+node.getChild(x).getElement()));
								else
									list.add(new BrowserEntry(BrowserEntry.ID_NEWS_GROUP,dirprefix+node.getChild(x).getElement(),curdir.getURL()+node.getChild(x).getElement()));
							}
						}
						lv.setSelectedEntry(s);
					}
					else if (curdir!=null && curdir.getID()==BrowserEntry.ID_GAMES){
						// Fixed game menu; group rows carry "-" as their URL, Continue game
						// appears only while a game is loaded, and Puzzle only while images are
						// loaded.
						list.clear();
						if (bl.isGameLoaded())list.add(new BrowserEntry(BrowserEntry.ID_GAME, settings.getLanguage().getPhrase("Continue game"), "C"));
						list.add(new BrowserEntry(BrowserEntry.ID_GAME_GROUP, settings.getLanguage().getPhrase("ACTION GAMES"), "-"));
						list.add(new BrowserEntry(BrowserEntry.ID_GAME, "  "+"Snake", "sn"));
						list.add(new BrowserEntry(BrowserEntry.ID_GAME, "  "+"Tanks", "ta"));
						list.add(new BrowserEntry(BrowserEntry.ID_GAME, "  "+"Tetris", "t"));
						list.add(new BrowserEntry(BrowserEntry.ID_GAME_GROUP, settings.getLanguage().getPhrase("BOARD GAMES"), "-"));
						list.add(new BrowserEntry(BrowserEntry.ID_GAME, "  "+"Mancala", "m"));
						list.add(new BrowserEntry(BrowserEntry.ID_GAME, "  "+"Pachisi", "pa"));
						if(bl.areImagesLoaded())list.add(new BrowserEntry(BrowserEntry.ID_GAME, "  "+"Puzzle", "pu"));
						list.add(new BrowserEntry(BrowserEntry.ID_GAME_GROUP, settings.getLanguage().getPhrase("CARD GAMES"), "-"));
						list.add(new BrowserEntry(BrowserEntry.ID_GAME, "  "+"Fourty Thieves", "ft"));
						list.add(new BrowserEntry(BrowserEntry.ID_GAME, "  "+"Klondike", "s"));
						list.add(new BrowserEntry(BrowserEntry.ID_GAME, "  "+"La Belle Lucie", "lbl"));
						list.add(new BrowserEntry(BrowserEntry.ID_GAME, "  "+"Monte Carlo", "mc"));
						list.add(new BrowserEntry(BrowserEntry.ID_GAME, "  "+"Pyramid", "p"));
						lv.setSelectedEntry(s);
					}
					else if (curdir!=null && curdir.getID()==BrowserEntry.ID_RADIO_FAVORITES){
						// Sorts the shared favoriteChannels list in place, then lists only the
						// channels used at least once.
						if(!favoritesByTime)Collections.sort(favoriteChannels,new UsageFavoritesComparator());
						else Collections.sort(favoriteChannels,new TimeFavoritesComparator());
						list.clear();
						for (int x=0;x<favoriteChannels.size();x++){
							if(favoriteChannels.get(x).getUsage()>0)
								list.add(favoriteChannels.get(x).getBrowserEntry());
						}
						lv.setSelectedEntry(s);
					}
					else if (curdir!=null && curdir.getID()==BrowserEntry.ID_RADIO_USERS){
						list.clear();
						// Each top-level user preset becomes a row, and its first child supplies
						// the value that radio channel rows also take from their first child.
						for (int x=0;x<Main.USER_PRESETS.getRoot().getChildrenCount();x++){
							list.add(new BrowserEntry(BrowserEntry.ID_RADIO_USER,Main.USER_PRESETS.getRoot().getChild(x).getElement(),Main.USER_PRESETS.getRoot().getChild(x).getChild(0).getElement()));
						}
						lv.setSelectedEntry(s);
					}
					else if (curdir!=null && curdir.getID()==BrowserEntry.ID_BOOKMARKS){
						list.clear();
						for (int x=0;x<settings.getBookmarks().size();x++){
							// Each bookmark row keeps the bookmark's files and position.
							list.add(new BrowserEntry(BrowserEntry.ID_BOOKMARK,settings.getBookmarks().get(x).toString(),settings.getBookmarks().get(x).getF(),settings.getBookmarks().get(x).getPosition()));
						}
						lv.setSelectedEntry(s);
					}
					else{
						// Fallback, also reached when curdir is null: the start list, made of the
						// root folders followed by the functions that are available now.
						toplevel=true;
						updateStartList();
						list.clear();
						for(int x=0;x<folders.size();x++){
							list.add(folders.get(x));
						}
						for (int x=0;x<functions.size();x++){
							if(functions.get(x).getID()==BrowserEntry.ID_PLAYLISTS){
								try{
									File[] files = new File(Main.getProgrampath()+"playlists/").listFiles(new FileFilter(){
										@Override
										public boolean accept(File pathname) {
											return pathname.getPath().endsWith(".smcpl");
										}
									});
									// Saved playlists appear only when at least one .smcpl file
									// exists.
									if (files.length>0)list.add(functions.get(x));
								} catch(Exception e){e.printStackTrace();}
							}
							else if(functions.get(x).getID()==BrowserEntry.ID_IMAGES){
								try{
									if(bl.areImagesLoaded())list.add(functions.get(x));
								} catch(Exception e){}
							}
							else if(functions.get(x).getID()==BrowserEntry.ID_RADIO_GROUP){
								// Radio and news need online features; search results need a
								// non-empty searchlist.
								if(settings.getOnlineFeatures())list.add(functions.get(x));
							}
							else if(functions.get(x).getID()==BrowserEntry.ID_NEWS_GROUP){
								if(settings.getOnlineFeatures())list.add(functions.get(x));
							}
							else if(functions.get(x).getID()==BrowserEntry.ID_SEARCH_RES){
								if (searchlist!=null && !searchlist.isEmpty())list.add(functions.get(x));
							}
							else
								list.add(functions.get(x));
						}
						lv.setSelectedEntry(s);
					}

				}catch (Exception e){e.printStackTrace();}
				// The list and the ListViewer are updated before the lock is released, so a reader
				// holding the lock never sees one without the other.
				Browser.this.list=list;
				lv.setList(list);
				updateLock.unlock();
				bl.listUpdate();
				// Decrements even when the directory branch did not increment; paintComponent and
				// Loader clamp the counter at zero.
				loading--;
				bl.updateHelp();
				if(rl!=null)rl.actionPerformed(null);
			}
		}).start();
	}

	private String getName(String name){
		int lastsep=-1;
		for (int x=0;x<name.length();x++){
			if (seps.indexOf(name.charAt(x))>0){
				lastsep=x;
			}
		}
		return name.substring(lastsep+1);
	}

	/**
	 * Sorts favoriteChannels in place by the chosen order, then copies it into a new array; unlike
	 * the list view, channels with zero usage are included.
	 */
	public RadioChannel[] getFavoriteRadioChannels() {
		if(!favoritesByTime)Collections.sort(favoriteChannels,new UsageFavoritesComparator());
		else Collections.sort(favoriteChannels,new TimeFavoritesComparator());
		RadioChannel[] out=new RadioChannel[favoriteChannels.size()];
		for(int x=0;x<favoriteChannels.size();x++){
			out[x]=favoriteChannels.get(x);
		}
		return out;
	}

	public void pressAdd(){
		if (viewmode==VM_FILE_MANAGER){
			fm.pressAdd();
		}
		// In the photo viewer at zoom 0, pressEnter runs first, and then pv gets the add press.
		if (viewmode==VM_PHOTO_VIEWER|| viewmode==VM_PHOTO_VIEWER_FULL){
			if(pv.getZoom()==0)pressEnter();
			pv.pressAdd();
		}
	}

	public void pressRemove(){
		if (viewmode==VM_FILE_MANAGER){
			fm.pressRemove();
		}
	}

	public void pressDown(){
		// Ignored while a search or a load is running; in the browser the list moves and a repaint
		// is requested, and other modes forward the key.
		if (!searching&&loading<=0){
			switch(viewmode){
			case VM_BROWSER:
				lv.pressDown();
				rl.actionPerformed(null);
				break;
			case VM_SEARCH_IMDB:
				sms.PressDown();
				break;
			case VM_SEARCH:
				sms.PressDown();
				break;
			case VM_GENRECHOOSER:
				gC.pressDown();
				break;
			case VM_FILEINFO:
				fi.pressDown();
				break;
			case VM_IMDB:
				mdb.pressDown();
				break;
			case VM_NEWS:
				nb.pressDown();
				break;
			case VM_FILE_MANAGER:
				fm.pressDown();
				break;
			case VM_PHOTO_VIEWER:
			case VM_PHOTO_VIEWER_FULL:
				pv.pressDown();
				rl.actionPerformed(null);
				break;
			}
		}
	}

	public void pressUp(){
		// Same gating and dispatch as pressDown; the photo viewer case also repaints this
		// component directly.
		if (!searching&&loading<=0){
			switch(viewmode){
			case VM_BROWSER:
				lv.pressUp();
				rl.actionPerformed(null);
				break;
			case VM_SEARCH_IMDB:
				sms.PressUp();
				break;
			case VM_SEARCH:
				sms.PressUp();
				break;
			case VM_GENRECHOOSER:
				gC.pressUp();
				break;
			case VM_FILEINFO:
				fi.pressUp();
				break;
			case VM_IMDB:
				mdb.pressUp();
				break;
			case VM_NEWS:
				nb.pressUp();
				break;
			case VM_FILE_MANAGER:
				fm.pressUp();
				break;
			case VM_PHOTO_VIEWER:
			case VM_PHOTO_VIEWER_FULL:
				pv.pressUp();
				rl.actionPerformed(null);
				repaint();
				break;
			}
		}
	}

	/**
	 * Opens the selected row: folders and groups push a return point on history, set curdir and
	 * rebuild, while function rows switch viewmode or ask bl for another main view; other modes
	 * forward the key.
	 */
	public void pressRight(){
		if (!searching&&loading<=0){
			switch(viewmode){
			case VM_BROWSER:
			default:
				// VM_BROWSER shares its code with default, so any unlisted view mode acts like the
				// media list.
				// a rebuild under way sets the selection before it replaces the list: wait for it
				updateLock.lock();
				updateLock.unlock();
				// With no rows there is nothing to open.
				if (list.size()==0)return;
				if (list.get(lv.getSelectedEntry()).getID()==BrowserEntry.ID_FILE_MANAGER){
					viewmode=VM_FILE_MANAGER;
					bl.updateHelp();
					rl.actionPerformed(null);
					return;
				}
				if (list.get(lv.getSelectedEntry()).getID()==BrowserEntry.ID_NEWS_FEED){
					nb.setFeed(list.get(lv.getSelectedEntry()).getURL());
					nb.setVisible(true);
					viewmode=VM_NEWS;
					rl.actionPerformed(null);
				}
				else if (list.get(lv.getSelectedEntry()).getID()==BrowserEntry.ID_DIR){
					ArrayList<File> select=list.get(lv.getSelectedEntry()).getF();
					boolean access=false;
					boolean file=false;
					File sel=null;
					// Takes the first readable directory among the entry's files; a readable
					// regular file is remembered, but the scan goes on, so a later directory still
					// wins.
					for (int x=0;x<select.size()&&!access;x++){
						if (select.get(x).isDirectory() && select.get(x).canRead()){
							access=true;
							sel=select.get(x);
						}
						else if (select.get(x).isFile()&&select.get(x).canRead()){
							file=true;
							sel=select.get(x);
						}
					}
					if (access){
						// Inside a folder the return point carries curdir's file list, or a plain
						// Search or Search results entry when leaving those lists, together with
						// the selected row.
						if (curdir!=null){
							BrowserEntry n=new BrowserEntry(sel.getName(),curdir.getF());
							if(curdir.getID()==BrowserEntry.ID_SEARCH)n=new BrowserEntry(BrowserEntry.ID_SEARCH,settings.getLanguage().getPhrase("Search"));
							if(curdir.getID()==BrowserEntry.ID_SEARCH_RES)n=new BrowserEntry(BrowserEntry.ID_SEARCH_RES,settings.getLanguage().getPhrase("Searchresults"));
							n.setIndex(lv.getSelectedEntry());
							history.add(n);
						}
						else{
							// From the start list a placeholder is pushed that carries only the
							// selected row.
							BrowserEntry n=new BrowserEntry(null,"");
							n.setIndex(lv.getSelectedEntry());
							history.add(n);
						}
						curdir=list.get(lv.getSelectedEntry());
						updateList(0);
					}
					else if (file){
						fi.setFile(sel.getPath());
						viewmode=VM_FILEINFO;
						rl.actionPerformed(null);
					}
				}
				else if (list.get(lv.getSelectedEntry()).getID()==BrowserEntry.ID_PLAYLISTS){
					File[] files = new File(Main.getProgrampath()+"playlists/").listFiles(new FileFilter(){
						@Override
						public boolean accept(File pathname) {
							return pathname.getPath().endsWith(".smcpl");
						}
					});
					// Nothing opens when no playlist is saved.
					if (files.length==0) return;
					curdir=list.get(lv.getSelectedEntry());
					BrowserEntry n=new BrowserEntry(null,"");
					n.setIndex(lv.getSelectedEntry());
					history.add(n);
					updateList(0);
					bl.updateHelp();
				}
				else if (list.get(lv.getSelectedEntry()).getID()==BrowserEntry.ID_GAMES){
					curdir=list.get(lv.getSelectedEntry());
					BrowserEntry n=new BrowserEntry(null,"");
					n.setIndex(lv.getSelectedEntry());
					history.add(n);
					updateList(0);
				}
				else if (list.get(lv.getSelectedEntry()).getID()==BrowserEntry.ID_BOOKMARKS){
					curdir=list.get(lv.getSelectedEntry());
					BrowserEntry n=new BrowserEntry(null,"");
					n.setIndex(lv.getSelectedEntry());
					history.add(n);
					updateList(0);
				}
				else if (list.get(lv.getSelectedEntry()).getID()==BrowserEntry.ID_SEARCH){
					BrowserEntry n=new BrowserEntry(null,"");
					n.setIndex(lv.getSelectedEntry());
					history.add(n);
					curdir=list.get(lv.getSelectedEntry());
					updateList(0);
				}
				else if (list.get(lv.getSelectedEntry()).getID()==BrowserEntry.ID_SEARCH_MEDIA){
					sms.enable();
					viewmode=VM_SEARCH;
					bl.updateHelp();
					rl.actionPerformed(null);
				}
				else if (list.get(lv.getSelectedEntry()).getID()==BrowserEntry.ID_SEARCH_IMDB||list.get(lv.getSelectedEntry()).getID()==BrowserEntry.ID_SEARCH_OFDB){
					// Remembers which movie database the text search queries when pressEnter
					// submits it.
					mdbtype=list.get(lv.getSelectedEntry()).getID()==BrowserEntry.ID_SEARCH_OFDB?MovieDataBaseBrowser.DB_OFDB:MovieDataBaseBrowser.DB_IMDB;
					sms.enable();
					viewmode=VM_SEARCH_IMDB;
					bl.updateHelp();
					rl.actionPerformed(null);
				}
				else if (list.get(lv.getSelectedEntry()).getID()==BrowserEntry.ID_SEARCH_RES){
					// Search results open only when the last search found something.
					if (searchlist.size()>0){
						curdir=list.get(lv.getSelectedEntry());
						BrowserEntry n=new BrowserEntry(null,"");
						n.setIndex(lv.getSelectedEntry());
						history.add(n);
						updateList(0);
					}
				}
				else if (list.get(lv.getSelectedEntry()).getID()==BrowserEntry.ID_RADIO_GROUP){
					BrowserEntry n;
					// Inside a radio group the return point is a new group entry with curdir's
					// name and path; otherwise a placeholder is pushed.
					if (curdir!=null && (curdir.getURL()!=null)&&
						(curdir.getID()==BrowserEntry.ID_RADIO_GROUP||curdir.getF()!=null||curdir.getF().get(0)!=null)
					)n=new BrowserEntry(BrowserEntry.ID_RADIO_GROUP,curdir.getFilename(),curdir.getURL());
					else n=new BrowserEntry(null,"");
					curdir=list.get(lv.getSelectedEntry());
					n.setIndex(lv.getSelectedEntry());
					history.add(n);
					updateList(0);
				}
				else if (list.get(lv.getSelectedEntry()).getID()==BrowserEntry.ID_NEWS_GROUP){
					BrowserEntry n;
					if (curdir!=null && (curdir.getURL()!=null)&&
						(curdir.getID()==BrowserEntry.ID_NEWS_GROUP||curdir.getF()!=null||curdir.getF().get(0)!=null)
					)n=new BrowserEntry(BrowserEntry.ID_NEWS_GROUP,curdir.getFilename(),curdir.getURL());
					else n=new BrowserEntry(null,"");
					curdir=list.get(lv.getSelectedEntry());
					n.setIndex(lv.getSelectedEntry());
					history.add(n);
					updateList(0);
				}
				else if (list.get(lv.getSelectedEntry()).getID()==BrowserEntry.ID_RADIO_FAVORITES){
					// Opening the favourites is refused unless some channel has usage above zero,
					// which matches the filter updateList applies.
					boolean found=false;
					for (int x=0;x<favoriteChannels.size();x++){
						if(favoriteChannels.get(x).getUsage()>0){
							found=true;
						}
					}
					if(!found)return;
					// Here the return point is the current entry itself, with the selected row
					// recorded on it.
					BrowserEntry n=curdir;
					curdir=list.get(lv.getSelectedEntry());
					n.setIndex(lv.getSelectedEntry());
					history.add(n);
					updateList(0);
				}
				else if (list.get(lv.getSelectedEntry()).getID()==BrowserEntry.ID_RADIO_USERS){
					BrowserEntry n=curdir;
					curdir=list.get(lv.getSelectedEntry());
					n.setIndex(lv.getSelectedEntry());
					history.add(n);
					updateList(0);
				}
				else if (list.get(lv.getSelectedEntry()).getID()==BrowserEntry.ID_IMAGES){
					// The image view opens only while images are loaded.
					if(bl.areImagesLoaded())bl.setMainViewMode(SmcFrame.VM_IMAGE);
				}
				else if (list.get(lv.getSelectedEntry()).getID()==BrowserEntry.ID_AUTO_LYRICS){
					bl.setMainViewMode(SmcFrame.VM_AUTO_LYRICS);
				}
				break;
			case VM_SEARCH_IMDB:
				sms.PressRight();
				break;
			case VM_SEARCH:
				sms.PressRight();
				break;
			case VM_GENRECHOOSER:
				gC.pressRight();
				break;
			case VM_FILEINFO:
				// File info options apply only to video files: option 0 searches imdb and option 1
				// ofdb with the file's cut name, and fromfileInfo makes pressLeft come back here.
				if (fi.getSeletectedOption()>=0){
					if (fi.getSelectedFile().getFileType()==MediaFile.MEDIAFILE_VIDEO){
						if(fi.getSeletectedOption()==0){
							mdb.setSearch(fi.getSelectedFile().getCutName(),MovieDataBaseBrowser.DB_IMDB);
							fromfileInfo=true;
							viewmode=VM_IMDB;
							rl.actionPerformed(null);
						}
						if(fi.getSeletectedOption()==1){
							mdb.setSearch(fi.getSelectedFile().getCutName(),MovieDataBaseBrowser.DB_OFDB);
							fromfileInfo=true;
							viewmode=VM_IMDB;
							rl.actionPerformed(null);
						}
					}
				}
				break;
			case VM_IMDB:
				mdb.pressRight();
				break;
			case VM_NEWS:
				nb.pressRight();
				break;
			case VM_FILE_MANAGER:
				fm.pressRight();
				break;
			case VM_PHOTO_VIEWER:
			case VM_PHOTO_VIEWER_FULL:
				pv.pressRight();
				rl.actionPerformed(null);
				break;
			}
		}
	}

	public void pressLeft(){
		// Back key, handled even while loading or searching: pending loads are cancelled first,
		// the news browser is hidden, and then the mode decides whether to leave a sub-view or
		// step back in history.
		if (loading>0){
			while(loading>0)new Loader().setLoading(false);
			// Each Loader call lowers the counter until it reaches zero, which also clears the
			// waiting indicator.
			bl.updateHelp();
		}
		nb.setVisible(false);
		switch(viewmode){
		case VM_SEARCH_IMDB:
			sms.PressLeft();
			break;
		case VM_SEARCH:
			sms.PressLeft();
			break;
		case VM_GENRECHOOSER:
			gC.pressLeft();
			break;
		case VM_FILEINFO:
			viewmode=VM_BROWSER;
			rl.actionPerformed(null);
			break;
		case VM_IMDB:
			if(mdb.isViewingMovie()){
				mdb.pressLeft();
			}
			else{
				if (fromfileInfo)viewmode=VM_FILEINFO;
				else viewmode=VM_BROWSER;
				rl.actionPerformed(null);
			}
			break;
		case VM_NEWS:
			viewmode=VM_BROWSER;
			rl.actionPerformed(null);
			break;
		case VM_FILE_MANAGER:
			// The file manager returns to the list only from its own top level; deeper down it
			// steps back itself.
			if(fm.getCurDir()==null){
				viewmode=VM_BROWSER;
				rl.actionPerformed(null);
			}
			else fm.pressLeft();
			break;
		case VM_PHOTO_VIEWER:
		case VM_PHOTO_VIEWER_FULL:
			pv.pressLeft();
			rl.actionPerformed(null);
			break;
		default:
			// Browser mode and any other unlisted mode pop the last return point and rebuild with
			// its saved row selected.
			if (history.size()>0){
				curdir=history.get(history.size()-1);
				history.remove(history.size()-1);
				updateList(curdir.getIndex());
			}
			break;
		}
	}

	public void pressPgUp(){
		// Page keys reach the file info, file manager, movie database, news, windowed photo viewer
		// or list; other modes, VM_PHOTO_VIEWER_FULL included, ignore them.
		if (!searching&&loading<=0){
			if (viewmode==VM_FILEINFO){
				fi.pressPgUp();
			}
			else if (viewmode==VM_FILE_MANAGER){
				fm.pressPgUp();
			}
			else if (viewmode==VM_IMDB){
				mdb.pressPgUp();
			}
			else if (viewmode==VM_NEWS){
				nb.pressPageUp();
			}
			else if (viewmode==VM_PHOTO_VIEWER){
				pv.pressPgUp();
				rl.actionPerformed(null);
			}
			else if (viewmode!=VM_BROWSER)return;
			else{
				lv.pressPgUp();
				rl.actionPerformed(null);
			}
		}
	}

	public void pressPgDown(){
		// Same dispatch as pressPgUp, in the downward direction.
		if (!searching&&loading<=0){
			if (viewmode==VM_FILEINFO){
				fi.pressPgDown();
			}
			else if (viewmode==VM_FILE_MANAGER){
				fm.pressPgDown();
			}
			else if (viewmode==VM_IMDB){
				mdb.pressPgDown();
			}
			else if (viewmode==VM_NEWS){
				nb.pressPageDown();
			}
			else if (viewmode==VM_PHOTO_VIEWER){
				pv.pressPgDown();
				rl.actionPerformed(null);
			}
			else if (viewmode!=VM_BROWSER)return;
			else{
				lv.pressPgDown();
				rl.actionPerformed(null);
			}
		}
	}

	public void pressNumber(int n){
		// Number keys: 4 switches into or out of the photo viewer, 1 to 3 choose the sort order of
		// the list, and the search text modes forward digits to text entry.
		if (!searching&&loading<=0){
			switch(viewmode){
			case VM_FILE_MANAGER:
				fm.pressNumber(n);
				break;
			case VM_PHOTO_VIEWER_FULL:
			case VM_PHOTO_VIEWER:
				// Key 4 leaves the photo viewer: it stops its loading and restores the browser
				// main view when the viewer was zoomed in.
				if (n==4){
					if(pv.getZoom()>1)bl.setMainViewMode(SmcFrame.VM_BROWSER);
					pv.stopLoading();
					viewmode=VM_BROWSER;
					rl.actionPerformed(null);
				}
				fm.pressNumber(n);
				break;
			case VM_GENRECHOOSER:
			case VM_SEARCH_IMDB:
			case VM_SEARCH:
				if (viewmode==VM_SEARCH||viewmode==VM_SEARCH_IMDB)sms.PressNumber(n);
				break;
			case VM_BROWSER:
				if (n==4){
					// Only a folder view can open the photo viewer, which then shows the first
					// folder of curdir.
					if (curdir!=null && curdir.getF()!=null && curdir.getF().get(0)!=null){
						if (curdir.getF().get(0).isDirectory()){
							pv.setPath(curdir.getF().get(0).getPath());
							viewmode=VM_PHOTO_VIEWER;
							// A zoom above 1 selects the full-screen main view.
							if(pv.getZoom()>1)bl.setMainViewMode(SmcFrame.VM_PHOTO_VIEWER_FULLSCREEN);
							else bl.setMainViewMode(SmcFrame.VM_BROWSER);
							rl.actionPerformed(null);
						}
					}
				}
				else if (n>=1 && n<=3){
					// same key again toggles the direction, another key picks a new criterion
					if((sortCriteria/2) == n-1){
						if (sortCriteria%2==0)sortCriteria++;
						else sortCriteria--;
					}
					else sortCriteria=(n-1)*2;
					// Rebuilds with the current row kept. For example, from 0 (filename ascending)
					// key 1 gives 1 (descending), and key 2 then gives 2 (size ascending).
					updateList();
				}
			default:
				break;
			}
		}
	}

	public void pressEnter(){
		// Confirms the current choice: it opens a news feed from the list, forwards to the photo
		// viewer or file manager, and steps the search flow from text entry to folder choice to
		// the running search.
		if (!searching&&loading<=0){
			updateLock.lock();//waits for a rebuild under way, as pressRight does
			updateLock.unlock();
			if (viewmode==VM_BROWSER && list.size()>0 && list.get(lv.getSelectedEntry()).getID()==BrowserEntry.ID_NEWS_FEED){
				nb.setFeed(list.get(lv.getSelectedEntry()).getURL());
				nb.setVisible(true);
				viewmode=VM_NEWS;
				rl.actionPerformed(null);
			}
			if (viewmode==VM_PHOTO_VIEWER || viewmode==VM_PHOTO_VIEWER_FULL){
				pv.pressEnter();
				if(pv.getZoom()>1)bl.setMainViewMode(SmcFrame.VM_PHOTO_VIEWER_FULLSCREEN);
				else bl.setMainViewMode(SmcFrame.VM_BROWSER);
				rl.actionPerformed(null);
				return;
			}
			if (viewmode==VM_FILE_MANAGER){
				fm.pressEnter();
				return;
			}
			if (viewmode==VM_SEARCH){
				// When sms does not report enter as active, the search is abandoned; otherwise the
				// text needs at least two characters before the folder chooser opens, so a single
				// letter does nothing.
				if (!sms.isEnterActive()){
					viewmode=VM_BROWSER;
					sms.disable();
					rl.actionPerformed(null);
				}
				else if (sms.getText().length()>1){
					sms.disable();
					gC.reset();
					viewmode=VM_GENRECHOOSER;
					rl.actionPerformed(null);
				}
			}
			else if (viewmode==VM_GENRECHOOSER){
				// With ENTER chosen the search starts on its own thread and the mode stays here
				// until hits arrive; with CANCEL chosen it returns to the list.
				if (gC.isEnter()){
					String s= sms.getText();
					if (s.length()>1){
						new Thread(new SearchThread(s)).start();
					}
				}
				else{
					viewmode=VM_BROWSER;
					rl.actionPerformed(null);
				}
			}
			else if (viewmode==VM_SEARCH_IMDB){
				if (!sms.isEnterActive()){
					viewmode=VM_BROWSER;
					sms.disable();
					rl.actionPerformed(null);
				}
				else if (sms.getText().length()>1){
					sms.disable();
					// fromfileInfo is cleared so that pressLeft from the results returns to the
					// list.
					mdb.setSearch(sms.getText(), mdbtype);
					fromfileInfo=false;
					viewmode=VM_IMDB;
					rl.actionPerformed(null);
				}
			}
		}
	}

	/**
	 * Overrides the default update, which clears the background first, and paints directly.
	 */
	public void update(Graphics g) {
		paintComponent(g);
	}

	public void paintComponent(Graphics g) {
		Graphics2D g2=(Graphics2D)g;
		// Other modes paint through their sub-view and return; only VM_BROWSER draws the header,
		// the sort marker and the list here.
		if (viewmode==VM_SEARCH||viewmode==VM_SEARCH_IMDB){
			sms.paint(g2,getWidth(),getHeight());
			return;
		}
		if (viewmode==VM_GENRECHOOSER){
			gC.paint(g2,getWidth(),getHeight());
			return;
		}
		if (viewmode==VM_FILEINFO){
			fi.paintComponent(g2, getWidth(), getHeight());
			return;
		}
		if (viewmode==VM_NEWS){
			nb.paint(g2, getWidth(), getHeight());
			return;
		}
		if (viewmode==VM_IMDB){
			mdb.paintComponent(g2, getWidth(), getHeight());
			return;
		}
		if (viewmode==VM_FILE_MANAGER){
			fm.paintComponent(g2,getWidth(), getHeight());
			return;
		}
		if (viewmode==VM_PHOTO_VIEWER || viewmode==VM_PHOTO_VIEWER_FULL){
			pv.paint(g2,getWidth(), getHeight());
			return;
		}
		g2.setFont(new Font("Arial",Font.PLAIN,settings.getFontsize()));
		FontMetrics fM = g2.getFontMetrics();
		int entryHeight=fM.getHeight();

		Common.drawBackGround(g2,settings, getWidth(), getHeight(), settings.getLanguage().getPhrase("MEDIA BROWSER"));
		g2.setColor(settings.getSkin().getListFrontColor());
		String dir="";
		// Header text is the first folder's path, or a label for the function being browsed; the
		// start list is labelled Root.
		if (curdir!=null && curdir.getF()!=null && curdir.getF().get(0)!=null)dir=curdir.getF().get(0).getPath();
		else if (curdir!=null && curdir.getID()==BrowserEntry.ID_PLAYLISTS)dir = settings.getLanguage().getPhrase("Saved Playlists")+">";
		else if (curdir!=null && curdir.getID()==BrowserEntry.ID_SEARCH) dir=settings.getLanguage().getPhrase("Search")+">";
		else if (curdir!=null && curdir.getID()==BrowserEntry.ID_SEARCH_RES) dir=settings.getLanguage().getPhrase("Searchresults")+" ("+searchString+")"+">";
		else if (curdir!=null && curdir.getID()==BrowserEntry.ID_RADIO_GROUP) dir=settings.getLanguage().getPhrase("Radio")+"> "+curdir.getURL().substring(1);
		else if (curdir!=null && curdir.getID()==BrowserEntry.ID_NEWS_GROUP) dir=settings.getLanguage().getPhrase("News")+"> "+curdir.getURL().substring(1);
		else if (curdir!=null && curdir.getID()==BrowserEntry.ID_RADIO_FAVORITES) dir=settings.getLanguage().getPhrase("Radio")+"> "+settings.getLanguage().getPhrase("Favorite Channels");
		else if (curdir!=null && curdir.getID()==BrowserEntry.ID_RADIO_USERS) dir=settings.getLanguage().getPhrase("Radio")+"> "+settings.getLanguage().getPhrase("User Channels");
		else if (curdir!=null && curdir.getID()==BrowserEntry.ID_GAMES) dir=settings.getLanguage().getPhrase("Games")+">";
		else if (curdir!=null && curdir.getID()==BrowserEntry.ID_BOOKMARKS) dir=settings.getLanguage().getPhrase("Bookmarks")+">";
		else dir = settings.getLanguage().getPhrase("Root");
		boolean crop=false;
		String sort="";
		// Even criteria show the ascending marker and odd ones the descending marker, followed by
		// the name of the criterion.
		if (sortCriteria%2==0)sort="/\\ ";else sort="\\/ ";
		if ((sortCriteria/2)==0)sort+=settings.getLanguage().getPhrase("Filename");
		else if ((sortCriteria/2)==1)sort+=settings.getLanguage().getPhrase("Filesize");
		else if ((sortCriteria/2)==2)sort+=settings.getLanguage().getPhrase("Date");
		int sortwidth=(int)fM.getStringBounds(sort, g).getWidth();
		// A long path loses characters from the left until it fits beside the sort label, then
		// gets a leading ellipsis; a width of 800 and a 100-pixel sort label leave 660 pixels for
		// the path.
		while (fM.getStringBounds(dir, g).getWidth()>getWidth()-40-sortwidth){
			dir=dir.substring(1);
			crop=true;
		}
		if (crop) dir="..."+dir;
		g2.drawString(dir, 5, 2*entryHeight);
		g2.drawString(sort, getWidth()-30-sortwidth, 2*entryHeight);
		// The list starts just below the header line, which is drawn at twice the text height.
		lv.paint(g, 0,2*entryHeight+3, getWidth(), getHeight()-2*entryHeight-3);
		g2.setColor(settings.getSkin().getListFrontColor());
		g2.drawLine(0, 2*entryHeight+2, getWidth(), 2*entryHeight+2);
		settings.getSkin().setTopSize(getWidth(), entryHeight);
		// Each paint clamps the load counter and sets the waiting indicator from it.
		if(loading<0)loading=0;
		if (loading>0)bl.setWaiting(true);
		else bl.setWaiting(false);
	}

	public String[] getStringList() {
		// Rows as strings for the list or the file info view; other modes give an empty array.
		switch(viewmode){
		case VM_BROWSER:
			// updateList's thread replaces the list under updateLock
			updateLock.lock();
			try{
				return lv.getStringList();
			}finally{updateLock.unlock();}
		case VM_FILEINFO:
			return fi.getStringList();
			default: return new String[0];
		}
	}

	public int getSelectedListEntry() {
		// Matches getStringList: modes without a list report 0.
		switch(viewmode){
		case VM_BROWSER:
			return lv.getSelectedEntry();
		case VM_FILEINFO:
			return fi.getSelectedEntry();
			default: return 0;
		}
	}

	/**
	 * Splits on c and trims each part; consecutive separators give empty parts, so "foo  bar"
	 * yields foo, an empty string and bar, and an empty part matches every name in search.
	 */
	private String[] splitString(String s, char c){
		ArrayList<String> searches=new ArrayList<String>();
		int lastspace=-1;
		for (int x=0;x<s.length();x++)
			if (s.charAt(x)==c || x==s.length()-1){
				if (x==s.length()-1)searches.add(s.substring(lastspace+1).trim());
				else searches.add(s.substring(lastspace+1,x).trim());
				lastspace=x;
			}
		return searches.toArray(new String[0]);
	}

	/**
	 * Searches the files of every root folder and returns the matching folders sorted by name,
	 * followed by the matching files sorted by name.
	 */
	private ArrayList<BrowserEntry> search(String s){
		String dirprefix="+ ";
		if(settings.getSkin().getIcon(0)!=null)dirprefix="";
		ArrayList<LFile> used=new ArrayList<LFile>();
		ArrayList<BrowserEntry> out=new ArrayList<BrowserEntry>();
		ArrayList<BrowserEntry> files=new ArrayList<BrowserEntry>();
		for (int x=0;x<folders.size();x++){
			if (folders.get(x).getF()!=null){
				for (int y=0;y<folders.get(x).getF().size();y++){
					search(out,files,used,splitString(s,' '),folders.get(x).getF().get(y),dirprefix);
				}
			}
		}
		Collections.sort(out,new EntryComparator());
		Collections.sort(files,new EntryComparator());
		for (int x=0;x<files.size();x++)out.add(files.get(x));
		return out;
	}

	/**
	 * Like the search over all roots, but limited to the given folders, which are those of the
	 * genre picked in the chooser.
	 */
	private ArrayList<BrowserEntry> search(String s, ArrayList<File> dir){
		String dirprefix="+ ";
		if(settings.getSkin().getIcon(0)!=null)dirprefix="";
		ArrayList<LFile> used=new ArrayList<LFile>();
		ArrayList<BrowserEntry> out=new ArrayList<BrowserEntry>();
		ArrayList<BrowserEntry> files=new ArrayList<BrowserEntry>();
		for (int x=0;x<dir.size();x++){
			search(out,files,used,splitString(s,' '),dir.get(x),dirprefix);
		}
		Collections.sort(out,new EntryComparator());
		Collections.sort(files,new EntryComparator());
		for (int x=0;x<files.size();x++)out.add(files.get(x));
		return out;
	}

	@SuppressWarnings("null")
	private void search(ArrayList<BrowserEntry> dirlist, ArrayList<BrowserEntry> filelist,ArrayList<LFile> used, String[] s, File f, String dirprefix){
		// Stops adding once folders and files together reach maxSearchResults, 100 by default.
		if (dirlist.size()+filelist.size()>=maxSearchResults)return;
		boolean found=true;
		for (int x=0;x<s.length;x++){
			if (!f.getName().toLowerCase().contains(s[x].toLowerCase()))found=false;
		}
		if (found){
			BrowserEntry n;
			if (f.isDirectory()){
				n=new BrowserEntry(f,dirprefix+f.getName());
				// contains relies on BrowserEntry.equals to keep duplicate rows out.
				if (!dirlist.contains(n))dirlist.add(n);
			}
			if (f.isFile()){
				n=new BrowserEntry(f,f.getName());
				if (!filelist.contains(n))filelist.add(n);
			}
		}
		else if (f.isDirectory()){
			used.add(new LFile(f));
			File[] files=f.listFiles();
			// listFiles gives null for a folder that can't be read; it is skipped
			if (files==null)return;
			for (int x=0;x<files.length;x++){
				if (!used.contains(new LFile(files[x])))search(dirlist,filelist,used,s,files[x],dirprefix);
			}
		}
	}

	/**
	 * Wraps a File so that ArrayList.contains compares visited folders by their path string.
	 */
	class LFile{
		private File f;
		public LFile(File f){this.f=f;}
		public File getF(){return f;}
		public boolean equals(Object e){
			if (!(e instanceof LFile))return false;
			return f.getPath().compareTo(((LFile)e).getF().getPath())==0;
		}
	}

	/**
	 * Load callback given to the online sub-browsers: each true raises the counter, each false
	 * lowers it, and the waiting indicator shows whether loads remain.
	 */
	class Loader implements LoadListener{
		public void setLoading(boolean l) {
			// Negative counts are reset first, so an extra false cannot leave the counter below
			// zero when the next true arrives.
			if(loading<0)loading=0;
			if(l)loading++;
			else loading--;
			if (loading>0)bl.setWaiting(true);
			else bl.setWaiting(false);
		}
	}

	/**
	 * Forwards repaint requests from the sub-views to the listener set by addRepaintListener.
	 */
	class RepaintListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			rl.actionPerformed(null);
		}
	}

	/**
	 * Folder picker for a search: sel 0 means all folders and 1 to n pick genres[sel-1], while
	 * selection chooses between the ENTER and CANCEL boxes.
	 */
	class GenreChooser{
		private int sel;
		private ArrayList<BrowserEntry> genres;
		private boolean selection;
		private ActionListener al;

		public GenreChooser(ActionListener al){
			this.al=al;
			genres=new ArrayList<BrowserEntry>();
			// Only the root folders with ID_DIR become choices.
			for (int x=0;x<folders.size();x++){
				if (folders.get(x).getID()==BrowserEntry.ID_DIR)genres.add(folders.get(x));
			}
			selection=true;
			sel=0;
		}

		public void reset(){
			selection=true;
		}

		public void pressRight(){
			// Wraps around: with 3 folders sel runs 0, 1, 2, 3 and then back to 0.
			sel++;
			if (sel>genres.size())sel=0;
			al.actionPerformed(null);
		}

		public void pressLeft(){
			sel--;
			// Stepping left from All jumps to the last folder, n.
			if (sel<0) sel=genres.size();
			al.actionPerformed(null);
		}

		public void pressUp(){
			// Up and down both flip between ENTER and CANCEL, since there are only two boxes.
			selection=selection?false:true;
			al.actionPerformed(null);
		}

		public void pressDown(){
			selection=selection?false:true;
			al.actionPerformed(null);
		}

		public boolean isAll(){
			return sel==0;
		}

		public BrowserEntry getSelected(){
			// Valid only when isAll is false, since sel 0 would index -1.
			return genres.get(sel-1);
		}

		public boolean isEnter(){
			return selection;
		}

		public void paint(Graphics2D g, int width, int height){
			g.setFont(new Font("Arial",Font.PLAIN,settings.getFontsize()));
			settings.getSkin().setListSize(width, height);
		  if (settings.getSkin().getListback()!=null) g.drawImage(settings.getSkin().getListback(), 0,0, null);
			else{
			  g.setColor(settings.getSkin().getListBackColor());
			  g.fillRect(0, 0, width, height);
			}
			FontMetrics fM=g.getFontMetrics();
			// The height is split into 11 units: the title band starts at unit 1, the folder name
			// at 3, the ENTER box at 5 and the CANCEL box at 8, each band 2 units tall.
			double unit=height/11.0;
			int textHeight=fM.getHeight();
			g.setColor(settings.getSkin().getListFrontColor());
			String t=settings.getLanguage().getPhrase("Select folder to search in");
			if (searching)t=settings.getLanguage().getPhrase("Searching...");
			int textWidth=(int)fM.getStringBounds(t, g).getWidth();
			int textx=(width-textWidth)/2;
			// Centres the text in its 2-unit band: with height 550, unit 50 and text height 20,
			// the title baseline is 50 + 15 + 20 = 85.
			int texty=(int)(unit+(2*unit-textHeight)/2+textHeight);
			g.drawString(t, textx, texty);
			t="<All>";
			if (sel>0)t="<"+genres.get(sel-1).getFilename()+">";
			textWidth=(int)fM.getStringBounds(t, g).getWidth();
			textx=(width-textWidth)/2;
			texty=(int)(3*unit+(2*unit-textHeight)/2+textHeight);
			g.drawString(t, textx, texty);
			textWidth=(int)fM.getStringBounds(settings.getLanguage().getPhrase("ENTER"), g).getWidth();
			textx=(width-textWidth)/2;
			texty=(int)(5*unit+(2*unit-textHeight)/2+textHeight);
			g.drawString(settings.getLanguage().getPhrase("ENTER"), textx, texty);
			textWidth=(int)fM.getStringBounds(settings.getLanguage().getPhrase("CANCEL"), g).getWidth();
			textx=(width-textWidth)/2;
			texty=(int)(8*unit+(2*unit-textHeight)/2+textHeight);
			g.drawString(settings.getLanguage().getPhrase("CANCEL"), textx, texty);
			g.drawRect(10, (int)(5*unit), width-20, (int)(2*unit));
			g.drawRect(10, (int)(8*unit), width-20, (int)(2*unit));
			g.setStroke(new BasicStroke(2));
			// The chosen box gets a thicker outline 3 pixels outside its border.
			if (selection) g.drawRect(7, (int)(5*unit)-3, width-14, (int)(2*unit)+6);
			if (!selection) g.drawRect(7, (int)(8*unit)-3, width-14, (int)(2*unit)+6);
			g.setStroke(new BasicStroke(1));
			String title=settings.getLanguage().getPhrase("Search").toUpperCase();
			int titleWidth=(int)fM.getStringBounds(title, g).getWidth();
			int entryHeight=fM.getHeight();
			settings.getSkin().setTopSize(width, width);
			if(settings.getSkin().getTop()!=null)g.drawImage(
				settings.getSkin().getTop(),
				0, 0,width,entryHeight,null
			);
			else{
				g.drawLine(0, entryHeight+2, width, entryHeight+2);
			}
			g.setColor(settings.getSkin().getTopFontColor());
			g.drawString(title, (width-titleWidth)/2, entryHeight-3);
		}
	}

	/**
	 * Runs one search off the UI thread and, when it finds anything, shows the results in the
	 * list.
	 */
	class SearchThread implements Runnable{
		private String s;

		public SearchThread(String s){
			this.s=s;
		}

		public void run(){
			// Set before the search so that key handlers ignore input meanwhile; it is cleared
			// after the try, so a caught exception still clears it.
			searching=true;
			try{
				rl.actionPerformed(null);
				if (gC.isAll()){
					searchlist=search(s);
				}
				else{
					searchlist=search(s,gC.getSelected().getF());
				}
				searchString=s;
				if (searchlist.size()>0){
					// curdir becomes the row still selected in the list, which is the search entry
					// that opened this flow, so updateList's search branch shows searchlist.
					curdir=list.get(lv.getSelectedEntry());
					BrowserEntry n=new BrowserEntry(null,"");
					n.setIndex(lv.getSelectedEntry());
					history.add(n);
					viewmode=VM_BROWSER;
					sms.disable();
					updateList(0);
				}
			}catch (Exception e){Main.log("SEARCH> "+e.getMessage());}
			searching=false;
		}
	}

	/**
	 * Case-insensitive filename order, used for playlists and search results.
	 */
	class EntryComparator implements Comparator<BrowserEntry>{
		public int compare(BrowserEntry o1, BrowserEntry o2) {
			return o1.getFilename().compareToIgnoreCase(o2.getFilename());
		}
	}

	/**
	 * Implements sortCriteria: 0 and 1 sort by name, 2 and 3 by total size, 4 and 5 by average
	 * modification time, odd values reverse the order, and any other value falls back to name
	 * ascending.
	 */
	class AdvEntryComparator implements Comparator<BrowserEntry>{
		private int criteria;


		public AdvEntryComparator(int criteria){
			this.criteria=criteria;
		}

		public void setCriteria(int criteria){
			this.criteria=criteria;
		}

		@Override
		public int compare(BrowserEntry o1, BrowserEntry o2) {
			if (criteria==0){
				return o1.getFilename().compareToIgnoreCase(o2.getFilename());
			}
			else if (criteria==1){
				return -(o1.getFilename().compareToIgnoreCase(o2.getFilename()));
			}
			else if (criteria==2){
				long s1=0;
				long s2=0;
				// The size is summed over all files of a merged entry.
				for (File f:o1.getF()){
					s1+=f.length();
				}
				for (File f:o2.getF()){
					s2+=f.length();
				}
				if(s1>s2)return 1;
				if(s1==s2)return 0;
				return -1;
			}
			else if (criteria==3){
				long s1=0;
				long s2=0;
				for (File f:o1.getF()){
					s1+=f.length();
				}
				for (File f:o2.getF()){
					s2+=f.length();
				}
				if(s1>s2)return -1;
				if(s1==s2)return 0;
				return 1;
			}
			else if (criteria==4){
				long s1=0;
				long s2=0;
				for (File f:o1.getF()){
					s1+=f.lastModified();
				}
				for (File f:o2.getF()){
					s2+=f.lastModified();
				}
				// The date is the mean of the files' times, so two folders modified at 1000 and
				// 3000 count as 2000.
				s1/=o1.getF().size();
				s2/=o2.getF().size();
				if(s1>s2)return 1;
				if(s1==s2)return 0;
				return -1;
			}
			else if (criteria==5){
				long s1=0;
				long s2=0;
				for (File f:o1.getF()){
					s1+=f.lastModified();
				}
				for (File f:o2.getF()){
					s2+=f.lastModified();
				}
				s1/=o1.getF().size();
				s2/=o2.getF().size();
				if(s1>s2)return -1;
				if(s1==s2)return 0;
				return 1;
			}
			else return o1.getFilename().compareToIgnoreCase(o2.getFilename());
		}
	}

	class UsageFavoritesComparator implements Comparator<RadioChannel>{
		@Override
		public int compare(RadioChannel o1, RadioChannel o2) {
			// Most used first; ties go to the most recent time, then to the name.
			if(o2.getUsage()==o1.getUsage()){
				if(o2.getTime()==o1.getTime())return o1.getName().compareToIgnoreCase(o2.getName());
				return Long.compare(o2.getTime(),o1.getTime());
			}
			else return o2.getUsage()-o1.getUsage();
		}
	}

	class TimeFavoritesComparator implements Comparator<RadioChannel>{
		@Override
		public int compare(RadioChannel o1, RadioChannel o2) {
			// Most recent first; ties go to the higher usage, then to the name.
			if(o2.getTime()==o1.getTime()){
				if(o2.getUsage()==o1.getUsage())return o1.getName().compareToIgnoreCase(o2.getName());
				return o2.getUsage()-o1.getUsage();
			}
			else return Long.compare(o2.getTime(),o1.getTime());
		}
	}

	public boolean hasBorder(){
		// Only the photo viewer decides whether a border is drawn; every other mode keeps it.
		if (viewmode == VM_PHOTO_VIEWER || viewmode == VM_PHOTO_VIEWER_FULL) return pv.hasBorder();
		return true;
	}
}
