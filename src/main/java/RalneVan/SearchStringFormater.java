/*
 * Static helpers that shrink a file or track name to a short search string.
 * removeLeadingTrackNumber drops a numeric prefix before the first dash, and formatSearchString
 * removes noise words and joins the remaining words with a separator.
 */
package RalneVan;

public class SearchStringFormater
{
	
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
	private static final String ENDCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final String UMLAUTS="ÄÖÜäöü";
	private static final String[] REP_UMLAUTS=new String[]{"Ae","Oe","Ue","ae","oe","ue"};
	
	private static final String CHARS_UM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890ÄÖÜäöü";
	private static final String ENDCHARS_UM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyzÄÖÜäöü";
	
	private static final String[] BLACKLIST = new String[] { "divx", "xvid", "www.","torrent",".com",".org",".to","mp3","ac3",//webaddys
		"cam","dvdrip","hddvd","dvd","dubbed","german","english",//media
		"cd1","cd2",//cds
		"dtv","hdtv","5.1"};
	
	public static String formatSearchString(String s, String sep, int maxWords, boolean umlauts)
	{
		String in=s;
		String ch=CHARS;
		String ech=ENDCHARS;
		if(umlauts)
		{
			ch=CHARS_UM;
			ech=ENDCHARS_UM;
		}
		
		//remove blacklisted words
		for(int x=0;x<BLACKLIST.length;x++)
		{
			// Matching ignores case and also hits inside words, so "cam" turns "camera" into
			// "era".
			int i=s.toLowerCase().indexOf(BLACKLIST[x]);
			while(i>=0)
			{
				s=s.substring(0,i)+s.substring(i+BLACKLIST[x].length());
				i=s.toLowerCase().indexOf(BLACKLIST[x]);
			}
		}
		
		//just keep the searched words and replace otherwise
		int words=1;//first word
		int lastsep=-1;
		for(int x=0;x<s.length();x++)
		{
			// A disallowed character becomes sep and starts a new word, unless it directly follows
			// the last separator, in which case it is deleted. With umlauts off, each umlaut
			// becomes its two-letter form, such as "Ae". Example: "Tom Sawyer (Live)" with "+"
			// gives "Tom+Sawyer+Live".
			if(ch.indexOf(s.charAt(x))<0)
			{
				if(umlauts==false&&UMLAUTS.indexOf(s.charAt(x))>=0)//replace
					s=s.substring(0,x)+REP_UMLAUTS[UMLAUTS.indexOf(s.charAt(x))]+s.substring(x+1);
				else if(lastsep<x-1)//not directly connected replaced charactars -> replace
				{
					s=s.substring(0,x)+sep+s.substring(x+1);
					words++;
					x+=sep.length()-1;//jump to new position
					lastsep=x;
				}
				else//char should be removed
				{
					s=s.substring(0,x)+s.substring(x+1);
					x--;//remain same position
					lastsep=x+1;
				}
				
				// Once the word count exceeds maxWords, the string is cut just before the
				// separator that was added.
				if(words>maxWords)//remove rest
					s=s.substring(0,x);
			}
		}
		
		//remove last seperators
		while(s.length()>0&&s.endsWith(sep))
			s=s.substring(0,s.length()-sep.length());
		
		//remove non-search char ending (before are searchable)
		while(s.length()>0&&ech.indexOf(s.charAt(s.length()-1))<0)
			s=s.substring(0,s.length()-1);
		
		//something left formated in?
		if(s.length()>0)
			return s;
		// By this point, trailing separators and any trailing non-letters, digits included, have
		// been removed; the unchanged input is returned when nothing survives.
		return in;
	}
	
	private static final String NUMBERS = "0123456789 ";
	/**
	 * The part after the first dash is returned, trimmed, only when the dash is at index 1 or
	 * later and every character before it is a digit or space. "01 - Tom Sawyer" gives "Tom
	 * Sawyer", while "Band - Song" is unchanged.
	 */
	public static String removeLeadingTrackNumber(String s)
	{
		int i=s.indexOf("-");
		boolean leadingnumber=true;
		if(i>0)
		{
			for(int x=0;x<i&&leadingnumber;x++)
			{
				if(NUMBERS.contains(""+s.charAt(x))==false)
					leadingnumber=false;
			}
			if(leadingnumber)
				s=s.substring(i+1).trim();
		}
		return s;
	}
	
}
