/*
 * Holds one lyrics hit's title and page URL; loadLyrics fetches the page and fills lyrics, which
 * stays null until then.
 */
package RalneVan.JSing365;

import DataTree.DataTree;
import DataTree.Html2DataTree;
import DataTree.HtmlEntities;

public class JSing365Entry
{
	
	private String title;
	private String url;
	
	private String lyrics;
	
	public JSing365Entry(String title, String url)
	{
		this.title=title;
		this.url=url;
		this.lyrics=null;
	}
	
	/**
	 * Collects the text nodes between the two phone image markers, skipping tags and "&nbsp;", and
	 * decodes each as one line. If the closing marker is missing, reading runs to the end of the
	 * page.
	 */
	public void loadLyrics()
    {
	    //search and parse lyrics
		DataTree db = Html2DataTree.parseHtml(url);
		boolean read=false;
		String out="";
		for(int x=0;db!=null&&x<db.size();x++)
		{
			if(((String)db.get(x).getElement()).startsWith("<img src=http://www.sing365.com/images/phone2")&&!read)
				read=true;
			if(((String)db.get(x).getElement()).startsWith("<img src=http://www.sing365.com/images/phone.")&&read)
			{
				read=false;
				break;
			}
			if(read&&!((String)db.get(x).getElement()).startsWith("<")&&!db.get(x).getElement().equals("&nbsp;"))
			{
				out+=HtmlEntities.replaceSpecialEntities((String)db.get(x).getElement())+"\n";
			}
		}
		// An empty string, not null, when the page or the markers are not found.
		this.lyrics=out;
    }

	/**
	 * Returns the same value as getTitle.
	 */
	public String getName()
	{
		return title;
	}
	
	public String getTitle()
	{
    	return title;
    }
	
	public String getUrl()
	{
    	return url;
    }
	
	public String getLyrics()
	{
    	return lyrics;
    }
	
}
