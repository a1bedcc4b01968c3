package JCat;

/**
 * Gets the commands that JCat reads from the device
 */
public interface CatListener
{
	/**
	 * code holds the command's bytes, two lower case hex digits each.
	 */
	public void receive(String code);
}
