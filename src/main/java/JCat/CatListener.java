package JCat;

/**
 * Gets the commands that JCat_2 reads from the device
 */
public interface CatListener
{
	public void receive(String code);
}
