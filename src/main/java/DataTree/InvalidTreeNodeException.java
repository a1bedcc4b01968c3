package DataTree;

/**
 * Thrown when a node is used in a way its state does not allow.
 */
public class InvalidTreeNodeException extends Exception
{
	/**
	 * This is a checked exception, so callers must catch it or declare it.
	 */
	public InvalidTreeNodeException(String message)
	{
		super(message);
	}
}
