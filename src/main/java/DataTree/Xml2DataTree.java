package DataTree;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Builds a tree from an XML document such as an RSS feed: every opening tag becomes a node that
 * keeps its raw text, attributes included; what stands inside it becomes its children. End tags
 * make no node; CDATA sections stay text with their markers.
 */
public class Xml2DataTree extends DataTree<String>
{
	
	public static DataTree parseXml(String url)
	{
		DataTree<String> out = new DataTree<String>();
		
		try{
			URLConnection conn = (new URL(url)).openConnection();
			conn.addRequestProperty("User-Agent", "Mozilla/4.76");
			InputStream in = conn.getInputStream();
			// The whole body is decoded as UTF-8, whatever encoding the document declares.
			String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
			
			ArrayTreeNode<String> node = out.getRoot();
			int i = 0;
			while(i<xml.length())
			{
				int o = xml.indexOf('<', i);
				if(o<0) o = xml.length();
				// Text between tags is trimmed, and whitespace-only text makes no node. Entities
				// are left undecoded.
				String text = xml.substring(i, o).trim();
				if(text.length()>0) out.addNode(node, text);
				if(o>=xml.length()) break;
				
				if(xml.startsWith("<![CDATA[", o))
				{
					int c = xml.indexOf("]]>", o);
					c = c<0 ? xml.length() : c+3;
					out.addNode(node, xml.substring(o, c));
					i = c;
					continue;
				}
				
				// A comment ends only at "-->", so a '>' inside it does not close it.
				String end = xml.startsWith("<!--", o) ? "-->" : ">";
				int c = xml.indexOf(end, o);
				// A tag or comment that is never closed runs to the end of the document.
				c = c<0 ? xml.length() : c+end.length();
				String tag = xml.substring(o, c);
				i = c;
				
				if(tag.startsWith("</"))
				{
					// End-tag names are not matched: any end tag closes the current node. Surplus
					// end tags at the root are ignored.
					if(!node.isRoot()) node = node.getParent();
				}else if(!tag.startsWith("<!") && !tag.startsWith("<?"))
				{
					ArrayTreeNode<String> n = out.addNode(node, tag);
					// A self-closing tag stays a leaf and does not become the current node.
					if(!tag.endsWith("/>")) node = n;
				}
			}
		}catch(Exception e)
		{
			// After any failure, the tree built up to that point is returned.
			e.printStackTrace();
		}
		
		return out;
	}
	
	/**
	 * the text inside a tag node
	 */
	public static String parseText(TreeNode<String> node)
	{
		return Html2DataTree.parseText(node);
	}
	
}
