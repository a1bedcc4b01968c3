/*
 * Holds one element of a tree with a link up to its parent and a list of children. A node joins
 * its parent's list when it is constructed, so each parent's children stay in the order they were
 * created.
 */
package DataTree;

import java.util.ArrayList;

/**
 * Tree node keeping its children in an ArrayList. Nodes are equal only to themselves.
 */
public class ArrayTreeNode<E> implements TreeNode<E>
{
	private E element;
	private ArrayTreeNode<E> parent;
	private ArrayList<Position<E>> children = new ArrayList<Position<E>>();
	
	public ArrayTreeNode(E element, ArrayTreeNode<E> parent)
	{
		this.element = element;
		this.parent = parent;
		// Registering here is the only step that links a new node into its parent, so callers need
		// no separate add call.
		if(parent!=null) parent.children.add(this);
	}
	
	public E getElement()
	{
		return element;
	}
	
	public E setElement(E e)
	{
		E old = element;
		element = e;
		return old;
	}
	
	public boolean isRoot()
	{
		return parent==null;
	}
	
	public boolean isLeaf()
	{
		return children.size()==0;
	}
	
	public ArrayTreeNode<E> getParent()
	{
		return parent;
	}
	
	public void removeChild(TreeNode<E> child)
	{
		// Matches by identity, not equals, and stops at the first match, so a node listed twice
		// loses only one entry.
		for(int x=0;x<children.size();x++)
			if(children.get(x)==child)
			{
				children.remove(x);
				return;
			}
	}
	
	public ArrayList<Position<E>> getChildren()
	{
		// Hands out the live list, not a copy, so changes made through it alter the tree.
		return children;
	}
	
	public ArrayTreeNode<E> getChild(int i)
	{
		return (ArrayTreeNode<E>) children.get(i);
	}
	
	public int getChildrenCount()
	{
		return children.size();
	}
}
