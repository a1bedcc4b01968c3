package DataTree;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Character entities of web pages, and search strings made safe for an address.
 */
public class HtmlEntities
{
	
	private static final String[][] ENTITIES =
	{
		{"&nbsp;"," "},{"&lt;","<"},{"&gt;",">"},{"&quot;","\""},{"&apos;","'"},
		{"&auml;","\u00e4"},{"&ouml;","\u00f6"},{"&uuml;","\u00fc"},{"&Auml;","\u00c4"},{"&Ouml;","\u00d6"},
		{"&Uuml;","\u00dc"},{"&szlig;","\u00df"},{"&eacute;","\u00e9"},{"&egrave;","\u00e8"},{"&ecirc;","\u00ea"},
		{"&Eacute;","\u00c9"},{"&aacute;","\u00e1"},{"&agrave;","\u00e0"},{"&acirc;","\u00e2"},{"&iacute;","\u00ed"},
		{"&oacute;","\u00f3"},{"&uacute;","\u00fa"},{"&ccedil;","\u00e7"},{"&ntilde;","\u00f1"},
		{"&amp;","&"}
	};
	
	/**
	 * replaces named and numeric character entities by their characters
	 */
	public static String replaceSpecialEntities(String s)
	{
		if(s==null) return null;
		
		// Numeric entities are decoded first: "&#65;" and "&#x41;" both become "A".
		int i = s.indexOf("&#");
		while(i>=0)
		{
			int j = s.indexOf(';', i);
			if(j<0) break;
			try{
				String n = s.substring(i+2, j);
				int c = n.startsWith("x")||n.startsWith("X") ? Integer.parseInt(n.substring(1), 16) : Integer.parseInt(n);
				s = s.substring(0,i)+new String(Character.toChars(c))+s.substring(j+1);
			}catch(Exception e)
			{
				// If the number does not parse or is not a valid code point, that "&#" is left as
				// it is and the search moves one character on.
				i++;
			}
			i = s.indexOf("&#", i);
		}
		
		// "&amp;" comes last in the table, so "&amp;lt;" becomes "&lt;" and not "<".
		for(int x=0;x<ENTITIES.length;x++)
			s = s.replace(ENTITIES[x][0], ENTITIES[x][1]);
		
		return s;
	}
	
	/**
	 * percent-encodes a search string for an address, keeping '+' as the word separator
	 */
	public static String replaceSpecialCharactersForURL(String s)
	{
		// URLEncoder turns a space into '+' and a '+' into "%2B". Turning "%2B" back makes the
		// user's '+' a separator too: "a+b c" becomes "a+b+c".
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("%2B", "+");
	}
	
}
