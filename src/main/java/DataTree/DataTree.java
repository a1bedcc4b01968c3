package DataTree;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * The program's string tree: settings, data files, playlists and parsed pages. A path names a
 * node by the elements from the root down, each after a '|': "|layout|main|x"; "|" is the root.
 * Stored as the text that stringTree() prints: one line a node, "depth|element".
 */
public class DataTree<E> extends ArrayTree<E>
{
	private File file;
	
	public DataTree()
	{
		super();
		addRoot();
	}
	
	/**
	 * reads the tree from a file and keeps the file for save() and reload()
	 */
	public DataTree(File f) throws IOException
	{
		this();
		file = f;
		read(new FileInputStream(f));
	}
	
	/**
	 * @param create true: start empty and write to f; false: read f where it exists
	 */
	public DataTree(File f, boolean create) throws IOException
	{
		this();
		file = f;
		// With create true, an existing file is not read, and the next save() overwrites it.
		if(!create && f.exists()) read(new FileInputStream(f));
	}
	
	public DataTree(URL u) throws IOException
	{
		this();
		URLConnection c = u.openConnection();
		try{
			read(c.getInputStream());
		}catch(IOException e){
			// an error status (404, 500) throws before there is a stream to close
			if (c instanceof HttpURLConnection) ((HttpURLConnection) c).disconnect();
			throw e;
		}
	}
	
	private void addRoot()
	{
		// The root has no parent; the unchecked cast means E has to accept a String.
		getNodes().add(new ArrayTreeNode<E>((E) "", null));
	}
	
	private void read(InputStream in) throws IOException
	{
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		try{
			// last[d] is the last node read at depth d
			java.util.ArrayList<ArrayTreeNode<E>> last = new java.util.ArrayList<ArrayTreeNode<E>>();
			String line;
			while((line = r.readLine())!=null)
			{
				int i = line.indexOf('|');
				// Lines with no '|', or nothing before it, are skipped, as are lines whose depth
				// is not a number.
				if(i<1) continue;
				int depth;
				try{
					depth = Integer.parseInt(line.substring(0,i).trim());
				}catch(NumberFormatException e)
				{
					continue;
				}
				// A node can be at most one level deeper than the last node read: after depths 0
				// and 1, "5|x" is read as depth 2, a child of the depth-1 node.
				depth = Math.min(depth, last.size());
				ArrayTreeNode<E> parent = depth==0 ? getRoot() : last.get(depth-1);
				// The element is everything after the first '|', so it may itself contain '|'.
				ArrayTreeNode<E> n = addNode(parent, (E) line.substring(i+1));
				while(last.size()>depth) last.remove(last.size()-1);
				last.add(n);
			}
		}finally{
			// Closing the reader also closes the stream, whether the read ends normally or by an
			// exception.
			r.close();
		}
	}
	
	public ArrayTreeNode<E> getRoot()
	{
		return (ArrayTreeNode<E>) root();
	}
	
	public ArrayTreeNode<E> addNode(ArrayTreeNode<E> parent, E element)
	{
		ArrayTreeNode<E> n = new ArrayTreeNode<E>(element, parent);
		getNodes().add(n);
		return n;
	}
	
	public ArrayTreeNode<E> addNode(String path, E element)
	{
		return addNode(getNode(path), element);
	}
	
	/**
	 * @return the element of the first child of the node at path, or null
	 */
	public String getKey(String path)
	{
		ArrayTreeNode<E> n = getNode(path);
		if(n==null || n.isLeaf()) return null;
		return (String) n.getChild(0).getElement();
	}
	
	/**
	 * sets the first child of the node at path to value; missing nodes on the path are added
	 */
	public void setKey(String path, E value)
	{
		ArrayTreeNode<E> n = getRoot();
		// The path must start with '|', because its first character is dropped unread. For
		// example, "|a|b" visits "a", then "b".
		for(String name : path.substring(1).split("\\|"))
		{
			ArrayTreeNode<E> next = null;
			for(int x=0;x<n.getChildrenCount();x++)
				if(name.equals(n.getChild(x).getElement())) next = n.getChild(x);
			n = next!=null ? next : addNode(n, (E) name);
		}
		// A leaf gets the value as a new child. Otherwise only the first child is replaced, and
		// later children stay.
		if(n.isLeaf())
			addNode(n, value);
		else
			n.getChild(0).setElement(value);
	}
	
	/**
	 * writes the tree to its file
	 */
	public void save()
	{
		// Failures are printed, not thrown, so callers cannot tell whether the save worked.
		try{
			if(file.getAbsoluteFile().getParentFile()!=null) file.getAbsoluteFile().getParentFile().mkdirs();
			Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
			w.write(stringTree());
			w.close();
		}catch(IOException e)
		{
			System.out.println("Could not save "+file+": "+e.getMessage());
		}
	}
	
	/**
	 * reads the file again
	 */
	public void reload()
	{
		reInit();
		addRoot();
		try{
			// A missing file is not an error; nothing is read.
			if(file.exists()) read(new FileInputStream(file));
		}catch(IOException e)
		{
			System.out.println("Could not reload "+file+": "+e.getMessage());
		}
	}
	
	/**
	 * @return the entry named name below the root, or null
	 */
	public ArrayTreeNode<E> getData(String name)
	{
		ArrayTreeNode<E> r = getRoot();
		for(int x=0;x<r.getChildrenCount();x++)
			if(name.equals(r.getChild(x).getElement())) return r.getChild(x);
		return null;
	}
	
	/**
	 * removes the entry named name below the root
	 */
	public void removeName(String name)
	{
		ArrayTreeNode<E> n = getData(name);
		// Only the first entry with that name is removed; an absent name is ignored.
		if(n!=null) removeNode(n);
	}
}
