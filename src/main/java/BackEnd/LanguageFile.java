/*
 * Translates the program's interface phrases by position: line x of a language file replaces entry
 * x of a built-in English table. Lookups search the English table for the given phrase and return
 * the translation at the same index. When the file ends early, the English phrases fill the
 * remaining slots. When the first line cannot be read, or any other error occurs after the
 * existence check, the whole object falls back to English.
 */
package BackEnd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class LanguageFile {
  /**
   * Holds one entry per index of english, always the same length, so index x of both arrays names
   * the same phrase.
   */
  private String[] phrases;
  private String name;
  /**
   * The order of this table is the file format: inserting or removing an entry shifts every later
   * line of every language file. The numeric trailing comments mark indices.
   */
  private final String[] english = new String[]{"Loading playlists...",
      "Buffering...",
      "Connecting...",
      "Saved Playlists",
      "Radio", //4
      "Search",
      "Searchresults",
      "Favorite Channels",
      "Root",
      "MEDIA BROWSER", //9
      "Select folder to search in",
      "Searching...",
      "ENTER",
      "CANCEL",
      "YES",       // 14
      "NO",
      "OPTIONS",
      "Repeat",
      "Random",
      "Include images in playlists", //19
      "HDD playlist history size",
      "Mem playlist history size",
      "Track history size",
      "Repeat 1-track playlists",
      "Maximum playlist size",  // 24
      "Display stereo volume",
      "Image show time in seconds",
      "Always on top",
      "Show hidden files",      // 28
      "Enable logging",
      "Radio favorites size",
      "Radio connection time out in seconds",
      "Font size",   // 32
      "Show advanced settings",
      "Update radio stations",
      "Update SMC", //35
      "Sort radio favorites by",
      "Number of times played",
      "Time played", // 38
      "Skin",
      "Display size", //40
      "PLAYLIST",
      "SAVE THIS PLAYLIST",
      "REMOVE THIS PLAYLIST",  // 43
      "Downloading",
      "List up to date",
      "is up to date",         //   46
      "Could not connect to server",
      "Adding file(s) to playlist...",
      "Creating playlist...",
      "Removed playlist...",
      "Directory is huge. Sure to load it?", // 51
      "Directory is huge. Sure to add it?",
      "Saved playlist as",
      "Sure to remove playlist?",
      "What are you searching for?", //55
      "Language",
      "Entries",
      "on Air", // 58
      "radio stations", //59
      "0 ", //60
      "1", //61
      "ABC2", //62
      "DEF3", //63
      "GHI4", //64
      "JKL5", // 65
      "MNO6", // 66
      "PQRS7", // 67
      "TUV8", // 68
      "WXYZ9", // 69
      "Show mixer controls", // 70
      "MIXER", //71
      "Loaded images",
      "SHOW IMAGES",
      "SHOW PLAYING VIDEO", //74
      "MEDIA INFO",
      "User Channels",
      "Loading Fileinfo...", //77
      "Filename", //78
      "Path",
      "Filesize",
      "bytes",
      "AVI-HEADER",
      "Duration", //83
      "Framerate",
      "Number of frames",
      "Number of streams",
      "Width", //87
      "Height",
      "IMAGE-HEADER", //89
      "Colors",
      "MP3-HEADER",
      "Bitrate",
      "ID3v1-HEADER", //93
      "ID3v2-HEADER",
      "Song title", //95
      "Artist",
      "Album",
      "Band",
      "Genre", //99
      "Year",
      "Download skins",
      "Download languages",
      "No connection", //103
      "Show online repository",
      "IMDB RESULTS",
      "Title", //106
      "Rating",
      "Actors",
      "Votes", // 109
      "Obtain imdb.com info for videos",
      "Genres",
      "Plot", //112
      "Synopsis",
      "MPLAYER-INFO",
      "Audio bitrate", //115
      "Video bitrate",
      "Countries", //117
      "Search imdb.com",
      "NO RESULTS", //119
      "YOUTUBE RESULTS",
      "Search youtube.com", //121
      "Enable online features",
      "Views",
      "User",   //124
      "Upload date", //125
      "Search media", //126
      "Search cddb by album",
      "Search cddb by artist",
      "Search cddb by track",
      "Label", //130
      "CDDB RESULTS",
      "GOOGLE RESULTS", //132
      "Search google images",
      "Format",
      "Size",
      "Dimension", //136
      "Search ofdb.de",
      "OFDB RESULTS",
      "List entry height", //139
      "Screensaver time",
      "SKINS",
      "Minimum icon size", //142
      "News",
      "NEWS",
      "Force full width selection",
      "General",
      "Playlist",                //147
      "Visual",
      "Browser",
      "Online",
      "Advanced",
      "Option category", // 152
      "Games", //153
      "Select a figure to move", //154
      "Throw The die",
      "Red",
      "Green",
      "Blue",
      "Yellow", //159
      "Player", //160
      "Select a pit to sow",
      "Continue game",
      "Search leoslyrics",
      "LYRICS RESULTS",
      "BOARD GAMES", //165
      "CARD GAMES",
      "ACTION GAMES", //167
      "Auto lyrics",
      "LOADING", //169
      "No lyrics found",
      "Searched for", //171
      "About SMC",
      "Maximum resume history",
      "Theme",
      "Bookmarks",
      "Date",
      "Directory",   //177
      "Play",
      "Add to pl",

      "Playlists",
      "Options",       //181
      "Back",
      "Scroll article",
      "Play",
      "Queue",

      "Remove",
      "Scroll",
      "Auto scroll",
      "Select",

      "Leave",
      "Set",
      "Enter",
      "Ok/Cancel",

      "Delete",
      "Controls",
      "Volume",
      "Download",

      "Next/Prev",
      "Slideshow",
      "Zoom",
      "OK/Cancel", //201

      "Cancel",
      "File Manager",
      "FILE MANAGER",
      "Copy", //205

      "Cut",
      "Paste",
      "Can't copy file",
      "File not readable",
      "Target not writable", // 210
      "Target not found",
      "Error copying file",
      "Copying",
      "Copied: ",

      "Category",            //215
      "of",
      "PHOTO VIEWER",
      "Uncheck"
  };

  /**
   * Uses the English table itself as the phrases, so getPhrase returns its argument for any known
   * phrase.
   */
  public LanguageFile() {
    phrases = english;
    name = "English";
  }

  /**
   * A missing file throws IOException to the caller, while read errors are absorbed into an
   * English fallback. The name is taken from the file name, extension included.
   */
  public LanguageFile(File f) throws IOException {
    if (!f.exists())
      throw new IOException();
    phrases = new String[english.length];
    try{
      // The name is set before reading so that the fallback messages can name the file that
      // failed.
      name=f.getName();
      try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
        for (int x = 0; x < phrases.length; x++) {
          try{
            phrases[x] = reader.readLine();
            // readLine returns null at end of file, so a file with 100 lines leaves entries 100
            // and up in English.
            if (phrases[x]==null){
              System.out.println("Missing phrase '"+english[x]+"' in language file " +name+". Using english phrase");
              phrases[x]=english[x];
            }
          }catch(Exception e){
            if (x==0)
              throw new IOException("first phrase broken. Cancelling");
            else{
              System.out.println("Missing phrase '"+english[x]+"' in language file " + name + ". Using english phrase");
              phrases[x]=english[x];
            }
          }
        }
      }
    }catch(Exception e){
      System.out.println("Could not load language file " + name +". Using English language");
      phrases=english;
      name="English";
    }
  }

  public String getName() {
    return name;
  }

  /**
   * Returns the first index whose English text matches exactly and is case sensitive. Because
   * duplicates such as "Play" appear twice, the later slot is never returned by this lookup. An
   * unknown phrase is logged and a marker string is returned instead of null.
   */
  public String getPhrase(String englishPhrase) {
    for (int x = 0; x < phrases.length; x++) {
      if (english[x].compareTo(englishPhrase)==0)
        return phrases[x];
    }
    System.out.println("MISSING PHRASE (in language index) " + englishPhrase);
    return "<<<PHRASE MISSING>>>";
  }
}
