/*
 * Finds lyrics pages for a track name through a web search and keeps each hit as a JSing365Entry
 * with a cleaned title and page URL. The constructor shortens the name to at most four words
 * joined by "+" and runs an allintitle query limited to the lyrics site. It then scans the parsed
 * result page for anchors that point at a lyrics page, gathering their visible text through
 * parseChildren.
 */
package RalneVan.JSing365;

import DataTree.DataTree;
import DataTree.Html2DataTree;
import DataTree.HtmlEntities;
import DataTree.TreeNode;

import RalneVan.SearchStringFormater;

import java.util.ArrayList;

public class JSing365
{
	
	private final String TITLEID = "<a href=\"/url?q=http://www.sing365.com/music/lyric.nsf";
	
	private ArrayList<JSing365Entry> results;
	private final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
	
	public JSing365(String name)
	{
		//find track name
		
		//get first 4 words out of artist-tracknumber - tracktitlename
		name=HtmlEntities.replaceSpecialCharactersForURL(SearchStringFormater.formatSearchString(SearchStringFormater.removeLeadingTrackNumber(name), "+", 4, false));
		
		// For "01 - Tom Sawyer" the query words are Tom+Sawyer.
		DataTree db = Html2DataTree.parseHtml("http://www.google.com/search?q=allintitle%3A+" + name+ "+site%3Asing365.com");
		
		results = new ArrayList<JSing365Entry>();
		String artist=null;
		for(int x=0;db!=null&&x<db.size();x++)
		{
			if(((String)db.get(x).getElement()).toLowerCase().startsWith(TITLEID))
			{
				// Cutting 16 characters removes the anchor start up to "q=", so s begins at the
				// result's own URL, which ends before the first "&amp;".
				String s=((String)db.get(x).getElement()).substring(16);//remove first part
				
				int i=s.indexOf("&amp;");
				if(i>0)
				{
					String url = s.substring(0,i);
					try
                    {
	                    // Only titles ending in "lyrics" (any case) are kept, cut before the first
	                    // "lyrics"; for example, "Tom Sawyer Lyrics" gives "Tom Sawyer ". Any
	                    // exception skips the hit.
	                    String title = parseChildren(db.get(x));
	             
	     				//find title and artist
	                    if(title.toLowerCase().endsWith("lyrics"))
	                    {
	    	                int si = title.toLowerCase().indexOf("lyrics");
	    	                title = HtmlEntities.replaceSpecialEntities(title.substring(0, si));
	                    	results.add(new JSing365Entry(title, url));
	                    }
                    }
                    catch(Exception e)
                    {
                    }
				}
				
			}
		}
	}
	
	/**
	 * Joins the text of all descendants in document order, leaving out the node's own tag.
	 */
	private String parseChildren(TreeNode<String> node)
	{
		String res="";
		for(int x=0;x<node.getChildrenCount();x++)
		{
			res+=parseChildren2(node.getChild(x));
		}
		return res;
	}
	
	private String parseChildren2(TreeNode<String> node)
	{
		String res="";
		if(!node.getElement().startsWith("<"))
			res = node.getElement();
		for(int x=0;x<node.getChildrenCount();x++)
		{
			res+=parseChildren2(node.getChild(x));
		}
		return res;
	}
	
	public ArrayList<JSing365Entry> getResults()
	{
		return results;
	}
	
	public static void main(String[] args)
	{
		JSing365 js = new JSing365("01 - Tom Sawyer");
		System.out.println(js.getResults().size());
		for(JSing365Entry e:js.getResults())
		{
			System.out.println(e.getTitle());
			e.loadLyrics();
		}
	}
	
}
