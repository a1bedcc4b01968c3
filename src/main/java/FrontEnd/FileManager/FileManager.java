/*
 * Manages a file browser screen that lists root folders and, once the user descends, the merged
 * media contents of the readable directories behind the current entry. updateList runs on its own
 * thread and, under listLock, refills the shared list that the ListViewer draws, counting pending
 * listings in loading and reporting through the BrowserListener and repaint listener. pressRight
 * pushes a history entry holding the selected index and descends; pressLeft pops it and restores
 * that index. pressAdd marks files into copied, pressEnter hands them to a WatchCopyThread, which
 * runs one CopyThread per source and polls FileTools for progress that paintComponent draws.
 */
package FrontEnd.FileManager;

import BackEnd.MediaCenter.MediaExtension;
import BackEnd.SmcSettings;

import FrontEnd.Browser.BrowserEntry;
import FrontEnd.Browser.BrowserListener;
import FrontEnd.Browser.LoadListener;
import FrontEnd.Common;
import FrontEnd.ListViewer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.locks.ReentrantLock;

public class FileManager 
{
	/**
	 * The same list object is handed to the ListViewer in the constructor, so it is cleared and
	 * refilled in place; replacing it would leave the viewer showing the old list.
	 */
	private ArrayList<BrowserEntry>			list;	
	/**
	 * Each entry holds the files of the directory that was left and the index selected there; its
	 * size decides whether a finished listing sets VM_DIR or VM_MAIN.
	 */
	private ArrayList<BrowserEntry> 		history;  // previously displayed directories
	/**
	 * Root entries copied from the constructor argument, shown whenever curdir is null.
	 */
	private ArrayList<BrowserEntry> 		folders;  
	private final String 					seps 	  = "\\/"; // separators for filenames
	private BrowserEntry 					curdir;  // actual selected directory
	private BrowserListener 				bl;      // tells browser to wait
	/**
	 * Holds VM_MAIN, VM_DIR or VM_WAIT; getViewMode derives the copy modes from copying and copied
	 * instead of storing them here.
	 */
	private int 							viewmode; // main, dir, wait, copied?
	/**
	 * Raised by a listing that reads directories and by Loader, lowered when they end; while above
	 * zero the navigation keys are ignored and paintComponent turns on the waiting animation.
	 */
	private int                             loading;  // currently loading
	private static boolean                  showHiddenFiles;
	private SmcSettings 					settings;
	private ListViewer 						lv;  // list viewer
	private ActionListener                  rl;     // repaint listener
	/**
	 * sortCriteria/2 picks filename, size or date (0 to 2), and an even value sorts ascending, odd
	 * descending, as read by AdvEntryComparator and paintComponent.
	 */
	private int 							sortCriteria = 0;
	/**
	 * Files marked by pressAdd; a marked file found by a later listing gets setCopied on its
	 * entry.
	 */
	private ArrayList<File>                 copied;
	/**
	 * True while a WatchCopyThread runs; it blocks up, down, right and enter and makes pressRemove
	 * interrupt the copy.
	 */
	private boolean                         copying;
	/**
	 * Written by the watch thread from FileTools and drawn under the copy dialog.
	 */
	private String                          status;
	private String                          title;
	/**
	 * Read as a fraction of the progress bar: 0.5 on a 330-pixel-wide screen fills 0.5 * 302 = 151
	 * pixels.
	 */
	private double                          percent;
	private ReentrantLock                   listLock = new ReentrantLock(); // one listing at a time reads curdir and fills list

	// constants for different view modes
	public static final int VM_MAIN    = 0;
	public static final int VM_DIR     = 1;
	public static final int VM_WAIT    = 2;
	public static final int VM_COPIED  = 3;
	public static final int VM_COPYING = 4;
	public static final int VM_COPIED2 = 5;

	/**
	 * folders and list each get their own copy of entries, and the final updateList(0) starts a
	 * background listing that, with curdir null, refills list from folders and selects the first
	 * entry.
	 */
	public FileManager(ArrayList<BrowserEntry> entries, SmcSettings settings, BrowserListener bl, ActionListener rl)
	{
		// initialise values, defaults to returning no select item
		this.settings 	= settings;
		this.bl 		= bl;
		this.rl			= rl;
		this.history 	= new ArrayList<BrowserEntry>();
		this.loading = 0;
		
		folders = new ArrayList<BrowserEntry>();
		for (int x = 0; x < entries.size(); x++)
			folders.add(entries.get(x));
		
		curdir 		= null;

		// add root folders to list
		list = new ArrayList<BrowserEntry>();
		for (int x = 0; x < entries.size(); x++)
			list.add(entries.get(x));
		
		lv = new ListViewer("l", new int[]{0}, new int[]{0}, false, true, list, settings);
		
		viewmode 	= VM_MAIN;
		copied		= new ArrayList<File>();
		copying 	= false;
		
		updateList(0);
	}
	
	public static void setShowHiddenFiles(boolean s)
	{
		showHiddenFiles = s;
	}
	
	public static boolean getShowHiddenFiles()
	{
		return showHiddenFiles;
	}
	
	public BrowserEntry getCurDir()
	{
		return curdir;
	}
	
	// gets view mode
	public int getViewMode()
	{
		// A running copy outranks marks; with marks, VM_MAIN maps to VM_COPIED2 and any other mode
		// to VM_COPIED, so marks in a directory give 3.
		if (copying)
			return VM_COPYING;
		
		if (!copied.isEmpty())						
			if (viewmode == VM_MAIN) // at root level
				return VM_COPIED2;
			else
				return VM_COPIED;
			
		return viewmode;
	}
	
	public void updateList()
	{
		// Relisting keeps the viewer's current selection index.
		updateList(lv.getSelectedEntry());
	}
	
	public BrowserEntry getSelectedEntry()
	{
		// An empty list yields null instead of indexing past its end.
		if (list.size() == 0) return null;
		return list.get(lv.getSelectedEntry());
	}
		
	public String getSelectedValue()
	{
		if (list.size() == 0) return null;
		return list.get(lv.getSelectedEntry()).getFilename();
		
	}
	// true if a file is selected instead of a directory
	public boolean isFileSelected()
	{
		// An entry without a File list counts as not a file, and only its first File is tested.
		if (list.get(lv.getSelectedEntry()).getF() == null) return false;
		return list.get(lv.getSelectedEntry()).getF().get(0).isFile();
	}
		
	// refresh list
	public void updateList(final int s)
	{
		final int sel = s;
		
		// Each call starts a new thread and returns at once; the result becomes visible only
		// through bl.listUpdate and the repaint at the end of run.
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				listLock.lock();
				try
				{
					String dirprefix = "+ ";
					// Directory names get a "+ " prefix only when the skin has no icon at index 0.
					if (settings.getSkin().getIcon(0) != null)
						dirprefix = "";
					
					if (curdir == null) // if root -> main directory struct
					{    
	
						list.clear();
	
						for (int x = 0; x < folders.size(); x++)
								list.add(folders.get(x));
	
					    lv.setSelectedEntry(sel);
					}
					else
					 if (curdir.getF() != null)
				    {	
						 boolean access = false;  // any read access?
						 // At least one readable directory must back curdir; otherwise list is
						 // left as it was.
						 for (int x = 0; x < curdir.getF().size() && !access; x++)
							if (curdir.getF().get(x).isDirectory() && curdir.getF().get(x).canRead())
							access = true;
						 
						 if (access)
						 { 	

							// The wait mode is set and a repaint requested before the possibly
							// slow directory reads.
							loading++; // waiting required

							viewmode = VM_WAIT;
							bl.updateHelp();
							rl.actionPerformed(null);
	
							ArrayList<BrowserEntry> dirs  = new ArrayList<BrowserEntry>();
							ArrayList<BrowserEntry> files = new ArrayList<BrowserEntry>();
							
							// list all files -> one file selected / all folders with same names displayed
							for (int d = 0; d < curdir.getF().size(); d++)
							  if (curdir.getF().get(d).isDirectory() && curdir.getF().get(d).canRead())
							  {
									File[] fs = curdir.getF().get(d).listFiles();
									if (fs == null) continue; // the folder could not be listed
							
									for (int x = 0; x < fs.length; x++)
									 if (!fs[x].isHidden() || showHiddenFiles)
									 {
										if (fs[x].isDirectory())
										{
											// if entry already exists add f to the existing one
											boolean nE = true; // not yet existing
	
											for (int y = 0; y < dirs.size(); y++)
											{
												if (dirs.get(y).hasFilename(fs[x].getName()))
												{
	
													dirs.get(y).getF().add(fs[x]);
													// Moving y to the end stops the search at the first
													// entry with that name.
													y = dirs.size();
													nE = false;
												}
											}
	
											// not existing -> add new
											if (nE)
											{
												BrowserEntry ne = new BrowserEntry(fs[x], dirprefix + fs[x].getName());
												if (copied.contains(fs[x])) ne.setCopied();
												dirs.add(ne);
											}
										}
										else // file
										if (MediaExtension.isAudioFile(fs[x].getName()) ||
										    MediaExtension.isVideoFile(fs[x].getName()) ||
										    MediaExtension.isImageFile(fs[x].getName()) ||
										    MediaExtension.isAuxFile  (fs[x].getName()))
										{
											BrowserEntry ne = new BrowserEntry(fs[x], fs[x].getName());
											if (copied.contains(fs[x])) ne.setCopied();
											ne.setFileManager();
											files.add(ne);
										}
									 }
							  }
	
							
							// sort directory and file lists
							Collections.sort(dirs,  new AdvEntryComparator(sortCriteria));
							Collections.sort(files, new AdvEntryComparator(sortCriteria));
							
							// add folder and file lists to overall list
							list.clear();
							for (int x = 0; x < dirs.size();  x++) list.add(dirs.get(x));  
							for (int x = 0; x < files.size(); x++) list.add(files.get(x)); 
							
							lv.setSelectedEntry(sel);
							
						 }
					 }
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}	
				// The lock is released before the callbacks, so bl and rl run outside it.
				listLock.unlock();
				
				// now loading is finished
				bl.listUpdate();
				
				// The mode is reset from history even when no directory was read and loading was
				// never raised.
				loading--;
				if (history.size() > 0)
					viewmode = VM_DIR;
				else
					viewmode = VM_MAIN;
				bl.updateHelp();
				
				// refresh display
				if (rl != null)
				  rl.actionPerformed(null);
	
			}
		}).start();			
	}

	/**
	 * Takes its own copy of the sources because pressEnter clears copied right after starting this
	 * thread.
	 */
	class WatchCopyThread extends Thread
	{
		private File dst;
		private ArrayList<File> src;
		
		public WatchCopyThread(ArrayList<File> srcs, File dst)
		{
			this.dst = dst;
			this.src = new ArrayList<File>();
			for (int x = 0; x < srcs.size(); x++)
				src.add(srcs.get(x));
		}
		
		@Override
		public void run()
		{
			copying = true;
		 	int x = 0;
			try
			{
				for (x = 0; x < src.size(); x++)
				{
					title = (x + 1) + " " + settings.getLanguage().getPhrase("of") + " " + src.size();
					// An interrupt before the next source ends the thread here, skipping the final
					// updateHelp and updateList.
					if (FileTools.isInterrupted()) {copying = false; return;}
					// A source that is neither directory nor file, such as one deleted after
					// marking, gets a message and is skipped.
					if (!src.get(x).isDirectory() && !src.get(x).isFile())
						bl.setMessage(settings.getLanguage().getPhrase("Can't copy file"));
					else 
					{
						bl.updateHelp();
						try 
						{
							CopyThread ct = new CopyThread(src.get(x), dst);
							ct.start();
							
							// Progress is sampled every 100 ms until the copy ends or FileTools
							// reports an interrupt, and each sample triggers a repaint.
							while (!FileTools.isInterrupted() && !ct.isDone())
							{
								try
								{
									Thread.sleep(100);
								}
								catch (Exception st) {};
								status = FileTools.getStatus();
								percent = FileTools.getPercentage();
								rl.actionPerformed(null);
							}
							// A failed source only produces a message; the loop goes on with the
							// next one.
							if (ct.isError())
								bl.setMessage(settings.getLanguage().getPhrase("Error copying file"));
							 
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						} 
						bl.updateHelp();
					}

				}
					
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			copying = false;
			bl.updateHelp();
			// Relisting afterwards shows the copied files in the target directory.
			updateList();
		}
	}
	
	class CopyThread extends Thread
	{
		private File src, dst;
		/**
		 * done is volatile so the watching thread's polling loop sees it set from this thread.
		 */
		private volatile boolean done  = false;
		private boolean error = false;
		
		CopyThread(File src, File dst)
		{
			this.src = src;
			this.dst = dst;
			this.done = false;
			this.error = false;
		}
		
		@Override
		public void run()
		{
			done  = false;
			error = false;
			// The copy result is inverted into error; a source that is neither directory nor file
			// leaves error false.
			if (src.isDirectory()) error = !FileTools.copyDirectory(src, dst, 4096);
			else
			if (src.isFile())      error = !FileTools.copyFile(src, dst, 4096);
			
			done = true;
		}
		
		public boolean isDone()
		{
			return done;
		}
		
		public boolean isError()
		{
			return error;
		}
	}
	
	// returns the name from a string by returning everything after the last seperator
	private String getName(String name)
	{
		// "a/b\\c.mp3" has its last separator at index 3 and yields "c.mp3"; with none, lastsep
		// stays -1 and the whole string is returned.
		int lastsep = -1;
		for (int x = 0; x < name.length(); x++)
		  if (seps.indexOf(name.charAt(x)) >= 0)
			  lastsep = x;
		
		return name.substring(lastsep + 1);
	}
	
	////////////////////
	/// user actions ///
	////////////////////
	
	public void pressDown()
	{
		// Navigation is ignored while a listing or a copy is running.
		if (loading > 0 || copying) return;
		
		lv.pressDown();
        rl.actionPerformed(null);
	}

	public void pressUp()
	{
		if (loading > 0 || copying) return;

		
		lv.pressUp();
        rl.actionPerformed(null);

	}
	
	public void pressRight()
	{
		if (loading > 0 || copying || list.size() == 0) return;
		// Only entries whose ID is 0 can be entered.
		if (list.get(lv.getSelectedEntry()).getID() == 0)
		{	
			ArrayList<File> select = list.get(lv.getSelectedEntry()).getF();

			boolean access = false;
			boolean file   = false;
			File sel = null;
			
			// check which data is beeing displayed
			for (int x = 0; x < select.size() && !access; x++)
				if (select.get(x).isDirectory() && select.get(x).canRead())
				{
					access = true;
					sel    = select.get(x);
				}
				else
				if (select.get(x).isFile() && select.get(x).canRead())
				{
					file   = true;
					sel    = select.get(x);
				}
				
			if (access)
			{
				// The history entry keeps the files of the directory being left plus the selected
				// index, so pressLeft can relist it and restore the position; at root level a
				// placeholder is pushed.
				if (curdir != null)
				{ 
					// add directory to directory history
					BrowserEntry n = new BrowserEntry(sel.getName(), curdir.getF());
					n.setIndex(lv.getSelectedEntry());
					history.add(n);
				}
				else
				{
					// add root folder to history
					BrowserEntry n = new BrowserEntry(null, "");
					n.setIndex(lv.getSelectedEntry());
					history.add(n);
				}
				
				// set curdir to selected directory, list it
				curdir = list.get(lv.getSelectedEntry());
				updateList(0);
		    }
		}
	}

	public void pressLeft()
	{
		// Pending loads are counted down to zero through Loader, so going back works even during a
		// listing.
		if (loading > 0) 
		{
			while (loading > 0)
				new Loader().setLoading(false);
			bl.updateHelp();
		}
		
		if (history.size() > 0)
		{
			// set curdir as history top
			curdir = history.get(history.size() - 1);
			// remove history top
			history.remove(history.size() - 1);
			
			int in = curdir.getIndex();

			// if history empty reset curf 
			if (history.size() == 0)
			{
				curdir = null;
				viewmode = VM_MAIN;
			}
			
			// list
			updateList(in);
		}
	}
	
	public void pressPgUp()
	{
		// Paging is blocked only by loading, not by a copy.
		if (loading > 0) return;

			
		lv.pressPgUp();
        rl.actionPerformed(null);

	}

	public void pressPgDown()
	{
		if (loading > 0) return;

		
		lv.pressPgDown();
        rl.actionPerformed(null);

	}
	
	public void pressRemove()
	{
		
		// During a copy this only raises the interrupt flag, which the watch thread polls;
		// otherwise it drops all marks.
		if (copying)
		{
			FileTools.setInterrupted(true);
			rl.actionPerformed(null);
		}
		else
		if (!copied.isEmpty()) 
		{
			copied.clear();
			updateList();
			rl.actionPerformed(null);
			bl.updateHelp();
		}
	}

	
	public void pressNumber(int n)
	{
		if (loading > 0) return;

		
		if (n < 1 || n > 3) return;
		
		// Keys 1 to 3 pick a column and a second press toggles direction: from 2 (size ascending),
		// key 2 gives 3 (size descending) and key 3 gives 4 (date ascending).
		if (sortCriteria/2 == n-1)
		{
			if ((sortCriteria % 2) == 0)
				sortCriteria++;
			else
				sortCriteria--;
		}
		else
		{
			sortCriteria = (n - 1) * 2;
		}
		
		updateList();
	}
	
	/////////////////////////////////////
	////// enter copy or select mode ////
	/////////////////////////////////////
	public void pressAdd()
	{
		// Tests the stored viewmode, so marking works only inside a directory and not at root or
		// while waiting.
		if (viewmode == VM_DIR)
		{	
			BrowserEntry be = getSelectedEntry();
			
			if (be == null || be.getF() == null ||
				be.getF().size() < 1)
			bl.setMessage(settings.getLanguage().getPhrase("Can't copy file"));
			else
			if (!be.getF().get(0).canRead() || !be.getF().get(0).exists())
			bl.setMessage(settings.getLanguage().getPhrase("File not readable"));
			else
			{
				// Toggles the mark on the entry's first File; other merged directories of that
				// name are not marked.
				if (!copied.contains(be.getF().get(0)))
					copied.add(be.getF().get(0));
				else
					copied.remove(be.getF().get(0));
				
				updateList();
				bl.updateHelp();
				rl.actionPerformed(null);
			}
		}
	}
	
	/////////////////////////////////////
	////// enter copy or select mode ////
	/////////////////////////////////////
	public void pressEnter()
	{
		if (loading > 0 || copying) return;

		
		// copy marked files to the selected target
		if (!copied.isEmpty())
		{
			// The interrupt flag is cleared first so an earlier cancel does not stop this copy at
			// once.
			FileTools.setInterrupted(false);
			BrowserEntry be = getSelectedEntry();
			
			if (be == null || be.getF() == null ||
				be.getF().size() < 1)
				bl.setMessage(settings.getLanguage().getPhrase("Target not found"));
			else 
			if (!be.getF().get(0).canWrite() || !be.getF().get(0).exists())
				bl.setMessage(settings.getLanguage().getPhrase("Target not writable"));
			else 
			{
				// The target is the selected entry's first File, which must exist and be writable.
				File target = be.getF().get(0);		
				
				new WatchCopyThread(copied, target).start();
				copied.clear();
				bl.updateHelp();
			}
		}
	}
	
	///////////
	/// gui ///
	///////////
	
	public void paintComponent(Graphics g, int width, int height)
	{	
		Graphics2D g2 = (Graphics2D) g;
		g2.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
		FontMetrics fM = g2.getFontMetrics();
		int entryHeight = fM.getHeight();

		// draw top window element
		Common.drawBackGround(g2, settings, width, height, settings.getLanguage().getPhrase("FILE MANAGER"));
		
		g2.setColor(settings.getSkin().getListFrontColor());
		
		// display current dir
		String dir = "";
		
		// The header shows the path of curdir's first File, or the Root phrase at root level.
		if (curdir != null &&
			curdir.getF() != null && curdir.getF().get(0) != null)
		dir = curdir.getF().get(0).getPath();
		else dir = settings.getLanguage().getPhrase("Root");
		
		// crop name if too long
		boolean crop = false;
		
		String sort = "";
		// "/\\ " marks ascending order and "\\/ " descending, followed by the column name.
		if (sortCriteria % 2 == 0) sort = "/\\ ";
		else 					   sort = "\\/ ";
		
		if (sortCriteria/2 == 0) sort += settings.getLanguage().getPhrase("Filename");
		else
		if (sortCriteria/2 == 1) sort += settings.getLanguage().getPhrase("Filesize"); 
		else
		if (sortCriteria/2 == 2) sort += settings.getLanguage().getPhrase("Date"); 
		
		int sortwidth = (int) fM.getStringBounds(sort, g).getWidth(); 
		
		// The path is cut from the left one character at a time until it fits; with width 400 and
		// sort text 80 pixels wide it must fit in 280 pixels, then "..." is prepended.
		while (fM.getStringBounds(dir, g).getWidth() > (width - 40 - sortwidth))
		{ 
		  dir = dir.substring(1);
		  crop = true;
		}
			
		if (crop) dir = "..." + dir;
		
		g2.drawString(dir, 5, 2 * entryHeight);
		
		g2.drawString(sort, width - 30 - sortwidth, 2 * entryHeight);
				
		
		// The list is drawn below the header row, whose border line sits one pixel above it.
		lv.paint(g, 0, 2 * entryHeight + 3, width, height - 2 * entryHeight - 3);

		// draw border
		g2.setColor(settings.getSkin().getListFrontColor());
		g2.drawLine(0, 2 * entryHeight + 2, width, 2 * entryHeight + 2);
	
		settings.getSkin().setTopSize(width, entryHeight);
		
		// waiting animation
		if (loading < 0) loading = 0;
		if (loading > 0)
			bl.setWaiting(true);
		
		else
			bl.setWaiting(false);
		
		if (copying)
		{
			// The dialog is centred vertically: with height 480 and entryHeight 20, by is (480 -
			// 40 - 10) / 2 = 215.
			int by = (height - 2 * entryHeight - 10) / 2;
			
			g2.setColor(Color.BLACK);
			g2.fillRect(15, by - 5, width - 30,     2 * entryHeight + 20);
			g2.setColor(Color.WHITE);
			g2.drawRect(15, by - 5, width - 30,     2 * entryHeight + 20);
			
			String st = status == null ? "" : status;
			int tw = (int) fM.getStringBounds(st, g2).getWidth();
			int tx = 15 + (width - 30 - tw) / 2;

			g2.drawString(st, tx, by + 2 * entryHeight + 10);
			
			st = settings.getLanguage().getPhrase("Copying") + " " + title + "...";
			tw = (int) fM.getStringBounds(st, g2).getWidth();
			tx = 15 + (width - 30 - tw) / 2;
			
			g2.drawString(st, tx, by + entryHeight + 5);

			g2.setColor(Color.BLACK);
			g2.fillRect(15, by + 2 * entryHeight + 20, width - 30, 10);
			g2.setColor(Color.WHITE);
			g2.fillRect(16, by + 2 * entryHeight + 21, (int) Math.round(percent * (width - 28)), 8);
		}
		else
		if (copied.size() > 0)
		{
			// With marks and no copy running, a box at the bottom right shows how many files are
			// marked.
			String st = settings.getLanguage().getPhrase("Copied: ") + copied.size();
			int tw = (int) fM.getStringBounds(st, g2).getWidth();
			
			g2.setColor(Color.BLACK);
			g2.fillRect(width - 30 - tw - 10, height - entryHeight - 5, tw + 20, entryHeight + 5);
			g2.setColor(Color.WHITE);
			g2.drawRect(width - 30 - tw - 10, height - entryHeight - 5, tw + 20, entryHeight + 5);
			g2.drawString(st, width - 35 - tw, height - 5);			
		}
	}
	
	public String[] getStringList()
	{
		// Only main and directory modes expose the viewer's strings; in wait mode an empty array
		// is returned.
		switch (viewmode)
		{
		    case VM_MAIN:  return lv.getStringList();
		    case VM_DIR:   return lv.getStringList();
	 default: return new String[0];
		}
	}
	
	public int getSelectedListEntry()
	{
		// Outside main and directory modes the selection is reported as 0.
		switch (viewmode)
		{
		    case VM_MAIN:  return lv.getSelectedEntry();
		    case VM_DIR:   return lv.getSelectedEntry();
	 default: return 0;
		}
	}
	
	// splits a string at the given character
	private String[] splitString(String s, char c)
	{
		// "a, b,c" split at ',' gives "a", "b", "c": each piece runs from after the previous
		// separator, is trimmed, and the last piece is taken at the final character; an empty
		// string gives an empty array.
		ArrayList<String> searches = new ArrayList<String>();
		int lastspace = -1;
		
		// split search phrase by c
		for (int x = 0; x < s.length(); x++)
		{
			  if (s.charAt(x) == c || x == s.length() - 1) 
			  {  					
			     if (x == s.length() - 1) searches.add(s.substring(lastspace + 1).trim());
			     else            		  searches.add(s.substring(lastspace + 1, x).trim());
				 lastspace = x;
			  }
		}

		return searches.toArray(new String[0]);
	}
	
	// workaround to compare different file lists
	class LFile
	{
		private File f;
		
		public LFile(File f)
		{
			this.f = f;
		}
		
		public File getF()
		{
			return f;
		}
		
		public boolean equals(Object e)
		{
			if (!(e instanceof LFile)) return false;
				
			// Two LFile objects are equal when their File paths match as strings.
			return (f.getPath().compareTo(((LFile) e).getF().getPath()) == 0);
		}
	}
	
	class Loader implements LoadListener
	{
		public void setLoading(boolean l)
		{
			// A negative count is reset to zero before the change, then waiting is shown while the
			// count stays above zero.
			if (loading < 0) loading = 0;
			if (l) loading++;
			else   loading--;
			if (loading > 0)
				bl.setWaiting(true);
			else
				bl.setWaiting(false);
		}
	}
	
	class RepaintListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Forwards every event to rl with a null event.
			rl.actionPerformed(null);
		}
	}

	class EntryComparator implements Comparator<BrowserEntry>
	{
		public int compare(BrowserEntry o1, BrowserEntry o2)
		{
			// Orders entries by filename, ignoring case.
			return o1.getFilename().compareToIgnoreCase(o2.getFilename());
		}
	}
	
	class AdvEntryComparator implements Comparator<BrowserEntry>
	{
		private int criteria;
		
		public AdvEntryComparator(int criteria)
		{
			this.criteria = criteria;
		}
		
		public void setCriteria(int criteria)
		{
			this.criteria = criteria;
		}
		
		public int compare(BrowserEntry o1, BrowserEntry o2)
		{
			if (criteria == 0) // filename up
			{
			  return o1.getFilename().compareToIgnoreCase(o2.getFilename());
			}
			else
			if (criteria == 1) // filename down
			{
			  return -o1.getFilename().compareToIgnoreCase(o2.getFilename());
			}
			else
			if (criteria == 2) // filesize up
			{
				long s1 = 0;
				long s2 = 0;
				
				// A merged entry's size is the sum of the lengths of all its Files.
				for (File f: o1.getF())
					s1 += f.length();
				
				for (File f: o2.getF())
					s2 += f.length();
				
				if (s1 > s2) return 1;
				if (s1 == s2) return 0;
				else return -1;
			}
			else
			if (criteria == 3) // filesize down
			{
				long s1 = 0;
				long s2 = 0;
				
				for (File f: o1.getF())
					s1 += f.length();
				
				for (File f: o2.getF())
					s2 += f.length();
				
				if (s1 > s2) return -1;
				if (s1 == s2) return 0;
				else return 1;
			}
			else
			if (criteria == 4) // date up
			{
				long s1 = 0;
				long s2 = 0;
				
				// A merged entry's date is the mean of its Files' modification times, so files
				// changed at 1000 and 3000 ms count as 2000.
				for (File f: o1.getF())
					s1 += f.lastModified();
				
				for (File f: o2.getF())
					s2 += f.lastModified();
				
				s1 = s1/o1.getF().size();
				s2 = s2/o2.getF().size();
				
				if (s1 > s2) return 1;
				if (s1 == s2) return 0;
				else return -1;
			}
			else
			if (criteria == 5) // date down
			{
				long s1 = 0;
				long s2 = 0;
				
				for (File f: o1.getF())
					s1 += f.lastModified();
				
				for (File f: o2.getF())
					s2 += f.lastModified();
				
				s1 = s1/o1.getF().size();
				s2 = s2/o2.getF().size();
				
				if (s1 > s2) return -1;
				if (s1 == s2) return 0;
				else return 1;
			}
			
			// Any criteria outside 0 to 5 falls back to filename ascending.
			return o1.getFilename().compareToIgnoreCase(o2.getFilename());
		}
	}
}
