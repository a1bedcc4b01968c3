package RalneVan.MovieDataBase;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * One search hit; name and url are known at once, the rest after readInfo.
 */
public interface MovieDataBaseMovie
{
	
	public String getName();
	
	public String getUrl();
	
	/**
	 * Fetches the details; the getters below have nothing before it runs.
	 */
	public void readInfo();
	
	public ArrayList<String> getActors();
	
	public ArrayList<String> getGenres();
	
	public ArrayList<String> getCountries();
	
	public String getRating();
	
	public String getVotes();
	
	public String getSummary();
	
	public String getSynopsis();
	
	public BufferedImage getImage();
	
}
