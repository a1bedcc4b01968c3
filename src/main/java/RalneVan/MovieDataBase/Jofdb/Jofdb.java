/*
 * Runs a title search on the ofdb.de search form and turns each result link into an OfdbMovie. The
 * constructor posts the query, walks the parsed page nodes, takes the film URL from each result
 * link, and builds a display name from the link's child nodes. An entry is completed when a child
 * in parentheses is reached. Callers read the list with getResults and call readInfo on each movie
 * before asking for details, as main does.
 */
package RalneVan.MovieDataBase.Jofdb;

import DataTree.DataTree;
import DataTree.Html2DataTree;

import RalneVan.MovieDataBase.MovieDataBase;
import RalneVan.MovieDataBase.MovieDataBaseMovie;
import RalneVan.SearchStringFormater;

import java.util.ArrayList;

public class Jofdb implements MovieDataBase{
	
	 /**
	  * Result links start with this prefix; the later substring(9) removes exactly the nine
	  * characters of <a href=" from it.
	  */
	 private final String LINKID = "<a href=\"film/";
	 private final String TITLEID = "',SHADOW,true)\">";
	 private final String TITLEID2 = "<font size=\"1\">";
	 
	 private ArrayList<MovieDataBaseMovie> results;
	 
	 private final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890äöüÄÖÜ";
	 
	 public Jofdb(String name){
		 name = SearchStringFormater.formatSearchString(name, " ", 5, false);
		 // The form fields go as name/value pairs: SText carries the query and Kat is set to All.
		 // If the parse yields null, the list stays empty.
		 DataTree<String> db = Html2DataTree.parseFormAnswer("http://www.ofdb.de/view.php?page=suchergebnis", new Object[]{"SText", name, "Kat", "All" }); 
		 
		 // Created before the null check, so getResults returns an empty list rather than null
		 // when the search fails.
		 results = new ArrayList<MovieDataBaseMovie>();
		 if(db != null){
			 
			 
			 for(int x=0;x<db.size();x++){
				 if(db.get(x).getElement().startsWith(LINKID)){
					 String n = "";
					 String url = db.get(x).getElement();
					 // strip the leading <a href="
					 url =  url.substring(9);
					 int sep = 0;
					 for(int y=0;y<url.length();y++){
						 if(url.charAt(y) == '"'){
							 sep = y;
							 break;
						 }
					 }
					 
					 url = "http://www.ofdb.de/"+url.substring(0,sep).trim();
					 
					 
					 
					 // Children are read in order and n builds up across them: the title text
					 // after TITLEID, then the first child of the small-font element, then a
					 // parenthesised element that closes the entry.
					 for(int y=0;y<db.get(x).getChildrenCount();y++){
					    	
					    	if(db.get(x).getChild(y).getElement().startsWith(TITLEID)){
					    		n+=db.get(x).getChild(y).getElement().substring(TITLEID.length());
					    		
					    	}
					    	else if(db.get(x).getChild(y).getElement().startsWith(TITLEID2)){
					    		n+=db.get(x).getChild(y).getChild(0).getElement();
					    		
					    	}
					    	else if(db.get(x).getChild(y).getElement().trim().endsWith(")") && db.get(x).getChild(y).getElement().trim().startsWith("(")){
					    		n+=db.get(x).getChild(y).getElement();
					    		
					    		while(n.endsWith(" ")){
					    			n = n.substring(0,n.length()-1);
					    		}
					    		OfdbMovie nm = new OfdbMovie(n, url);
					        	System.out.println(n+"   "+url);
					        	// Duplicates are judged by OfdbMovie.equals, which compares URLs
					        	// ignoring case, so a film listed twice is kept once.
					        	if(results.contains(nm) == false){
					        		results.add(nm);
					        	}
					    	}
					    }
					 
				 }
				 
			 }
			 
			 
		 }
		 
	 }
	 
	 public String getName(){
		 return "ofdb";
		 
	 }
	 
	 public ArrayList<MovieDataBaseMovie> getResults(){
		 return results;
	 }
	 
	 
	 
	 /**
	  * Demo run: rating and summary are only filled by readInfo, so it must be called before the
	  * getters.
	  */
	 public static void main(String[] vars){
		 Jofdb jo = new Jofdb("Matrix");
		 for(MovieDataBaseMovie mdm : jo.getResults()){
			 mdm.readInfo();
			 System.out.println(mdm.getRating());
			 System.out.println(mdm.getSummary());
		 }
		 
		 
	 }
	 
	 
	 
	 
}
