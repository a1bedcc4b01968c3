/*
 * Searches IMDb for a title and builds ImdbMovie entries, all inside the constructor, so
 * getResults only returns the finished list. The name is reduced by SearchStringFormater, escaped
 * for a URL and sent to the find page, and the parsed tree of that page is then scanned.
 */
package RalneVan.MovieDataBase.Jimdb;

import DataTree.DataTree;
import DataTree.Html2DataTree;
import DataTree.HtmlEntities;

import RalneVan.MovieDataBase.MovieDataBase;
import RalneVan.MovieDataBase.MovieDataBaseMovie;
import RalneVan.SearchStringFormater;

import java.util.ArrayList;

/**
 * The IMDB movie search engine
 *
 */
public class Jimdb implements MovieDataBase{

	private final String LINKID="<a href=\"/title/";
	private final String ANTILINK="<img src=\"";
	private ArrayList<MovieDataBaseMovie> results;

	private final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";

	public Jimdb(String name) {

		name=HtmlEntities.replaceSpecialCharactersForURL(
				SearchStringFormater.formatSearchString(name, "+", 5, false));
		
		DataTree db=Html2DataTree.parseHtml("http://us.imdb.com/find?s=all&q="+name);
		results=new ArrayList<MovieDataBaseMovie>();
		
		if(db!=null) {
			
			// A page title not starting with "imdb" means the search landed on a single title, so
			// one entry is made from that title and the search URL.
			if(!db.getKey("|<head>|<title>").toLowerCase().startsWith("imdb")) {
				
				results.add(
					new ImdbMovie(db.getKey("|<head>|<title>"), 
						"http://us.imdb.com/find?s=all&q="+name));
			} else {
				
				for(int x=0;x<db.size();x++) {
					
					if(((String)db.get(x).getElement()).startsWith(LINKID)) {
	
						String n=(String)(db.get(x).getChild(0).getElement());
	
						if(!n.startsWith(ANTILINK)) {
	
							String url=(String)db.get(x).getElement();
							// Cutting the first 9 characters drops <a href=", and the text up to
							// the next quote is the relative title path.
							url=url.substring(9);
							int sep=0;
	
							for(int y=0;y<url.length();y++) {
	
								if(url.charAt(y)=='"') {
	
									sep=y;
									break;
								}
							}
	
							url="http://us.imdb.com"+url.substring(0, sep).trim();
							// Each sibling text wrapped in parentheses is appended to the name,
							// for example "Title" plus " (2001)", and a movie is added. URLs
							// already in results are skipped through ImdbMovie.equals.
							for(int y=0;y<db.get(x).getParent().getChildrenCount();y++) {
	
								if(((String)db.get(x).getParent().
										getChild(y).getElement()).trim().endsWith(")") &&
										((String)db.get(x).getParent().
										getChild(y).getElement()).trim().startsWith("(") ) {
	
									n+=db.get(x).getParent().getChild(y).getElement();
									while(n.endsWith(" ")) n=n.substring(0, n.length()-1);
	
									ImdbMovie nm=new ImdbMovie(n, url);
									if(!results.contains(nm))results.add(nm);
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public String getName() {
		return "imdb";
	}

	@Override
	public ArrayList<MovieDataBaseMovie> getResults() {
		return this.results;
	}

}
