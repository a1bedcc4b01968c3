/*
 * Searches lyrics for the current track title through JSing365 and shows them in a ListViewer,
 * either as the wrapped lyrics of one hit or as a list of hit titles to pick from. Track, info and
 * stream notices each start a thread that runs nTrack, which a ReentrantLock keeps in order with
 * stop(). Both rebuild the shared list and res fields and then call the repaint listener. The
 * viewing flag separates lyric view (true) from the pick view (false): setTime scrolls only
 * lyrics, and pressAction acts only in the pick view.
 */
package FrontEnd.AutoLyrics;

import BackEnd.SmcSettings;

import FrontEnd.Common;
import FrontEnd.ListViewer;
import FrontEnd.SmcWM.ModuleComponent;

import RalneVan.JSing365.JSing365;
import RalneVan.JSing365.JSing365Entry;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JComponent;

/**
 * Viewer that hold all results from one search query
 */

public class AutoLyricsViewer extends JComponent implements TrackListener, ModuleComponent{

    private ListViewer lv;
    /**
     * Rows handed to the ListViewer: a title or header row, a blank row, then lyric lines or hit
     * titles. These two leading rows are why setTime starts counting at row 2 and pressA subtracts
     * 2.
     */
    private ArrayList<String> list;
    private SmcSettings settings;
    /**
     * True while lyrics or a status message are shown, and false while a list of hits waits for a
     * pick.
     */
    private boolean viewing;
    private boolean visible;
    private boolean newTrack;
    /**
     * Wrap width for splitString, copied from the ListViewer whenever it reports a positive value,
     * and 50 until then.
     */
    private int maxLetters=50;

    private ArrayList<JSing365Entry> res;

    private String title;
    /**
     * Title of the last search that ran, so a repeated nTrack for it returns early. It is set to
     * null wherever a new search must be allowed.
     */
    private String loadedtitle;
    private boolean stream;
    private boolean autoscroll;

    private long duration;
    /**
     * Total characters of the wrapped lyric lines, the scale that setTime maps playback time onto.
     */
    private long length;

    private ActionListener rl;

    private ReentrantLock lock;


    /**
     * inits a Viewer with the given settings
     *
     * @param settings
     */
    public AutoLyricsViewer(SmcSettings settings) {
        this.settings = settings;
        list = new ArrayList<String>();
        list.add(settings.getLanguage().getPhrase("No lyrics found"));
        viewing=true;
        visible=false;
        length=0;
        lv = new ListViewer("c", new int[]{0}, new int[]{0}, false, false, list, settings);

        lock = new ReentrantLock();
    }

    @Override
    public void newTrack(String t) {
        if(t.trim().isEmpty())return;
        stream=false;
        autoscroll=true;
        // The search blocks, so it runs off the caller's thread, and nTrack's lock keeps
        // overlapping runs in order.
        new Thread(new Runnable() {
            public void run() {
                nTrack(t);
            }
        }).start();
    }

    public void newInfo(String t) {
        if(t.trim().isEmpty())return;
        // Unlike newTrack and newStream, this leaves stream and autoscroll unchanged; loadLyrics
        // uses it to repeat a search.
        new Thread(new Runnable() {
            public void run() {
                nTrack(t);
            }
        }).start();
    }

    @Override
    public void newStream(String t) {
        if(t.trim().isEmpty())return;
        stream=true;
        autoscroll=false;
        new Thread(new Runnable() {
            public void run() {
                nTrack(t);
            }
        }).start();
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible=visible;
    }

    public void nTrack(String title){
        lock.lock();
        try {
            newTrack = true;
            if (lv.getMaxLetters() > 0) {
                maxLetters = lv.getMaxLetters();
            }

            this.title = title;

            // While hidden, nothing is fetched; the old results and loadedtitle are cleared so
            // loadLyrics() can fetch again once the viewer is shown.
            if (!visible) {
                if (list != null) {
                    list.clear();
                }
                if (res != null) {
                    res.clear();
                }
                loadedtitle = null;
                lock.unlock();
                return;
            }
            // A repeated notice for the title already loaded keeps the shown results and does not
            // search again.
            if (loadedtitle != null && title != null && loadedtitle.compareTo(title) == 0) {
                lock.unlock();
                return;
            }
            loadedtitle = title;


            list.clear();
            list.add(settings.getLanguage().getPhrase("LOADING"));
            rl.actionPerformed(null);
            res = new JSing365(title).getResults();
            // A single hit is loaded and shown as lyrics at once, and several hits become a pick
            // list for pressA.
            if (res.size() == 1) {
                JSing365Entry e = res.get(0);
                e.loadLyrics();
                list.clear();
                if (e.getLyrics() != null && e.getLyrics().length() > 0) {
                    ArrayList<String> lyrics = splitString(e.getLyrics(), maxLetters - 2);
                    list.add(e.getTitle());
                    list.add(" ");
                    length = 0;
                    for (int x = 0; x < lyrics.size(); x++) {
                        list.add(lyrics.get(x));
                        length = length + lyrics.get(x).length();
                    }
                    viewing = true;
                    rl.actionPerformed(null);
                    lock.unlock();
                    return;
                }
                // Lyrics that failed to load leave the list empty and the title open to a new search.
                loadedtitle = null;
            } else if (res.size() > 1) {
                list.clear();
                list.add(settings.getLanguage().getPhrase("Searched for") + " " + title);
                list.add(" ");
                for (int x = 0; x < res.size(); x++) {
                    list.add(res.get(x).getTitle());
                }
            }

            if (res.size() == 0) {
                list.clear();
                list.add(settings.getLanguage().getPhrase("No lyrics found"));
                // A failed search also ends here, so loadLyrics() may search the title again.
                loadedtitle = null;
            }

            viewing = false;
            rl.actionPerformed(null);
        }catch(Exception ex){
            ex.printStackTrace();
            // A load that throws leaves nothing loaded, so the same title is searched again.
            loadedtitle = null;
        }
    lock.unlock();
    }

    @Override
    public void stop() {
        lock.lock();
        try {
            duration = 0;
            autoscroll = false;
            loadedtitle = null;
            // Before the first search res is null, so only the flags are reset.
            if (res == null || list == null) {
                lock.unlock();
                return;
            }

            list.clear();
            res.clear();
            list.add(settings.getLanguage().getPhrase("No lyrics found"));
            viewing = true;
            rl.actionPerformed(null);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        lock.unlock();
    }

    @Override
    public void setTime(long v) {
       // Only lyric view of a non-stream track, with autoscroll on and text loaded, moves the
       // selection.
       if(stream||!autoscroll||!viewing||length==0)return;
       // Returns when the time is past the known duration or no duration is known yet (0 after
       // stop()), which keeps the division below from dividing by zero.
       if(duration<v||duration<=0)return;
        int oldpos=lv.getSelectedEntry();

        // Example: with length 30, duration 100 and v 50, p is 2+15=17. With lyric lines of 10
        // letters, the loop sums 10, then 20, and stops at pos 4; pos-- then selects row 3, the
        // second lyric line.
        long p=2+(int)(length*v/duration);


        int pos=2;
        for(int s=0;s<p && pos<list.size();pos++){
            s=s+list.get(pos).length();
        }
        pos--;
        if(pos>=list.size())pos=list.size()-1;
        if(pos<0)pos=0;


       lv.setSelectedEntry(pos);
       if(pos!=oldpos)rl.actionPerformed(null);

    }

    @Override
    public void setDuration(long v) {
        this.duration=v;
    }

    public void loadLyrics(){
        // Fetches again only when nothing is held. nTrack leaves loadedtitle null in those cases,
        // so the same title passes its early-return check.
        if(res == null || list == null || res.size()==0 || list.size()==0 ) {
            if(title!=null && title.length()>0)newInfo(title);
        }
    }

    @Override
    public void pressUp() {
        lv.pressUp();
        // Manual scrolling in lyric view stops the time-driven scrolling; pressRight turns it back
        // on for tracks that are not streams.
        if(viewing)autoscroll=false;
        rl.actionPerformed(null);
    }

    @Override
    public void pressDown() {
        lv.pressDown();
        if(viewing)autoscroll=false;
        rl.actionPerformed(null);
    }

    @Override
    public void pressPgUp() {
        lv.pressPgUp();
        if(viewing)autoscroll=false;
        rl.actionPerformed(null);
    }

    @Override
    public void pressPgDown() {
        lv.pressPgDown();
        if(viewing)autoscroll=false;
        rl.actionPerformed(null);
    }

    @Override
    public void pressRight() {
        if(!stream)autoscroll=true;
        rl.actionPerformed(null);
    }

    @Override
    public void pressLeft() {

    }

    @Override
    public void pressEnter() {
       pressAction();
    }

    @Override
    public void pressNumber(int n) {

    }

    public void pressAction(){
       // In lyric view Enter does nothing.
       if(viewing)return;
        new Thread(new Runnable() {
            public void run() {
                pressA();
            }
        }).start();
    }

    private void pressA(){
        if(lv.getMaxLetters()>0)maxLetters=lv.getMaxLetters();
        if(viewing)return;
        if(res.size()>0) {
            list.clear();
            list.add(settings.getLanguage().getPhrase("LOADING"));
            rl.actionPerformed(null);
            // Rows 0 and 1 are the header and the blank row, so the list row minus 2 indexes res.
            // A selection on either of those rows picks the first hit.
            int s = lv.getSelectedEntry() - 2;
            if (s < 0) s = 0;
            JSing365Entry e = res.get(s);
            e.loadLyrics();
            list.clear();
            // If no lyrics arrive, the list is left empty and viewing stays false.
            if (e.getLyrics() != null && e.getLyrics().length() > 0) {
                ArrayList<String> lyrics = splitString(e.getLyrics(), maxLetters - 2);
                list.add(e.getTitle());
                list.add(" ");
                length=0;
                for (int x = 0; x < lyrics.size(); x++) {
                    list.add(lyrics.get(x));
                    length=length+lyrics.get(x).length();
                }
                viewing = true;
                rl.actionPerformed(null);
                return;
            }
        }
    }



    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        int width=this.getWidth();
        int height=this.getHeight();
        g2.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
        FontMetrics fM = g2.getFontMetrics();
        int entryHeight=fM.getHeight();
        Common.drawBackGround(g2,settings, width, height, settings.getLanguage().getPhrase("LYRICS RESULTS"));


        g2.setColor(settings.getSkin().getListFrontColor());
        // The list starts below the header row and ends 10 pixels above the bottom edge, where
        // AUTO is drawn.
        if(lv!=null)lv.paint(g2,0,entryHeight+3,width,height-entryHeight-13);

        if(autoscroll&&!stream&&viewing) {
            String s = "AUTO";
            int sWidth = (int)fM.getStringBounds(s, g2).getWidth();
            g2.setColor(settings.getSkin().getListFrontColor());
            g2.drawString(s,width-sWidth-10,height-5);
        }
    }

    /**
     * Returns the length of the first run of 'b' characters whose drawn width at the settings font
     * size reaches width.
     */
    private int getMaxStringLength(Graphics g2,int width){
        String t="b";
        g2.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
        FontMetrics fM = g2.getFontMetrics();
        while(fM.getStringBounds(t,g2).getWidth()<width){
            t=t+"b";
        }
        return t.length();
    }

    /**
     * Splits on newlines, keeping empty lines, then wraps lines longer than maxLetters at the last
     * space, or hard-cuts a line that has no space. Text after the last newline is the last line.
     */
    private ArrayList<String> splitString(String s,int maxLetters){
        ArrayList<String> out=new ArrayList<String>();
        int lastSpace=0;
        int lastBreak=0;
        for(int x=0;x<s.length();x++){

            // Each newline closes a row, so consecutive newlines give empty rows, and a newline at
            // the very end stops the scan.
            while(s.charAt(x)=='\n'){
                out.add(s.substring(lastBreak,x));
                lastBreak=x+1;
                // Moves on to the character after the newline, which may be a newline again.
                x=x+1;
                if(x>=s.length())return out;
            }

            if(s.charAt(x)==' ')lastSpace=x;
            // Example with maxLetters 5 on "ab cdef gh": at x=6 it cuts "ab" at the space at 2,
            // and at x=9 it cuts "cdef" at the space at 7. The tail "gh" is added after the loop.
            if(x-lastBreak>maxLetters){
                if(lastSpace<lastBreak) {
                    out.add(s.substring(lastBreak, x));
                    lastBreak = x;
                }
                else{
                    out.add(s.substring(lastBreak,lastSpace));
                    lastBreak=lastSpace+1;
                }

            }
        }
        if(lastBreak<s.length())out.add(s.substring(lastBreak));
        return out;
    }

   @Override
    public void addRepaintListener(ActionListener rl) {
        // nTrack, stop, setTime, pressA and the key handlers call this without a null check, so it
        // must be set before any of them run.
        this.rl=rl;
    }

    @Override
    public boolean hasBorder(){return true;}
}
