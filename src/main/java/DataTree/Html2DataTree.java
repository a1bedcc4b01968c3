/*
 * Turns HTML into a DataTree of strings, with one node per tag or run of text. An opening tag
 * listed in INCREASERS becomes the parent of what follows it, other tags and text become leaves,
 * and a closing tag moves back to the previous parent. parseHtml(String) fetches a URL and
 * parseFormAnswer posts a form; both pass a reader to parseHtml(BufferedReader), which parses it
 * line by line, while parseHtmlString parses a single string the same way. parseText flattens a
 * subtree back into plain text.
 */
package DataTree;

import RalneVan.ClientHttpRequest.ClientHttpRequest;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class Html2DataTree extends DataTree
{
	
	/**
	 * These are matched with startsWith, so a prefix such as "<a" also matches any longer tag name
	 * that begins with it.
	 */
	private static final String[] INCREASERS = 
	{
		"<title","<script","<head","<html","<iframe","<a",
		"<noscript","<div","<i>","<span","<option",
		"<select","<form","<font","<td","<tr",
		"<style","<table","<b>","<p","<em",
		"<li>","<ul","<layer","<body","<strong>",
		"<u>","<nobr>"
	};
	
	private static final String DECREASER = "</";
	private static final String CLOSER = ">";
	private static final String OPENER = "<";
	private static final String OPENER_ANTI = "<!";
	
	/**
	 * Returns null after printing the stack trace when the connection or the parse fails.
	 */
	public static DataTree parseHtml(String url)
	{
		
		try{
			URLConnection conn = (new URL(url)).openConnection();
			conn.addRequestProperty("User-Agent", "Mozilla/4.76");
			try(BufferedReader data = new BufferedReader(new InputStreamReader(conn.getInputStream())))
			{
				return parseHtml(data);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Any failure returns null without printing anything.
	 */
	public static DataTree parseFormAnswer(String url,Object[] param)
	{
		
		try{
			
			InputStream serverInput = ClientHttpRequest.post(new URL(url), param);
		
			try(BufferedReader data = new BufferedReader(new InputStreamReader(serverInput)))
			{
				return parseHtml(data);
			}
		}catch(Exception e)
		{
			return null;
		}
		
	}
	
	/**
	 * lastnode is the current parent and levels is a stack of earlier parents. open records that a
	 * tag's closing '>' falls on a later line.
	 */
	public static DataTree parseHtml(BufferedReader data)
	{
		
		try{
			
			String in = data.readLine();
			
			ArrayList<ArrayTreeNode<String>> levels = new ArrayList<ArrayTreeNode<String>>();
			ArrayTreeNode<String> lastnode = null;
			
			DataTree out = new DataTree();
			lastnode = out.getRoot();
			
			int level=0;
			int open = 0;
			
			while(in!=null)
			{
				
				while(in.length()>0)
				{
					
					boolean inc = false;
					
					// skip the rest of an unclosed tag
					
					if(open>0)
					{
						// While a tag is open, text up to and including the next '>' is discarded;
						// a line that has no '>' is discarded whole.
						int c = in.indexOf(CLOSER);
						if(c>=0)
						{
							in = in.substring(c+1);
							open--;
							continue;
						}else{
							in = "";
							continue;
						}
					}
					
					for(int x=0;x<INCREASERS.length;x++)
					{
						if(in.startsWith(INCREASERS[x])) { inc = true;}
					}
					
					if(inc)
					{
						
						level++;
						// The parent is pushed before the new node becomes lastnode. For
						// "<i><b>x</b>": root is pushed and <i> becomes lastnode, then <i> is
						// pushed and <b> becomes lastnode, x goes under <b>, and "</b>" pops back
						// to <i>.
						levels.add(lastnode);
						
						int c = in.indexOf(CLOSER);
						
						if(c<0)
						{
							// With no '>' on this line, the parent has still been pushed but no
							// node is added, so a later closing tag pops back to the same
							// lastnode.
							open++;
							continue;
						}
						
						String name = in.substring(0,c+1);
						lastnode = out.addNode(lastnode,cleanName(name));
						
						in = in.substring(c+1);
						continue;
						
					}else if(in.startsWith(DECREASER))
					{
						
						int c = in.indexOf(CLOSER);
						
						if(c<0)
						{
							open++;
							continue;
						}
						
						// decrease level
						level--;
						// The pop happens only while more than one entry is stacked, so a closing
						// tag that meets a one-entry stack leaves lastnode unchanged.
						if(levels.size()>1) { lastnode = levels.remove(levels.size()-1); }
						
						in = in.substring(c+1);
						continue;
						
					}else if(in.startsWith(OPENER) && !in.startsWith(OPENER_ANTI))
					{
						
						// Tags that are not in INCREASERS, such as "<br>", become leaves under the
						// current parent.
						int c = in.indexOf(CLOSER);
						
						if(c<0)
						{
							open++;
							continue;
						}
						
						String name = in.substring(0,c+1);
						out.addNode(lastnode,cleanName(name));
						
						in = in.substring(c+1);
						continue;
						
					}else
					{
						
						int o = in.indexOf(OPENER);
						int o2 = in.indexOf(OPENER_ANTI);
						
						// When the first '<' begins "<!", the text runs through the end of that doctype
						// or comment; an unended one keeps the rest of the line as one text node.
						if(o==o2)
						{
							int c = in.indexOf(in.startsWith("<!--",o) ? "-->" : CLOSER, o);
							o = c<0 ? -1 : in.indexOf(OPENER, c+1);
						}
						
						// Text up to the next '<' becomes one node, and the rest is parsed again
						// from that '<'.
						if(o>=0)
						{
							String name = in.substring(0,o);
							out.addNode(lastnode,cleanName(name));
							in = in.substring(o);
							continue;
						}else{
							out.addNode(lastnode,cleanName(in));
							in = "";
							continue;
						}
						
					}
					
				}
				
				in = data.readLine();
				
			}
			
			return out;
			
		}catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Applies the same rules as parseHtml(BufferedReader) to one string; because there is no next
	 * line, an unclosed tag drops the rest of the string.
	 */
	public static DataTree parseHtmlString(String in)
	{		
		
		ArrayList<ArrayTreeNode<String>> levels = new ArrayList<ArrayTreeNode<String>>();
		ArrayTreeNode<String> lastnode = null;
			
			
		DataTree out = new DataTree();
		lastnode = out.getRoot();
			
		int level = 0;
		int open = 0;
		boolean inc = false;
					
			while(in.length()>0)
			{
					
					
					inc = false;
					
					// skip the rest of an unclosed tag
					
					if(open>0)
					{
						int c = in.indexOf(CLOSER);
						if(c>0)
						{
							in = in.substring(c+1);
							open--;
							continue;
						}else{
							in = "";
							continue;
						}
					}
					
					for(int x=0;x<INCREASERS.length;x++)
					{
						if(in.startsWith(INCREASERS[x])) { inc = true;}
					}
					
					if(inc)
					{
						
						level++;
						levels.add(lastnode);
						
						int c = in.indexOf(CLOSER);
						
						if(c<0)
						{
							open++;
							continue;
						}
						
						String name = in.substring(0,c+1);
						lastnode = out.addNode(lastnode,cleanName(name));
						
						in = in.substring(c+1);
						continue;
						
					}else if(in.startsWith(DECREASER))
					{
						
						int c = in.indexOf(CLOSER);
						
						if(c<0)
						{
							open++;
							continue;
						}
						
						// decrease level
						level--;
						if(levels.size()>1) { lastnode = levels.remove(levels.size()-1); }
						
						in = in.substring(c+1);
						continue;
						
					}else if(in.startsWith(OPENER) && !in.startsWith(OPENER_ANTI))
					{
						
						int c = in.indexOf(CLOSER);
						
						if(c<0)
						{
							open++;
							continue;
						}
						
						String name = in.substring(0,c+1);
						out.addNode(lastnode,cleanName(name));
						
						in = in.substring(c+1);
						continue;
						
					}else
					{
						
						int o = in.indexOf(OPENER);
						int o2 = in.indexOf(OPENER_ANTI);
						
						if(o==o2)
						{
							int c = in.indexOf(in.startsWith("<!--",o) ? "-->" : CLOSER, o);
							o = c<0 ? -1 : in.indexOf(OPENER, c+1);
						}
						
						if(o>=0)
						{
							String name = in.substring(0,o);
							out.addNode(lastnode,cleanName(name));
							in = in.substring(o);
							continue;
						}else{
							out.addNode(lastnode,cleanName(in));
							in = "";
							continue;
						}
						
					}
					
			}
					
			
			return out;
		
	}
	
	/**
	 * When inc is true, the node's own element is placed before its descendants' text.
	 */
	public static String parseText(TreeNode<String> textnode, boolean inc)
	{
		
		String s = "";
		if(inc) s = textnode.getElement();
		return parseText(textnode,s);
		
	}
	
	public static String parseText(TreeNode<String> textnode)
	{
		
		return parseText(textnode,"");
		
	}
	
	/**
	 * Walks the children in order: an element that does not start with '<', or starts with "<!",
	 * is appended as is, "<br>" adds a space, and any other tag adds its children's text
	 * recursively but never the tag text itself. For example, a node with children "Hi", "<br>"
	 * and "<b>" (holding "there") gives "Hi there".
	 */
	private static String parseText(TreeNode<String> textnode, String out)
	{
		
		
		for(int y=0;y<textnode.getChildrenCount();y++)
			if(!textnode.getChild(y).getElement().startsWith(OPENER) || textnode.getChild(y).getElement().startsWith(OPENER_ANTI))
				out+=textnode.getChild(y).getElement();
			else{
				if(textnode.getChild(y).getElement().compareTo("<br>")==0)
				{
					out+=" ";
				}else if(textnode.getChild(y).getChildrenCount()>0)
					out = parseText(textnode.getChild(y),out);
			}
		
		return out;
		
	}
	
	private static String cleanName(String n)
	{
		// Numeric character references such as "&#65;" become one char; a non-numeric reference is
		// removed, and "&#" with no ';' after it loses just those two characters so the loop ends.
		while(n.contains("&#"))
		{
			// For example, "A&#66;C" gives i=1, sub "66;C" and j=2; 66 becomes 'B', and the text
			// resumes at index 1+3+2=6, giving "ABC".
			int i = n.indexOf("&#");
			String sub = n.substring(i+2);
			int j = sub.indexOf(";");
			if(j>=0)
			{
				try{
					char c = (char) Integer.parseInt(sub.substring(0, j));
					n = n.substring(0,i)+ c +n.substring(i+3+j);
				}catch(Exception e)
				{
					// A reference whose digits do not parse, such as a hexadecimal one, is removed
					// along with its ';'.
					n = n.substring(0,i)+n.substring(i+3+j);
				}
			}else
				n = n.substring(0,i)+n.substring(i+2);
		}
		
		// Only "&quot;" is decoded here; other named entities are left as they are.
		while(n.contains("&quot;"))
		{
			int i = n.indexOf("&quot;");
			n = n.substring(0,i)+"\""+n.substring(i+6);
		}
		
		return n;
	}
	
	/**
	 * Prints the node count and the level-prefixed dump from stringTree.
	 */
	public static void main(String[] args)
	{
		DataTree test = Html2DataTree.parseFormAnswer("", new Object[]{""});
		System.out.println("DONE Created "+test.size()+" nodes");
		System.out.println(test.stringTree());
		
	}
	
}
