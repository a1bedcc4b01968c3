/*
 * Keeps one resume playback position per media name in memory, loaded at construction from the
 * root of Main.RESUME_POSITIONS, where each child is a name whose first child holds the position.
 * stopMedia updates the list, startMedia reads it, and save writes it back to that same tree. The
 * list is capped at the shared static size, and entries are dropped from the front, so the oldest
 * go first.
 */
package BackEnd.MediaCenter.MediaResumer;

import DataTree.ArrayTreeNode;

import FrontEnd.Main;

import java.io.File;
import java.util.ArrayList;

public class MediaResumer 
{

	private ArrayList<MediaResumePosition> positions;
	
	private static int size = 100;
	
	public MediaResumer()
	{
		positions = new ArrayList<MediaResumePosition>();
		ArrayTreeNode<String> root = Main.RESUME_POSITIONS.getRoot();
		
		// An entry whose first child is missing or not a number throws, and it is skipped by the
		// empty catch.
		for(int x=0;x<root.getChildrenCount()&&x<size;x++)
		{
			try
			{
				String name = root.getChild(x).getElement();
				long pos = Long.parseLong(root.getChild(x).getChild(0).getElement());
				
				positions.add(new MediaResumePosition(name, pos));
			}catch(Exception e){}
		}
		
	}
	
	public void stopMedia(String name, long pos, long dur)
	{
		
		while(positions.size()>size) positions.remove(0);
		 
		// Positions under 20 return early, which leaves any earlier entry for this name in place.
		if(pos<20) return;
		if(dur-pos<20) pos = 0L; // end reached
		// For example, with dur 1000 and pos 960, dur-pos is 40; that is not under 20 but is under
		// 1000/20 = 50, so pos becomes 0 and the entry is removed without being re-added.
		if((dur-pos)<(dur/20)) pos = 0L; // 5% left - end > 95%
		
		// remove duplicates
		MediaResumePosition mrs = new MediaResumePosition(name,pos);
		int i = positions.indexOf(mrs);
		if(i>=0) positions.remove(i);
		
		// add again (conditional)
		if(pos>0) positions.add(mrs);
		
		// trim below length
		if(positions.size()>size) positions.remove(0);
		
	}
	
	public long startMedia(String name)
	{ 
		
		while(positions.size()>size) positions.remove(0);
		
		if(!positions.contains(new MediaResumePosition(name,0)))
		{
			return 0;
		}else{
			return positions.get(positions.indexOf(new MediaResumePosition(name,0))).getPosition();
		}
		
	}
	
	public void save()
	{
		
		try{
			// An existing file longer than 10 bytes is renamed with a .old suffix before the tree
			// is saved.
			File f = new File(Main.programpath+"resumepostions.smc");
			
			if(f.exists()&&f.length()>10)
			{
				f.renameTo(new File(Main.programpath+"resumepostions.smc.old"));
			}
			
		}catch(Exception e)
		{
			System.out.println("Error creating resume positions backup");
		}
		
		ArrayTreeNode<String> root = Main.RESUME_POSITIONS.getRoot();
		
		// Empties the tree first so it holds only the current list.
		while(root.getChildrenCount()>0)
		{
			Main.RESUME_POSITIONS.removeNode(root.getChild(0));
		}
		
		for(int x=0;x<positions.size()&&x<size;x++)
		{
			if(positions.get(x).getPosition()>0)
			{
				Main.RESUME_POSITIONS.addNode(root, positions.get(x).getName());
				Main.RESUME_POSITIONS.setKey("|"+positions.get(x).getName(), (positions.get(x).getPosition())+"");
			}
		}
		
		Main.RESUME_POSITIONS.save();
		
	}
	
	public int size()
	{
		return this.positions.size();
	}

	public static int getSize() {
		return size;
	}

	public static void setSize(int size) {
		// The limit is static, so it applies to every instance; a smaller limit trims the list on
		// the next stopMedia or startMedia call.
		MediaResumer.size = size;
	}
	
}
