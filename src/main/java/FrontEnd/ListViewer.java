/*
 * ListViewer draws a scrollable list of rows, each a ListViewerEntry or a plain String, into a
 * caller-given rectangle. It also tracks a selected row that pressUp, pressDown, pressPgUp and
 * pressPgDown move. Each paint call works out how many rows fit, which row comes first, and each
 * column's width and x position. It then draws the highlight, the text, optional icons and a
 * scroll slider. entriesPP and maxletters are set only inside paint, so paging and getMaxLetters
 * depend on an earlier paint call.
 */
package FrontEnd;

import BackEnd.SmcSettings;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

//class to show structured list entries on the display. 
public class ListViewer {
	/**
	 * One character per column: 'c' centres the column, 'r' right-aligns it, and any other
	 * character left-aligns it; the string's length sets the column count.
	 */
	private String columns;
	/**
	 * Indexes of the columns that share the width left over by the other columns; paint divides by
	 * its length, so an empty array throws there.
	 */
	private int[] mainColumns;
	/**
	 * Per-column cap as a percentage of the list width for non-main columns; a value of 0 or below
	 * means no cap.
	 */
	private int[] maxWidths;
	/**
	 * Rows are ListViewerEntry objects or Strings; paint skips rows of other types, while
	 * getStringList casts them to String.
	 */
	private ArrayList list;
	private int selectedEntry;
	/**
	 * Rows per page, written by paint; it stays 0 until the first paint, so paging before that
	 * does not move the selection.
	 */
	private int entriesPP;
	private SmcSettings settings;
	private boolean numbers;
	private boolean icons;
	/**
	 * Row index drawn with ">> " or icon 11; -1 marks no row.
	 */
	private int marker;
    /**
     * Stays -1 until the first paint computes it, then is cached, so later changes to the width do
     * not update it.
     */
    private int maxletters;
	
	//create a ListViewer object
	public ListViewer(String columns, int[] maxWidths, int[] mainColumns, boolean numbers, boolean icons, ArrayList list, SmcSettings settings) {
		this.columns = columns;
		this.mainColumns = mainColumns;
		this.list = list;
		this.settings = settings;
		this.maxWidths = maxWidths;
		this.selectedEntry = 0;
		this.numbers = numbers;
		this.marker = -1;
		this.icons = icons;
        this.maxletters = -1;
	}
	
	//sets the marker
	public void setMarker(int x) {
	    this.marker = x;
	}
	
	//returns the number of the currently selected entry
	public int getSelectedEntry() {
		return selectedEntry;
	}
	
	//Sets a new Array list this ListViewer
	public void setList(ArrayList list) {
		this.list = list;
	}
	
	//Sets the selected entry
	public void setSelectedEntry(int x) {
		selectedEntry = x;
	}
	
	//sets the selected entry one up
	public void pressUp() {
		if(selectedEntry > 0)
			selectedEntry--;
	}
	
	//sets the selected entry one down
    public void pressDown() {
    	// On an empty list size()-1 is -1, so the selection does not move.
    	if(selectedEntry < list.size()-1)
			selectedEntry++;
    }
    
    //sets the selected entry one page down
    public void pressPgDown() {
    	// Example: selection 3, entriesPP 10, 8 rows gives 13, which is clamped to 7; on an empty
    	// list the result is -1, and paint later raises it to 0.
    	selectedEntry += entriesPP;
    	if(selectedEntry >= list.size())
    		selectedEntry = list.size()-1;
    }
    
    //sets the selected entry one page up
    public void pressPgUp() {
    	selectedEntry -= entriesPP;
    	if(selectedEntry < 0)
    		selectedEntry = 0;
    }
    
    //returns a list in string format
    public String[] getStringList() {
    	// Each row's fields are joined, each followed by a space, so {"a","b"} becomes "a b ".
    	String[] out = new String[list.size()];
    	for(int x=0;x<list.size();x++) {
    		String[] entry;
    		if(list.get(x) instanceof ListViewerEntry)
    			entry = ((ListViewerEntry)list.get(x)).getListEnry();
    		else
    			entry = new String[]{(String)list.get(x)};
    		out[x] = "";
    		for(int y=0;y<entry.length;y++) {
    			out[x] += entry[y]+" ";
    		}
    	}
    	return out;
    }
    
    //returns the maximum printable characters
    public int getMaxLetters() {
        return maxletters;
    }
    
    //returns the maximum width of a column
    private int getMaxWidth(Graphics g, int column) {
    	// Only tabbed ListViewerEntry rows are measured, so the result is 0 when there are none.
    	int max=0;
    	FontMetrics fM = g.getFontMetrics();
    	for(int x=0;x<list.size();x++)
    		if(list.get(x) instanceof ListViewerEntry && !((ListViewerEntry)list.get(x)).isNonTabbedEntry()) {
	    		int width = (int)Math.round(fM.getStringBounds(((ListViewerEntry)list.get(x)).getListEnry()[column], g).getWidth());
	    		if(width>max)
	    			max = width;
    		}
    	return max;
    }
    
    //checks whether the column is one of the main columns
    private boolean isMainColumn(int column) {
    	for(int x=0;x<mainColumns.length;x++)
    		if(mainColumns[x]==column)
    			return true;
    	return false;
    }
    
    //paints the ListViewer
	public void paint(Graphics g, int x, int y, int width, int height) {
	    // The upper clamp comes first, so an empty list goes from -1 to 0.
	    if(selectedEntry >= list.size())
	        selectedEntry = list.size()-1;
	    if(selectedEntry < 0)
	        selectedEntry = 0;
		Graphics2D g2 = (Graphics2D)g;
		if(settings.getSkin().getIcon(11) != null) g2.drawImage(settings.getSkin().getIcon(11), 1, 1, 1, 1, null);
        if(settings.getSkin().getIcon(11) != null) g2.drawImage(settings.getSkin().getIcon(11), 2, 1, 1, 1, null);
		//set rendering settings
		g2.setRenderingHint( RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_SPEED );
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF );
		g2.setRenderingHint( RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_SPEED );
		g2.setFont(new Font("Arial",Font.PLAIN,settings.getFontsize()));
		FontMetrics fM = g2.getFontMetrics();
        int entryHeight = fM.getHeight();
        
        //calculate maxletters
        if(maxletters < 0) {
            // Example: with 10px per 'A' and width 120, the loop stops at ten letters, because 100
            // is not below 100.
            String s = "A";
            while(fM.getStringBounds(s, g2).getWidth() < width-20)
                s+="A";
            maxletters = s.length();
        }
        
		// Row height factor: list entry size 1 gives 1.0 and size 3 gives 1.2; with icons, the
		// larger icon size wins.
		double eh = 0.9+0.1*settings.getListEntrySize();
        if(icons && settings.getListEntrySize()<settings.getIconSize())
            eh = 0.9+0.1*settings.getIconSize();
		// Example: height 300, entryHeight 15, eh 1.0 gives 20 rows per page.
		entriesPP = (int)(height/((double)entryHeight*(eh)));
		// This centres the selection, then shifts the window back so the last page is full.
		// Example: selection 50, 20 per page, 60 rows gives 40, and 40+20>=60 resets it to 40. A
		// list shorter than a page ends at 0.
		int firstEntry = selectedEntry-(entriesPP/2);
		if(firstEntry+entriesPP >= list.size())
		    firstEntry = list.size()-entriesPP;
		if(firstEntry < 0)
		    firstEntry = 0;
		int[] colX = new int[columns.length()];
		int[] colW = new int[columns.length()];
		int sum = 0;
		// A non-main column is its widest text plus 20px, capped by maxWidths. Example: width 400
		// with cap 25 limits it to 100.
		for(int a=0;a<colW.length;a++)
			if(!isMainColumn(a)) {
				colW[a] = getMaxWidth(g,a)+20;
				if(maxWidths[a]>0 && ((100*colW[a])/width)>maxWidths[a])
					colW[a] = (width*maxWidths[a])/100;
				sum += colW[a];
			}
		// The icon area takes one row height plus 5px at the left edge.
		if(icons) sum = (int)(sum+((eh*entryHeight)+5));
		// Main columns split what remains after 10px for the slider. Example: width 400, others
		// 150, two main columns gives 120 each.
		int mainwidth = (width - sum - 10) / mainColumns.length;
		for(int a=0;a<colW.length;a++)
			if(isMainColumn(a))
				colW[a] = mainwidth;
		int pos=0;
		if(icons) pos = (int)((eh*entryHeight)+5);
		// Column x offsets are running sums of the widths, starting after the icon area.
		for(int a=0;a<colX.length;a++) {
			colX[a] = pos;
			pos += colW[a];
		}
		
        for(int a=0;a<entriesPP && (firstEntry+a)<list.size();a++) {
            if(firstEntry+a == selectedEntry) {
            	
            	g2.setColor(settings.getSkin().getSelectColor());
            	int selectwidth = width - 10;
            	// Only a single left-aligned column without full-width selection shrinks the
            	// highlight to the text width plus 15, capped at the full width.
            	if(colX.length == 1 && columns.charAt(0)=='l' && !settings.getFullWidthSelection()) {
            		boolean tabbed = true;
            		String s = "";
            		if(list.get(firstEntry+a) instanceof ListViewerEntry) {
	            		ListViewerEntry lve = (ListViewerEntry)list.get(firstEntry+a);
	            		if(lve.isNonTabbedEntry()) tabbed = false;
	            		s = lve.getListEnry()[0];
            		}else s = (String)list.get(firstEntry+a);
            		// the number and the marker drawn before the text are part of it
            		if(numbers) s = ((firstEntry+a)+1)+". "+s;
            		if(marker == firstEntry+a && !icons) s = ">> "+s;
            		if(tabbed) {
            			selectwidth = (int)fM.getStringBounds(s, g2).getWidth()+15;
            			if(icons) selectwidth += (int)(eh*entryHeight+5);
            			if(selectwidth > width - 10)
            				selectwidth = width - 10;
            		}
            	}
            	// A filled highlight covers the whole row, then paints two shade bands over its
            	// third and fourth quarters.
            	if(settings.getSkin().isFillSelect()) {
                    g2.fillRect(x,(int)(y+a*eh*entryHeight+3),selectwidth,(int)(eh*entryHeight));
                    g2.setColor(settings.getSkin().getSelectShadeColor());
                    g2.fillRect(x,(int)(y+a*eh*entryHeight+4+eh*entryHeight/2),selectwidth,(int)((eh*entryHeight)/4));
                    g2.setColor(settings.getSkin().getSelectShadeColor2());
                    g2.fillRect(x,(int)(y+a*eh*entryHeight+4+3*eh*entryHeight/4),selectwidth,(int)((eh*entryHeight)/4));
            	}else {
            		g2.setStroke(new BasicStroke(2));
            		g2.drawRect(x+2,(int)(y+a*eh*entryHeight+6),selectwidth-4,(int)(eh*entryHeight-3));
            		g2.setStroke(new BasicStroke(1));
            	}
                g2.setColor(settings.getSkin().getSelectTextColor());
            }else
            	g2.setColor(settings.getSkin().getListFrontColor());
        	if(list.get(firstEntry+a) instanceof ListViewerEntry || list.get(firstEntry+a) instanceof String) {
        		// Text baseline is centred in rows taller than the font. Example: eh 1.2,
        		// entryHeight 15 adds 1.5px above the normal baseline.
        		int yp = (int)(y+a*entryHeight*eh+(((eh-1)*entryHeight)/2)+entryHeight);
        		boolean tabbed = true;
                String[] s; 
                if(list.get(firstEntry+a) instanceof ListViewerEntry) {
	        		ListViewerEntry lve = (ListViewerEntry)list.get(firstEntry+a);
	        		s = lve.getListEnry();
	        		if(lve.isNonTabbedEntry()) tabbed = false;
                }else s = new String[] {(String)list.get(firstEntry+a)};
		        // Non-tabbed rows ignore columns and are centred across the full width.
		        if(!tabbed) {
		        	String en = s[0];
		        	int entryWidth = (int)fM.getStringBounds(en, g).getWidth();
                    int xp = x+((width-entryWidth)/2);
                    g2.drawString(en, xp, yp);
		        }else {
		            for(int b=0;b<colX.length;b++) {
		            	String en = s[b];
		            	if(b==0 && numbers)
		            		en=((firstEntry+a)+1)+". "+en;
		            	if(b==0 && marker == firstEntry+a && !icons)
		            	    en = ">> "+en;
		            	int entryWidth = (int)fM.getStringBounds(en, g).getWidth();
			            // Characters are dropped from the end until the text plus 5px fits inside
			            // its column, or the text is empty.
			            while(entryWidth+5>=colW[b] && en.length()>0) {
			                en = en.substring(0,en.length()-1);
			                entryWidth = (int)fM.getStringBounds(en, g).getWidth();
			            }
		            	if(columns.charAt(b)=='c') {
			                int xp = x+colX[b]+((colW[b]-entryWidth)/2);
			                g2.drawString(en, xp, yp);
		            	}else if(columns.charAt(b)=='r') {
			                int xp = x+colX[b]+(colW[b]-entryWidth);
			                g2.drawString(en, xp, yp);
		            	}else {
		            		int xp = x+colX[b];
		            		if(b==0) xp += 5;
			                g2.drawString(en, xp, yp);
		            	}
		            }
		            // The marked row shows icon 11 in place of its own icon; other rows show their
		            // icon only when its index is above -1, sized one row height minus 4px.
		            if(icons && list.get(firstEntry+a) instanceof ListViewerEntry) {
		            	ListViewerEntry lve = (ListViewerEntry)list.get(firstEntry+a);
		                if(marker == firstEntry+a) {
		                    if(settings.getSkin().getIcon(11,(int)((eh*entryHeight)-4),(int)((eh*entryHeight)-4)) != null)
		                        g2.drawImage(settings.getSkin().getIcon(11,(int)((eh*entryHeight)-4),(int)((eh*entryHeight)-4)),x+6,(int)(y+a*eh*entryHeight+6),null);
		                }else if(lve.getIcon()>-1)
		                    if(settings.getSkin().getIcon(lve.getIcon(),(int)((eh*entryHeight)-4),(int)((eh*entryHeight)-4)) != null)
		                        g2.drawImage(settings.getSkin().getIcon(lve.getIcon(),(int)((eh*entryHeight)-4),(int)((eh*entryHeight)-4)),x+6,(int)(y+a*eh*entryHeight+6),null);
		            }
		        }
        	}
        }
        // Slider position is the first visible row's fraction of the list. Its height is the
        // visible share, e.g. 20 of 80 rows gives a quarter, or the full height when all rows fit.
        double scrollPos = 0;
        if(list.size() > 1)
            scrollPos = firstEntry/(double)(list.size()-1);
        int scrollHeight = (int)(height*Math.min(1, (double)entriesPP/(double)list.size()));
        int ypos = (int)(scrollPos*(height-entryHeight));
        // This keeps the slider inside the list's bottom edge.
        if(ypos + scrollHeight > height)
            ypos = height - scrollHeight;
        settings.getSkin().setListSliderSize(10, scrollHeight);
        if(settings.getSkin().getListSlider() != null)
            g2.drawImage(settings.getSkin().getListSlider(),x+width-10,y+ypos,null);
        else
            g2.fillRect(x+width-10,y+ypos,10,scrollHeight);
        g2.setColor(settings.getSkin().getListFrontColor());
        g2.drawLine(x+width-10,y,x+width-10,y+height);
	}
	
	//draws a scaled version of an image, within a rectangle
	private void drawImage(Graphics g, BufferedImage img, int x, int y, int width, int height) {
		// The image is fitted to the width first, then to the height if too tall, and centred.
		// Example: 200x100 into 100x100 gives 100x50 with a 25px top offset.
		int w = width;
		int h = (int)(img.getHeight()*((double)w/img.getWidth()));
		if(h>height) {
			h = height;
			w = (int)(img.getWidth()*((double)h/img.getHeight()));
		}
		int xp = (width-w)/2;
		int yp = (height-h)/2;
		g.drawImage(img,x+xp,y+yp,w,h,null);
	}
}
