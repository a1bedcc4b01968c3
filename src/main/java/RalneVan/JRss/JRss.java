/*
 * Downloads an RSS feed through Xml2DataTree and turns each node whose element starts with
 * "<item>" into a JRssNewsEntry, added in order to the list that getResults returns. For each item
 * the constructor walks its children once. Title and description lose their CDATA wrapper and tags
 * through replaceCrap and are then entity-decoded, while link, date and category are kept as raw
 * text. An image URL is picked with findImage from a media element, an img element or the
 * description. All parsing happens in the constructor, so results is complete once it returns.
 */
package RalneVan.JRss;

import DataTree.DataTree;
import DataTree.HtmlEntities;
import DataTree.TreeNode;
import DataTree.Xml2DataTree;

import java.util.ArrayList;

public class JRss
{
	
	private ArrayList<JRssNewsEntry> results;
	
	private final String ITEM_ID = "<item>";
	private final String TITLE_ID = "<title>";
	private final String DESC_ID = "<description>";
	private final String LINK_ID = "<link>";
	private final String DATE_ID = "<pubDate>";
	private final String CAT_ID = "<category>";
	private final String THUMB_ID = "<media:";//thumbnail
	private final String THUMB2_ID = "<img";//inside description
	private final String URL_ID = " url=\"";
	private final String URL2_ID = " src=\"";
	
	
	public JRss(String rssxmlurl) 
	{
		//get rss.xml
		DataTree xml = Xml2DataTree.parseXml(rssxmlurl);
		
		results = new ArrayList<JRssNewsEntry>();
		//parse
		for(int x=0;x<xml.size();x++) {
			if(((String)xml.get(x).getElement()).startsWith(ITEM_ID)) {
				
				//parse new Entry
				String tit="",desc="",link="",date="",cat="",img="";
				
				// Each field starts as "" and is only overwritten with non-empty text, so a later
				// empty child never erases an earlier value.
				TreeNode<String> item = xml.get(x);
				
				//parse xml item
				for(int y=0;y<item.getChildrenCount();y++) {
					String child = item.getChild(y).getElement();
					if(child.startsWith(TITLE_ID)) {
						String s = Xml2DataTree.parseText(item.getChild(y));
						s = HtmlEntities.replaceSpecialEntities(replaceCrap(s));
						if(s != null && !s.isEmpty()) {
							tit = s;
						}
					}
					else if(child.startsWith(DESC_ID)) {
						String s = Xml2DataTree.parseText(item.getChild(y));
						
						// The image is first searched in the raw description text, before tags are
						// stripped. If none is found, the search moves on to the description's
						// child elements and stops at the first one that yields an image.
						String imgs = findImage(s);
						
						//search images within description
						for(int z=0;z<item.getChild(y).getChildrenCount()&&(imgs==null||imgs.isEmpty());z++) {
							imgs = findImage(item.getChild(y).getChild(z).getElement());
						}
						
						// The description image is used only while no image has been set. Since
						// img starts as "", the first description supplies it unless a media
						// element came earlier.
						if(img==null || (img.isEmpty() && imgs!=null)) {
							img = imgs;
						}
						
						s = HtmlEntities.replaceSpecialEntities(replaceCrap(s));
						if(s != null && !s.isEmpty()) {
							desc = s;
						}
						
					}
					else if(child.startsWith(LINK_ID)) {
						String s = Xml2DataTree.parseText(item.getChild(y));
						if(s != null && !s.isEmpty()) {
							link = s;
						}
					}
					else if(child.startsWith(DATE_ID)) {
						String s = Xml2DataTree.parseText(item.getChild(y));
						if(s != null && !s.isEmpty()) {
							date = s;
						}
					}
					else if(child.startsWith(CAT_ID)) {
						String s = Xml2DataTree.parseText(item.getChild(y));
						if(s != null && !s.isEmpty()) {
							cat = s;
						}
					}
					else if(child.startsWith(THUMB_ID)) {
						// The media element's url attribute overrides any image found before it;
						// for example, url="a/b.jpg" gives a/b.jpg. findImage turns the value into
						// null when it has no listed image extension.
						int i = child.indexOf(URL_ID);
						if(i>=0) {
							String s = child.substring(i+URL_ID.length());
							int j = s.indexOf("\"");
							if(j>=0) {
								img = findImage(s.substring(0,j));
							}
						}
					}
					else if(child.startsWith(THUMB2_ID) && (img==null || img.isEmpty())) {
						// An img element is used only while no image has been set yet.
						int i = child.indexOf(URL2_ID);
						if(i>=0) {
							String s = child.substring(i+URL2_ID.length());
							int j = s.indexOf("\"");
							if(j>=0) {
								img = findImage(s.substring(0,j));
							}
						}
					}
				}
				
				results.add(new JRssNewsEntry(link,img,tit,desc,date,cat));
			}
		}
	}
	
	private String[] IMG_TYPES = new String[] {".jpg",".png",".gif",".bmp"};
	
	public String findImage(String s) {
		
		//test if contains an image URL
		for(int x=0;x<IMG_TYPES.length;x++) {
			int i = s.indexOf(IMG_TYPES[x]);
			if(i>=0) {
				String s2 = s.substring(0,i+IMG_TYPES[x].length());
				//search begin of url
				int i2 = s2.lastIndexOf("http://");
				if(i2<0) {
					i2 = s2.lastIndexOf('"')+1;
				}
				if(i2>=0) {
					return s2.substring(i2);
				}
			}
		}
		//no image found 
		return null;
	}
	
	/**
	 * Drops a CDATA wrapper, then deletes tags one at a time, looking for escaped "&lt;" openings
	 * before plain "<" ones, and trims the result. Example: "<![CDATA[<p>Hi</p>]]>" gives "Hi".
	 */
	public String replaceCrap(String s) {
		//remove CDATA id
		if(s.startsWith("<![CDATA[")) {
			s = s.substring(9);
		}
		if(s.endsWith("]]>")) {
			s = s.substring(0,s.length()-3);
		}
		//remove tags, escaped or plain
		int i = s.indexOf("&lt;");
		if(i<0) i = s.indexOf("<");
		while(i>=0) {
			int i2 = s.indexOf("&gt;", i);
			int lengthb=4;
			// Escaped and plain brackets are paired; when no escaped close follows the open, the
			// plain ">" after it is used instead.
			if(i2<i) {
				i2 = s.indexOf(">", i);
				lengthb=1;
			}
			if(i2>=0) {
				s = s.substring(0,i) + s.substring(i2+lengthb);
			}
			else {
				// With no closing bracket, only one character at the opening is dropped, so the
				// loop still moves on.
				s = s.substring(0,i) + s.substring(i+lengthb);
			}
			i = s.indexOf("&lt;");
			if(i<0) i = s.indexOf("<");
		}
		return s.trim();
	}
	
	public ArrayList<JRssNewsEntry> getResults() {
		return results;
	}
	
	/**
	 * Runs the parser once against a fixed feed address and discards the results.
	 */
	public static void main(String[] args) {
		//test
		new JRss("http://www.sueddeutsche.de/app/service/rss/topthemen/topthemen.xml");
	}
	
}
