/*
 * Holds one IMDb title and fills in its details on demand. The constructor stores only the name
 * and URL, so the actor, genre and country lists and the text fields stay null until readInfo
 * runs. readInfo parses the title page, then fetches url+"plotsummary" and url+"synopsis",
 * scanning each parsed tree node by node. It may first replace url with the page's canonical title
 * address, so the two later fetches use that address. The getters return the stored references as
 * they are.
 */
package RalneVan.MovieDataBase.Jimdb;

import DataTree.ArrayTreeNode;
import DataTree.DataTree;
import DataTree.Html2DataTree;
import DataTree.HtmlEntities;

import RalneVan.MovieDataBase.MovieDataBaseMovie;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class ImdbMovie	implements MovieDataBaseMovie {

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

	private final String NAMEID="<a  href=\"/name/";
	private final String GENREID="<a  href=\"/Sections/Genres/";
	private final String COUNTRYID="<a  href=\"/Sections/Countries/";
	private final String ANTILINK="<img src=\"";
	private final String IMAGEID="<link rel='image_src'";
	private final String TITLE_URL="http://www.imdb.com/title/";
	
	/**
	 * Constructor
	 * 
	 * @param name
	 * @param url
	 */
	public ImdbMovie(String name, String url){
		this.name = name;
		this.url = url;
		this.img=null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getUrl() {
		return url;
	}
	
	@Override
	public ArrayList<String> getActors() {
		return this.actors;
	}

	@Override
	public String getRating() {
		return this.rating;
	}

	@Override
	public String getVotes() {
		return this.votes;
	}

	@Override
	public ArrayList<String> getGenres() {
		return this.genres;
	}

	@Override
	public String getSummary() {
		return this.summary;
	}

	@Override
	public ArrayList<String> getCountries() {
		return this.countries;
	}

	@Override
	public String getSynopsis() {
		return this.synopsis;
	}
	
	@Override
	public BufferedImage getImage() {
		return this.img;
	}

	
	/**
	 * Two movies are equal when their URLs match ignoring case; Jimdb relies on this through
	 * contains to drop repeated search hits.
	 */
	public boolean equals(Object e) {

		if(!(e instanceof ImdbMovie))return false;
		return ((ImdbMovie)e).getUrl().compareToIgnoreCase(url)==0;
	}

	@Override
	public void readInfo() {
		
		// New lists are made on every call, so reading twice does not keep entries from the
		// earlier run.
		this.actors=new ArrayList<String>();
		this.genres=new ArrayList<String>();
		this.countries=new ArrayList<String>();
		DataTree db=Html2DataTree.parseHtml(this.url);
		
		if(db!=null) {
			
			//ESTE ES EN CASO DE QUE HAGA UNA REDIRECT
			for(int x=0;x<db.size();x++) {
				
				if(((String)db.get(x).getElement()).contains(TITLE_URL) && ((String)db.get(x).getElement()).contains("link rel=\"canonical\"")) {
					int i=((String)db.get(x).getElement()).indexOf(TITLE_URL);
					int i2=((String)db.get(x).getElement()).indexOf("/",i+TITLE_URL.length());
					this.url=((String)db.get(x).getElement()).substring(i, i2 + 1);
				}
				
				
				
				// Links to /name/ pages carry actor names as their first child. A child that is an
				// image tag is skipped, trailing spaces are stripped and empty names are ignored.
				// Any exception, such as a link with no child, is swallowed so the scan goes on.
				if(((String)db.get(x).getElement()).startsWith(NAMEID)) {
	
					try {
					String n=(String)(db.get(x).getChild(0).getElement());
					if(!n.startsWith(ANTILINK)) {
	
						while(n.endsWith(" ")) {
	
							n=n.substring(0, n.length()-1);
						}
	
						// Duplicates are checked on the decoded form, which is the one stored.
						n=HtmlEntities.replaceSpecialEntities(n);
						if(!actors.contains(n) && !n.isEmpty()) {
							
							this.actors.add(n);
						}
					}
					} catch(Exception e) {
					}
				} else if(((String)db.get(x).getElement()).startsWith(GENREID)) {
					
					try {
					String n=(String)(db.get(x).getChild(0).getElement());
					// Genre and country links also skip child text starting with "IMDb"; unlike
					// actors, an empty name is not filtered out.
					if(!n.startsWith(ANTILINK) && !n.startsWith("IMDb")) {

						while(n.endsWith(" ")) {

							n=n.substring(0, n.length()-1);
						}

						n=HtmlEntities.replaceSpecialEntities(n);
						if(!genres.contains(n)) {
							
							this.genres.add(n);
						}
					}
					}catch(Exception e) {
					}
				} else if(((String)db.get(x).getElement()).startsWith(COUNTRYID)) {
					
					try {
					String n=(String)(db.get(x).getChild(0).getElement());
					if(!n.startsWith(ANTILINK) && !n.startsWith("IMDb")) {

						while(n.endsWith(" ")) {

							n=n.substring(0, n.length()-1);
						}

						n=HtmlEntities.replaceSpecialEntities(n);
						if(!countries.contains(n)) {
							
							this.countries.add(n);
						}
					}
					}catch(Exception e) {
					}
				} else if(((String)db.get(x).getElement()).contains(IMAGEID)) {
					
					// The image URL is the text between href=' and the next single quote after
					// IMAGEID; ImageIO.read downloads it, and any failure leaves img null.
					try {
						String url=(String)db.get(x).getElement();
						int start=url.indexOf(IMAGEID);
						url=url.substring(start);
						int sep=url.indexOf("href='");
						if(sep>0){
							url=url.substring(sep+6);
							sep=url.indexOf("'");
							if(sep>0){
								url=url.substring(0, sep);
								img=ImageIO.read(new URL(url));
							}
						}
					} catch(Exception e) {
						this.img=null;
					}
					
				}else if( ((String)db.get(x).getElement()).endsWith("/10")){
					
					// Because the branches are chained with else, a node matching an earlier test
					// is never read here. A text node ending in "/10", such as "7.5/10", is kept
					// whole as the rating, and later matches overwrite earlier ones.
					rating=(String)db.get(x).getElement();
					
				}else if( ((String)db.get(x).getElement()).endsWith(" votes")) {
					
					this.votes=(String)db.get(x).getElement();
					// Strips the suffix, so "1,234 votes" becomes "1,234".
					votes=votes.substring(0, votes.length()-" votes".length());
				}
			}

			// This fixed path depends on the exact page layout; a page without it keeps the rating
			// and votes read above.
			ArrayTreeNode<String> ratingnode=db.getNode("|<body id=\"styleguide-v2\" class=\"fixed\">|<div id=\"wrapper\">|<div id=\"pagecontent\">|<div id=\"content-2-wide\" class=\"redesign\">|<div id=\"main\">|<div class=\"article title-overview\" >|<div>|<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" id=\"title-overview-widget-layout\">|<tr>|<div class=\"star-box\">");

			// Only children whose text links to "ratings" are read; each one that parses
			// overwrites votes and rating.
			for(int x=0;ratingnode!=null&&x<ratingnode.getChildrenCount();x++) {
				
				if(ratingnode.getChild(x).getElement().contains("href=\"ratings\"")) {
					
					String s=ratingnode.getChild(x).getElement();
					int i=s.indexOf("title='");
					if(i>=0) {
						
						s=s.substring(i+"title='".length());
						i=s.indexOf("/10");
						if(i>=0) {
							
							s=s.substring(0, i);
							i=s.indexOf(" ");
							if(i>=0) {
								
								// Parses a title such as "1,234 IMDb users have given an average
								// vote of 8.7/10" cut at "/10": votes gets the text before the
								// first space and rating the text after the last one.
								this.votes=s.substring(0, i);
								
								i=s.lastIndexOf(" ");
								if(i>=0) {
									this.rating=s.substring(i+1);
								}
							}
						}
					}
				}
			}
		}

		// The summary is reset to empty first, so it is never null after readInfo. When several
		// plot paragraphs match, the last one wins because the loop does not stop.
		db=Html2DataTree.parseHtml(this.url+"plotsummary");
		summary="";
		if(db!=null) {
			
			System.out.println(this.url+"plotsummary");
			for(int x=0;x<db.size();x++) {
				
				if(((String)db.get(x).getElement()).compareTo("<p class=\"plotpar\">")==0) {
					this.summary=HtmlEntities.replaceSpecialEntities(Html2DataTree.parseText(db.get(x)));
				}
			}
		}

		// The first node matching any of the three tags, in page order, becomes the synopsis and
		// readInfo returns at once; with no match the synopsis stays empty.
		db=Html2DataTree.parseHtml(this.url+"synopsis");
		this.synopsis="";
		if(db!=null) {
			
			for(int x=0;x<db.size();x++) {
				
				if(((String)db.get(x).getElement()).compareTo("<div id=\"swiki.2.view\">")==0 ||
				   ((String)db.get(x).getElement()).compareTo("<div id=\"swiki.2.1\">")==0 ||
				   ((String)db.get(x).getElement()).compareTo("<p class=\"plotpar\">")==0) {
					this.synopsis=HtmlEntities.replaceSpecialEntities(Html2DataTree.parseText(db.get(x)));
					return;
				}
			}
		}
	}
	
	
	
	public static void main(String[] args) {
	
		// Starts from a search URL rather than a title URL, relying on the canonical link to reach
		// the title page.
		ImdbMovie m=new ImdbMovie("","http://us.imdb.com/find?s=all&q=Age+of+The+Dragons");
		m.readInfo();
		
		for(String s:m.getActors())System.out.println(s);
		
		System.out.println(m.getImage());
		System.out.println(m.getRating());
	}
}
