/*
 * Checks DataTree's "|"-separated paths, saving, reloading and removal, how missing or replaced
 * files are opened, and Html2DataTree's parsing of an HTML page into a tree of tags and text.
 */
package DataTree;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class DataTreeTest
{
	@TempDir
	Path dir;
	
	@Test
	public void savedTreeIsReadBackWithTheSameKeys() throws Exception
	{
		File f = dir.resolve("sub/.smclayout").toFile();
		// The false flag lets the tree start with only its root, because the file and its folder
		// don't exist yet.
		DataTree<String> t = new DataTree<String>(f, false);
		ArrayTreeNode<String> main = t.addNode(t.addNode(t.getRoot(), "layout"), "main");
		t.addNode(t.addNode(main, "x"), "10");
		// An element that holds the separator can only be reached by child index, as the check
		// below does.
		t.addNode(t.addNode("|layout|main", "w|ide"), "300");
		t.addNode("|", "layout2");
		t.setKey("|settings|mplayerpath", "/usr/bin/mplayer");
		// setKey replaces the value under x, so 10 becomes 12.
		t.setKey("|layout|main|x", "12");
		t.save();
		
		DataTree<String> r = new DataTree<String>(f);
		assertEquals("12", r.getKey("|layout|main|x"));
		// Child 0 of main is x and child 1 is w|ide, whose only child is 300.
		assertEquals("300", r.getNode("|layout|main").getChild(1).getChild(0).getElement());
		assertEquals("/usr/bin/mplayer", r.getKey("|settings|mplayerpath"));
		assertEquals(t.stringTree(), r.stringTree());
		// layout2 has no child node, so it has no value to return.
		assertNull(r.getKey("|layout2"));
		assertNull(r.getKey("|nothing|here"));
		
		// a subtree removed is gone from the node list and the file, and reload reads the file again
		t.removeNode(t.getNode("|layout"));
		// After the removal, the node list keeps only the remaining nodes, led by the root's empty
		// element.
		assertEquals(List.of("", "layout2", "settings", "mplayerpath", "/usr/bin/mplayer"), t.elements());
		t.save();
		r.reload();
		assertNull(r.getNode("|layout"));
		assertEquals("layout2", r.getRoot().getChild(0).getElement());
	}
	
	@Test
	public void missingOrReplacedFiles() throws Exception
	{
		File f = dir.resolve("history").toFile();
		// Without the flag, a missing file throws instead of giving an empty tree.
		assertThrows(FileNotFoundException.class, () -> new DataTree<String>(f));
		DataTree<String> h = new DataTree<String>(f, false);
		// A new tree counts only its root.
		assertEquals(1, h.size());
		h.addNode(h.getRoot(), "/media/a|b.avi");
		h.save();
		
		// getData finds the name even though it contains the separator.
		assertNotNull(new DataTree<String>(f, false).getData("/media/a|b.avi"));
		// With true, the tree holds only its root although the file has an entry.
		assertEquals(1, new DataTree<String>(f, true).size());
		
		h.removeName("/media/a|b.avi");
		assertNull(h.getData("/media/a|b.avi"));
		h.save();
		// A tree with nothing but its root saves as an empty file.
		assertEquals("", Files.readString(f.toPath()));
	}
	
	@Test
	public void htmlPageBecomesTheTreeTheParsersWalk() throws Exception
	{
		String page = "<html><head><title>Film &quot;X&quot; &#40;2001&#41;</title></head>\n"
			+ "<body><div class=\"info\"><a href=\"/title/tt1/\">The\n"
			+ "<b>Film</b></a><br><img src=\"p.jpg\"></div>\n"
			+ "<td>Rating:<b>8.1</b>\n</td></body></html>\n";
		DataTree t = Html2DataTree.parseHtml(new BufferedReader(new StringReader(page)));
		
		TreeNode<String> title = t.getNode("|<html>|<head>|<title>");
		// Entities are decoded in text: &quot; becomes a quote, and &#40; and &#41; become
		// parentheses.
		assertEquals("Film \"X\" (2001)", title.getChild(0).getElement());
		TreeNode<String> div = t.getNode("|<html>|<body>|<div class=\"info\">");
		assertEquals("<a href=\"/title/tt1/\">", div.getChild(0).getElement());
		// parseText joins the text below a node and drops the line break, so The and Film meet
		// without a space.
		assertEquals("TheFilm", Html2DataTree.parseText(div.getChild(0)));
		// br counts as child 1, so the img tag is child 2, with its attributes kept in the
		// element.
		assertEquals("<img src=\"p.jpg\">", div.getChild(2).getElement());
		assertEquals("Rating:8.1", Html2DataTree.parseText(t.getNode("|<html>|<body>|<td>")));
		
		// a doctype or comment is text through its end; the tags after it on its line are read
		t = Html2DataTree.parseHtml(new BufferedReader(new StringReader(
			"<!DOCTYPE html><html><body>Hi <!-- <b>no</b> --> there<b>!</b></body></html>\n")));
		assertEquals("<!DOCTYPE html>", t.getRoot().getChild(0).getElement());
		assertEquals("Hi <!-- <b>no</b> --> there!", Html2DataTree.parseText(t.getNode("|<html>|<body>")));
	}
}
