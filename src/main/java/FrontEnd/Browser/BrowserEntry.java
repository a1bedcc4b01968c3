/*
 * Represents one row of the file browser list: a kind id from the ID_ constants, a display name,
 * and optionally files, a URL or a playback position. The list shows the name as its only column.
 * getIcon picks an icon number from the kind, the name's media type and, for video files, whether
 * Main.HISTORY holds data for the path. Equality follows the held files when there are any and the
 * kind id otherwise. The index stays -1 until setIndex is called.
 */
package FrontEnd.Browser;

import BackEnd.MediaCenter.MediaExtension;

import FrontEnd.ListViewerEntry;
import FrontEnd.Main;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds one Entry of File Browser
 */


public class BrowserEntry implements ListViewerEntry {

    /**
     * Files behind the entry. It is null for entries built from an id and name alone, or from a
     * URL.
     */
    private ArrayList<File> mf;
    private String filename;
    private String url;
    private int index;
    private int id;
    /**
     * Stays true unless a file constructor finds a video file whose path Main.HISTORY.getData
     * returns data for.
     */
    private boolean unseen=true;
    private long position;
    /**
     * When set, video entries keep the unseen icon whatever the history says.
     */
    private boolean filemanager;

    public static final int ID_DIR=0;
    public static final int ID_PLAYLISTS=1;
    public static final int ID_PLAYLIST=2;
    public static final int ID_RADIO_GROUP=3;
    public static final int ID_SEARCH=4;
    public static final int ID_SEARCH_RES=5;
    public static final int ID_RADIO_CHANNEL=6;
    public static final int ID_RADIO_FAVORITES=7;
    public static final int ID_RADIO_FAVORITE=8;
    public static final int ID_IMAGES=9;
    public static final int ID_RADIO_USERS=10;
    public static final int ID_RADIO_USER=11;
    public static final int ID_SEARCH_IMDB=12;
    public static final int ID_SEARCH_YOUTUBE=13;
    public static final int ID_SEARCH_MEDIA=14;
    public static final int ID_SEARCH_CDDB_ALBUM=15;
    public static final int ID_SEARCH_CDDB_ARTIST=16;
    public static final int ID_SEARCH_CDDB_TRACK=17;
    public static final int ID_SEARCH_OFDB=18;
    public static final int ID_SEARCH_GOOGLE=19;
    public static final int ID_NEWS_FEED=20;
    public static final int ID_NEWS_GROUP=21;
    public static final int ID_GAMES=22;
    public static final int ID_GAME=23;
    public static final int ID_SEARCH_LYRICS=24;
    public static final int ID_GAME_GROUP=25;
    public static final int ID_AUTO_LYRICS=26;
    public static final int ID_BOOKMARKS=27;
    public static final int ID_BOOKMARK=28;
    public static final int ID_FILE_MANAGER=29;
    public static final int ID_COPIED=30;

    public void setCopied(){
        // Replaces the kind, so getIcon returns 15 before any other check.
        this.id=ID_COPIED;
    }

    public void setFileManager(){
        this.filemanager=true;
    }

    public BrowserEntry(File f,String name){
        mf=new ArrayList<File>();
        mf.add(f);
        this.filename=name;
        index=-1;
        id=ID_DIR;
        // Only video files consult the history, and a null file leaves unseen true.
        if(f!=null && MediaExtension.isVideoFile(f.getPath()))unseen=Main.HISTORY.getData(f.getPath())==null;
    }

    public BrowserEntry(String name,ArrayList<File> mf){
        this.mf=mf;
        this.filename=name;
        index=-1;
        id=ID_DIR;
        // The first file of the group decides the media type and the history lookup.
        if(mf!=null && mf.size()>0 && mf.get(0)!=null && MediaExtension.isVideoFile(mf.get(0).getPath()))unseen=Main.HISTORY.getData(mf.get(0).getPath())==null;
    }

    public BrowserEntry(int id,String name){
        this.id=id;
        this.filename=name;
        index=-1;
    }

    /**
     * Only this constructor sets position; getPosition returns 0 for entries from the others.
     */
    public BrowserEntry(int id,String name,File f,long position){
        this.id=id;
        this.filename=name;
        index=-1;
        mf=new ArrayList<File>();
        mf.add(f);
        this.position=position;
    }

    public BrowserEntry(int id,String name,String url){
        this.id=id;
        this.filename=name;
        index=-1;
        this.url=url;
    }

    public int getID(){return id;}

    public void setIndex(int index){
        this.index=index;
    }

    public int getIndex(){
        return index;
    }

    public String getURL(){
        return url;
    }

    public String getFilename(){return filename;}

    public ArrayList<File> getF(){
        return mf;
    }

    @Override
    public String[] getListEnry(){
        return new String[]{getFilename()};
    }

    @Override
    public boolean isNonTabbedEntry(){
        return false;
    }

    public boolean hasFilename(String name){
        // Exact match on the display name. A null argument throws NullPointerException from
        // String.compareTo.
        return name.compareTo(filename)==0;
    }

    public long getPosition(){return position;}

    public boolean containsFilename(String name){
        // Compares only the last path element of each held file. mf must be non-null, which the
        // id/name and URL constructors do not provide.
        for(int x=0;x<mf.size();x++){
            if(mf.get(x).getName().compareTo(name)==0)return true;
        }
        return false;
    }

    @Override
    public int getIcon(){
        // Kind checks come first, so copied, radio, search and similar entries keep their icon
        // whatever their name. Media-type checks then apply to all other kinds: an ID_DIR entry
        // named like an audio file gets 3 before the ID_DIR check is reached.
        if(id==ID_COPIED)return 15;
        if(id==ID_NEWS_FEED)return 12;
        if(id==ID_NEWS_GROUP)return 13;
        if(id==ID_RADIO_CHANNEL||id==ID_RADIO_FAVORITE||id==ID_RADIO_USER)return 6;
        if(id==ID_RADIO_GROUP||id==ID_RADIO_USERS)return 10;
        if(id==ID_IMAGES)return 1;
        if(id==ID_PLAYLISTS)return 5;
        if(id==ID_PLAYLIST)return 8;
        if(id==ID_RADIO_FAVORITES||id==ID_BOOKMARKS||id==ID_BOOKMARK)return 9;
        if(id==ID_SEARCH||id==ID_SEARCH_CDDB_ALBUM||id==ID_SEARCH_CDDB_ARTIST||id==ID_SEARCH_CDDB_TRACK||
            id==ID_SEARCH_GOOGLE||id==ID_SEARCH_IMDB||id==ID_SEARCH_MEDIA||id==ID_SEARCH_OFDB||id==ID_SEARCH_RES||id==ID_SEARCH_YOUTUBE||id==ID_SEARCH_LYRICS)return 7;
        if(MediaExtension.isAudioFile(filename))return 3;
        if(MediaExtension.isAuxFile(filename))return 2;
        // 2 for unseen or file-manager video entries, and 15 once the history holds the path.
        if(MediaExtension.isVideoFile(filename))return unseen||filemanager?2:15;
        if(MediaExtension.isImageFile(filename))return 4;
        if(id==ID_DIR||id==ID_FILE_MANAGER)return 0;
        if(id==ID_GAME||id==ID_GAMES||id==ID_GAME_GROUP)return 14;
        if(id==ID_AUTO_LYRICS)return 5;
        // No kind or media type matched.
        return -1;
    }

    @Override
    public boolean equals(Object e){
        // Also false for null.
        if(!(e instanceof BrowserEntry))return false;
        BrowserEntry d=(BrowserEntry)e;
        // With files, the kind id and name are ignored and the paths are compared pairwise in
        // order. Without files, only the kind ids are compared, even when d holds files.
        if(mf!=null) {
            if(d.getF()==null||d.getF().size()!=mf.size())return false;
            for(int x=0;x<mf.size();x++){
                // an entry made from a null file holds null
                if(d.getF().get(x)==null||mf.get(x)==null){
                    // A null file matches only null at the same position.
                    if(d.getF().get(x)!=mf.get(x))return false;
                }else if(d.getF().get(x).getPath().compareTo(mf.get(x).getPath())!=0)return false;
            }
            return true;
        }else{
            return id==d.getID();
        }
    }
}
