package RalneVan.MovieDataBase;

import java.util.ArrayList;

/**
 * One search on a movie site; implementations run the search in their constructor.
 */
public interface MovieDataBase
{
	
	public String getName();
	
	/**
	 * The hits of the search the constructor ran.
	 */
	public ArrayList<MovieDataBaseMovie> getResults();
	
}
