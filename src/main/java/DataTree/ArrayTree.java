package DataTree;

import java.util.ArrayList;

/**
 * Tree kept as a flat list of nodes; parent and child links live in the nodes themselves, and list
 * order is insertion order.
 */
public class ArrayTree<E> 
{
	private ArrayList<TreeNode<E>> nodes;
	
	public ArrayTree()
	{
		nodes=new ArrayList<TreeNode<E>>();
	}
	
	public ArrayTree(TreeNode<E> root) throws InvalidTreeNodeException
	{
		this();
		if(root.isRoot())
			nodes.add(root);
		else
			throw new InvalidTreeNodeException("root node is not root");
	}
	
	/**
	 * returns the i = x node
	 * @param x position from array
	 * @return node
	 */
	public TreeNode<E> get(int x)
	{
		return nodes.get(x);
	}
	
	/**
	 * returns the number of nodes
	 * @return node count
	 */
	public int size()
	{
		return nodes.size();
	}
	
	/**
	 * sets the array to empty
	 */
	public void clear()
	{
		nodes = new ArrayList<TreeNode<E>>();
	}
	
	/**
	 * tells you if the node is leaf or not
	 * a leaf has no children
	 * @param p tree node (position)
	 * @return true if leaf
	 */
	public boolean isExternal(Position<E> p)
	{
		return ((TreeNode<E>)p).isLeaf();
	}
	
	/**
	 * tells you if the position is internal.
	 * An internal position has a parent and children
	 * @param p tree node
	 * @return return true if node has a parent and children
	 */
	public boolean isInternal(Position<E> p)
	{
		// The root never counts as internal, even when it has children.
		if(((TreeNode<E>)p).isRoot()) return false;
		return !((TreeNode<E>)p).isLeaf();
	}

	/**
	 * adds a position to the end of the list
	 * @param p position to be added
	 */
	public void addPosition(Position<E> p) throws InvalidTreeNodeException
	{
		nodes.add((TreeNode<E>)p);
	}
	
	/**
	 * tells you if the position is the root. The root has no parent.
	 * @param p position (node)
	 * @return true if root
	 */
	public boolean isRoot(Position<E> p)
	{
		return ((TreeNode<E>)p).isRoot();
	}
	
	/**
	 * replaces the element in a node p with the element e
	 * @param p not null node
	 * @param e new element
	 * @return the replaced element in position p
	 */
	public E replaceElement(Position<E> p, E e)
	{
		return ((TreeNode<E>)p).setElement(e);
	}
	
	/**
	 * swaps the elements between node p and q
	 * @param p first node to be swapped
	 * @param q second node to be swapped
	 */
	public void swapElements(Position<E> p, Position<E> q)
	{
		((TreeNode<E>)p).setElement(((TreeNode<E>)q).setElement(p.getElement()));
	}
	
	/**
	 * returns the p's parent
	 * @param p not null position
	 * @return p's parent
	 */
	public Position<E> parent(Position<E> p)
	{
		return ((TreeNode<E>)p).getParent();
	}
	
	/**
	 * returns the tree's root
	 * @return tree's root
	 */
	public Position<E> root()
	{
		if(isEmpty()) return null;
		
		for(int x=0;x<nodes.size();x++)
		{
			if(nodes.get(x).isRoot())
				return nodes.get(x);
		}
		
		// When no node reports itself as root, the first node in the list is returned.
		return nodes.get(0);
	}
	
	/**
	 * returns true if the tree is empty
	 * @return true if tree is empty, otherwise false
	 */
	public boolean isEmpty()
	{
		return nodes.size()==0;
	}
	
	/**
	 * removes a node and its children from the tree
	 * @param node node to be removed
	 */
	public void removeNode(TreeNode<E> node)
	{
		if(node.isLeaf())	
		{
			node.getParent().removeChild(node);
			nodes.remove(node);
		}else{
			// Each recursive call removes a child from node, so the children are taken from the
			// last one down.
			for(int x=node.getChildren().size()-1;x>=0;x--)
				removeNode(node.getChild(x));
			
			// The node's parent is dereferenced without a check, so calling this on the root needs
			// a non-null parent.
			node.getParent().removeChild(node);
			nodes.remove(node);
		}
	}
	
	/**
	 * returns an array of all the nodes
	 * inside the tree
	 * @return all nodes
	 */
	public ArrayList<Position<E>> positions()
	{
		ArrayList<Position<E>> output = new ArrayList<Position<E>>();
		
		for(int x=0;x<nodes.size();x++)
		{
			output.add(nodes.get(x));
		}
		
		return output;
	}
	
	/**
	 * returns an arraylist of all the
	 * elements contained inside all the nodes.
	 * the node's elements have the same order
	 * as the list returned in the function "positions"
	 * @return all the nodes' elements
	 */
	public ArrayList<E> elements()
	{
		ArrayList<E> output = new ArrayList<E>();
		
		for(int x=0;x<nodes.size();x++)
		{
			output.add(nodes.get(x).getElement());
		}
		
		return output;
	}
	
	/**
	 * returns a list of children given a node
	 * @param p not null node
	 * @return the node's children
	 */
	public ArrayList<Position<E>> children(Position<E> p)
	{
		return ((TreeNode<E>) p).getChildren();
	}
	
	/**
	 * returns the whole tree node list
	 * @return list of nodes
	 */
	public ArrayList<TreeNode<E>> getNodes()
	{
		return nodes;
	}
	
	public void reInit()
	{
		nodes = new ArrayList<TreeNode<E>>();
	}
	
	public void printTree()
	{
		printTraversal((TreeNode<E>) root(),0);
	}
	
	public String stringTree()
	{
		return stringTraversal((TreeNode<E>) root(),0,"");
	}
	
	public ArrayTreeNode<E> getNode(String path)
	{
		// Paths are '|'-separated element names starting at the root; "|" alone returns the root.
		if(path.compareTo("|")==0) return (ArrayTreeNode<E>) root();
		
		ArrayList<String> p = new ArrayList<String>();
		int lastx = -1;
		for(int x=0;x<path.length();x++)
		{
			if(path.charAt(x)=='|'||x==path.length()-1)
			{
				
				// At the last character x moves past the end so substring takes the final segment
				// including that character; "|a|b" splits into "a" and "b".
				if(x==path.length()-1) x++;
				
				if(lastx<0)
					lastx=x;
				else{
					p.add(path.substring(lastx+1,x));
					lastx=x;
				}
			}
		}
		
		TreeNode<E> r = (TreeNode<E>) root();
		
		for(int x=0;x<p.size();x++)
		{
			ArrayList<Position<E>> children = r.getChildren();
			boolean found = false;
			
			for(int y=0;y<children.size();y++)
			{
				// Elements are compared as strings; when several siblings match, the last match
				// wins.
				if(((String)(children.get(y).getElement())).compareTo(p.get(x))==0)
				{
					r = (TreeNode<E>)children.get(y);
					found = true;
				}
			}
			
			// Any missing segment makes the whole lookup return null.
			if(!found) return null;
		}
		
		return (ArrayTreeNode<E>) r;
		
	}
	
	// traversal helpers
	private void printTraversal(TreeNode<E> node, int level)
	{
		
		for(int x=0;x<node.getChildrenCount();x++)
		{
			for(int y=0;y<level;y++) System.out.print(" >");
			System.out.println(node.getChild(x).getElement());
			
			printTraversal(node.getChild(x),level+1);
		}
		
	}
	
	private String stringTraversal(TreeNode<E> node,int level, String str)
	{
		
		for(int x=0;x<node.getChildrenCount();x++)
		{
			// Each line is written as depth, '|', element; the root itself is not written.
			str+=level+"|";
			str+=node.getChild(x).getElement()+"\n";
			
			str+=stringTraversal(node.getChild(x),level+1,"");
		}
		
		return str;
		
	}
	
	
}
