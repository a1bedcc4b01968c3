/*
 * Holds one ofdb film, identified by its page URL. The constructor stores only the name and URL.
 * readInfo downloads the film page and scans every node for actor, genre and country links, the
 * rating line, the plot link and the poster image. If a plot link was found, it then downloads
 * that page for the summary. Until readInfo runs, the lists, rating, votes, summary, synopsis and
 * image getters return null.
 */
package RalneVan.MovieDataBase.Jofdb;

import DataTree.DataTree;
import DataTree.Html2DataTree;

import RalneVan.MovieDataBase.MovieDataBaseMovie;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class OfdbMovie implements MovieDataBaseMovie{
    
    private String name;
    private String url;
    private String votes;
    private ArrayList<String> actors;
    private ArrayList<String> genres;
    private ArrayList<String> countries;
    private String rating;
    private String summary;
    private String synopsis;
    private BufferedImage img;
    
    private final String NAMEID = "<a href=\"view.php?page=liste&Name=";
    private final String GENREID = "<a href=\"view.php?page=genre&Genre=";
    private final String COUNTRYID = "<a href=\"view.php?page=blaettern&Kat=Land";
    /**
     * Link children starting with an image tag are skipped, so pictures inside links never become
     * names.
     */
    private final String ANTILINK = "<img src=\"";
    
    private final String RATEID = "Note: ";
    private final String VOTESID = "Stimmen: ";
    private final String PLOTID = "<a href=\"plot/";
    /**
     * Unlike the other markers, this one is matched by exact equality, not by prefix.
     */
    private final String IMGID = "<td width=\"1%\">";
    
    
    /**
     * Only the name and URL are set here; every detail field waits for readInfo.
     */
    public OfdbMovie(String name, String url){
        this.name = name;
        this.url = url;
        img = null;
    }
    
    public String getName(){
        return name;
    }
    
    public String getUrl(){
        return url;
    }
    
    public ArrayList<String> getActors(){
        return actors;
    }
    
    public String getRating(){
        return rating;
    }
    
    public String getVotes(){
        return votes;
    }
    
    public ArrayList<String> getGenres(){
        return genres;
    }
    
    public String getSummary(){
        return summary;
    }
    
    public ArrayList<String> getCountries(){
        return countries;
    }
    
    public String getSynopsis(){
        return synopsis;
    }
    
    public BufferedImage getImage(){
        return img;
    }
    
     //equals
    public boolean equals(Object e){
        if(e instanceof OfdbMovie == false){
            return false;
        }
        // Equality rests only on the URL, case-insensitively, so film/1 and FILM/1 are the same
        // movie. Jofdb relies on this for results.contains.
        return ((OfdbMovie)e).getUrl().compareToIgnoreCase(url) == 0;
    }
    
    
    
    
    
    
    //read the movie page and its plot page and fill in the details
     
    public void readInfo(){
        //parse url of this movie
        actors = new ArrayList<String>();
        // The lists are rebuilt on each call, so a second readInfo does not append to the first
        // one's results.
        genres = new ArrayList<String>();
        countries = new ArrayList<String>();
        // If this parse returns null, the whole scan is skipped and plotlink stays null, so
        // summary is left unchanged.
        DataTree<String> db = Html2DataTree.parseHtml(this.url);
        String plotlink = null;
        String htmlhead = "<html>";
        if(db != null){
            // Uses the page's actual html tag, which may carry attributes, so the key path in the
            // title lookup matches; it falls back to a bare <html>.
            for(int x=0;x<db.getRoot().getChildrenCount();x++){
                if(db.getRoot().getChild(x).getElement().toLowerCase().startsWith("<html")){
                    htmlhead = db.getRoot().getChild(x).getElement();
                }
            }
            
            
            //take the name from the page title, skipping its prefix
            name = db.getKey("|"+htmlhead+"|<head>|<title>").substring(7);
            // Each node goes to the first branch whose prefix matches. Every branch swallows its
            // own exceptions, for example a link without children, so one odd node does not stop
            // the scan.
            for(int x=0;x<db.size();x++){
                if(db.get(x).getElement().startsWith(NAMEID)){
                    try {
                        String n = db.get(x).getChild(0).getElement();
                        if(n.startsWith(ANTILINK) == false){
                            while(n.endsWith(" ")){
                                n = n.substring(0,n.length()-1);
                            }
                            // The first-seen order is kept and repeats are dropped; genres and
                            // countries follow the same rule.
                            if(actors.contains(n) == false){
                                actors.add(n);
                            }
                        }
                    } catch (Exception e) { }
                }
                else if(db.get(x).getElement().startsWith(GENREID)){
                    try {
                        String n = db.get(x).getChild(0).getElement();
                        // Links whose text starts with IMDb share the genre prefix but are skipped
                        // along with image links.
                        if(n.startsWith(ANTILINK) == false && n.startsWith("IMDb") == false){
                            
                            while(n.endsWith(" ")){
                                n = n.substring(0,n.length()-1);
                            }
                            if(genres.contains(n) == false){
                                genres.add(n);
                            }
                        }
                    } catch (Exception e) { }
                }
                else if(db.get(x).getElement().startsWith(COUNTRYID)){
                    try {
                        String n = db.get(x).getChild(0).getElement();
                        if(n.startsWith(ANTILINK) == false && n.startsWith("IMDb") == false){
                            
                            while(n.endsWith(" ")){
                                n = n.substring(0,n.length()-1);
                            }
                            if(countries.contains(n) == false){
                                countries.add(n);
                            }
                        }
                    } catch (Exception e) { }
                }
                else if(db.get(x).getElement().startsWith(RATEID)){
                    try {
                        // Example: s = "7.85 Stimmen: 1234 x" gives rating 7.85 (text before the
                        // first space). After the label, s becomes "1234 x", so votes is 1234.
                        // When a value has no following space, that field keeps its old value.
                        String s = db.get(x).getElement().substring(RATEID.length());
                        
                        int i = s.indexOf(' ');
                        if(i > 0){
                            rating = s.substring(0,i);
                        }
                        
                        i = s.indexOf(VOTESID);
                        // If the votes label is missing, no vote count is read.
                        s = i < 0 ? "" : s.substring(i+VOTESID.length());
                        i = s.indexOf(' ');
                        if(i > 0){
                            votes  = s.substring(0,i);
                        }
                    } catch (Exception e) { }
                }
                else if(db.get(x).getElement().startsWith(PLOTID)){
                    try {
                        // Cuts the leading <a href=" and the closing two characters ">. Example:
                        // <a href="plot/5,123"> gives plot/5,123. If several plot links appear,
                        // the last one wins.
                        plotlink = "http://www.ofdb.de/"+db.get(x).getElement().substring(9,db.get(x).getElement().length()-2);
                    } catch (Exception e) { }
                    
                }
                else if(db.get(x).getElement().compareTo(IMGID) == 0){
                    try {
                        // The second child holds the img tag. Its src value is taken up to the
                        // next quote and fetched with ImageIO. Any failure leaves img null.
                        String url = db.get(x).getChild(1).getElement();
                        int sep =url.indexOf("src=\"");
                        if(sep > 0){
                            url = url.substring(sep+5);
                            sep = url.indexOf('"');
                            if(sep > 0){
                                url = url.substring(0,sep);
                                img = ImageIO.read(new URL(url));
                                
                            }
                        }
                      
                        
                    } catch (Exception e) { img = null; }
                }
            }
          }
            if(plotlink != null){
                db = Html2DataTree.parseHtml(plotlink);
                // Set to empty before fetching, so once a plot link exists the summary is non-null
                // even if the plot page fails to load.
                summary = "";
                if(db != null){
                    for(int x=0;x<db.size();x++){
                        if(db.get(x).getElement().startsWith("Eine Inhaltsangabe von")){
                            // The summary is the text of the node three levels above the marker
                            // line. A later match overwrites an earlier one.
                            summary = Html2DataTree.parseText(db.get(x).getParent().getParent().getParent());
                            
                        }
                        
                    }
                }
            }
        }
    
    
    
}
