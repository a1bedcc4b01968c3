package DataTree;

/**
 * Read-only handle on a place in a tree.
 */
public interface Position<E>
{
	/**
	 * This is the only access a Position gives; changing the element needs a TreeNode.
	 */
	public E getElement();
}
