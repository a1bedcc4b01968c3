/*
 * Carries an update's version string and its file entries, each a String array. It also has
 * helpers that cut the last segment, or the directory just above it, out of a URL.
 */
package BackEnd;

import java.util.ArrayList;

public class OnlineUpdate {
    private String version;
    private ArrayList<String[]> urls;

    public OnlineUpdate(String version) {
        this.version = version;
        urls = new ArrayList<>();
    }

    public ArrayList<String[]> getUrls() {
        return(urls);
    }

    public void addUrl(String[] url) {
        urls.add(url);
    }

    public String getVersion() {
        return(version);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public static String getFileName(String url) {
        int lastsep = 0;
        for (int x = 0; x < url.length(); x++) {
            if (url.charAt(x) == '/')
                lastsep = x;
        }
        return(url.substring(lastsep+1));
    }

    public static String getTopPath(String url) {
        try{
            String path=url.substring(0,url.lastIndexOf('/'));
            return(path.substring(path.lastIndexOf('/')+1));
        }catch(Exception e){
            return("");
        }
    }
}
