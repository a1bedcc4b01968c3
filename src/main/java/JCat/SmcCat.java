/*
 * Reads a DataTree config holding one code per key name plus the cat command settings, then starts
 * a JCat whose commands come back to receive. receive hands each command and the code table to
 * KeyBoardSetup.press, together with the key listener.
 */
package JCat;

import BackEnd.KeyBoardSetup;
import DataTree.DataTree;

import java.awt.event.KeyListener;
import java.io.File;

/**
 * The cat remote: reads .smccat (written by Tools.CAT) and turns each code into a key press
 */
public class SmcCat implements CatListener
{
	private JCat cat;
	private KeyListener kl;
	/**
	 * Index x holds the code configured for KeyBoardSetup.NAMES[x].
	 */
	private String[] codes = new String[KeyBoardSetup.NAMES.length];
	
	public SmcCat(String configPath, KeyListener kl) throws Exception
	{
		this.kl = kl;
		DataTree<String> t = new DataTree<String>(new File(configPath));
		for(int x=0;x<codes.length;x++)
			codes[x] = t.getKey("|"+KeyBoardSetup.NAMES[x]);
		// resetchar and buffersize must parse as integers, or the constructor throws before JCat
		// is created.
		cat = new JCat(t.getKey("|catpath"), t.getKey("|catdev"), this,
				Integer.parseInt(t.getKey("|resetchar")), Integer.parseInt(t.getKey("|buffersize")));
	}
	
	public void receive(String code)
	{
		KeyBoardSetup.press(kl, codes, code);
	}
	
	public void close()
	{
		cat.close();
	}
}
