/*
 * Holds the text fields of one feed item and shows the item in a list by its title; the thumbnail
 * is fetched only on demand by loadThumb and read back through getThumb.
 */
package RalneVan.JRss;

import FrontEnd.ListViewerEntry;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

public class JRssNewsEntry implements ListViewerEntry
{
	
	private String link;
	private String thumburl;
	private String title;
	private String description;
	private String date;
	private String category;
	
	/**
	 * Stays null until loadThumb succeeds.
	 */
	private BufferedImage thumb;
	
	public JRssNewsEntry(String link, String thumburl, String title, String description, String date, String category)
    {
	    this.link=link;
	    this.thumburl=thumburl;
	    this.title=title;
	    this.description=description;
	    this.date=date;
	    this.category=category;
	    
    }
	
	/**
	 * Loads at most once. A failed read, including a null or malformed thumburl, leaves thumb
	 * null, so a later call tries again.
	 */
	public void loadThumb() {
		if(thumb!=null)
			return;
		try
        {
	        thumb = ImageIO.read(new URL(thumburl));
        }
        catch (Exception e)
        {
	        this.thumb = null;
        }
	}

	public BufferedImage getThumb() {
		return thumb;
	}
	
	public String getLink() {
    	return link;
    }

	public String getThumburl() {
    	return thumburl;
    }

	public String getTitle() {
    	return title;
    }

	public String getDescription() {
    	return description;
    }

	public String getDate() {
    	return date;
    }

	public String getCategory() {
    	return category;
    }

	@Override
	public String[] getListEnry() {
		return new String[]{title};
	}
	
	@Override
	public boolean isNonTabbedEntry() {
		return false;
	}
	
	@Override
	public int getIcon() {
		return -1;
	}
	
}
