package FrontEnd.Browser;

/**
 * Told by a sub-browser when a load starts (true) and when it ends (false); calls come in pairs.
 */
public interface LoadListener {

	/**
	 * A busy sign can stay up from each true until the matching false.
	 */
	public void setLoading(boolean loading);
}
