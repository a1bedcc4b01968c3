package DataTree;

import java.util.ArrayList;

/**
 * A node of an ArrayTree: one element, a parent link and an ordered list of children.
 */
public interface TreeNode<E> extends Position<E>
{
	/**
	 * replaces the element
	 * @return the element replaced
	 */
	public E setElement(E e);
	
	public boolean isRoot();
	
	public boolean isLeaf();
	
	public TreeNode<E> getParent();
	
	public void removeChild(TreeNode<E> child);
	
	/**
	 * ArrayTreeNode returns its live list, so edits made to this list change the tree.
	 */
	public ArrayList<Position<E>> getChildren();
	
	public TreeNode<E> getChild(int i);
	
	public int getChildrenCount();
}
