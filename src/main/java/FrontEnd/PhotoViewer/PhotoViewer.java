/*
 * A Swing component that shows a folder's images as a grid of thumbnails and, after Enter, as one
 * picture at three zoom levels. setPath lists and sorts the image files, then starts a background
 * thread that fills a ThumbDataBase; each thumbnail load triggers a redraw. The press methods move
 * the shared selected index and, when zoomed, reload the scaled picture into viewing.
 * paint(Graphics,int,int) recomputes the grid size fields that the row and page moves rely on, so
 * those moves step by zero until paint has run once. A SlideShowThread advances the same index and
 * picture from its own thread.
 */
package FrontEnd.PhotoViewer;

import BackEnd.SmcSettings;

import FrontEnd.Browser.BrowserListener;
import FrontEnd.Common;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class PhotoViewer extends JComponent{
	
	/**
	 * Each grid cell is THUMB_SIZE+2*THUMB_BORDER = 236 pixels square, and paint adds a 5 pixel
	 * gap between cells.
	 */
	private static final int THUMB_SIZE=196;
	private static final int THUMB_BORDER=20;

	/**
	 * Only paint writes these four counts, so they stay zero until the first paint.
	 */
	private int thumbsPerRow;
	private int thumbRows;
	private int thumbsPerPage;
	private int screenw;
	private int screenh;
	
	private ThumbDataBase thumbdb;
	private SmcSettings settings;
	private String path;
	private File[] files;
	/**
	 * selected indexes files, and zoom cycles through 0 to 3 as set by pressEnter.
	 */
	private int selected;
	private int zoom;
	/**
	 * Holds the picture from readImageToScale; it is null in grid mode or when loading fails.
	 */
	private BufferedImage viewing;
	/**
	 * When set, every redraw request goes to this listener with a null event instead of repaint.
	 */
	private ActionListener rl;
	private BrowserListener bl;
	private SlideShowThread slideshowthread;
	
	public PhotoViewer(SmcSettings settings,BrowserListener bl,ActionListener rl,int screenw,int screenh){
		this.settings=settings;
		setLayout(null);
		thumbdb=null;
		zoom=0;
		this.rl=rl;
		this.bl=bl;
		this.screenh=screenh;
		this.screenw=screenw;
	}
	
	public void setPath(String path){
		zoom=0;
		selected=0;
		this.path=path;
		// Each path gets a fresh database, and its imageLoaded callback comes from the loader
		// thread started below.
		thumbdb=new ThumbDataBase(path);
		thumbdb.setThumbDataBaseListener(new ThumbDataBaseListener(){
			public void imageLoaded(String filename) {
				if (rl!=null){
					rl.actionPerformed(null);
				}else{
					repaint();
				}
			}
		});
		files=new File(path).listFiles(new ImageFilter());
		ArrayList<File> filea=new ArrayList<File>();
		for (int x=0;x<files.length;x++){
			filea.add(files[x]);
		}
		// Names are compared ignoring case, and the sorted list is copied back into the same
		// array, so files keeps its length.
		Collections.sort(filea,new Comparator<File>(){
			public int compare(File o1, File o2) {
				return (o1.getName().compareToIgnoreCase(o2.getName()));
			}
		});
		for (int x=0;x<files.length;x++){
			files[x]=filea.get(x);
		}		
		// Loading runs on its own thread so setPath returns at once, and thumbnails appear as they
		// arrive.
		new Thread(){
			public void run(){
				thumbdb.loadThumbs();
			}
		}.start();
	}

	public void pressUp() {
		// The selection moves up one row and is clamped at 0; with 4 per row, index 2 goes to -2
		// and then to 0.
		selected-=thumbsPerRow;
		if (selected<0) selected=0;
		// When zoomed, the new selection is read and scaled at once; on failure the error is
		// printed and the previous picture stays.
		if (zoom>0){
			try{
				viewing=readImageToScale(files[selected],screenw,screenh);							
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
		if (rl!=null){
			rl.actionPerformed(null);
		}else{
			repaint();
		}
	}
	
	public void pressDown(){
		selected+=thumbsPerRow;
		if (selected>files.length-1) selected=files.length-1;
		if (zoom>0){
			try{
				viewing=readImageToScale(files[selected],screenw,screenh);							
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
		if (rl!=null){
			rl.actionPerformed(null);
		}else{
			repaint();
		}
	}
	
	public void pressLeft(){
		selected--;
		if (selected<0) selected=0;
		if (zoom>0){
			try{
				viewing=readImageToScale(files[selected],screenw,screenh);							
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
		if (rl!=null){
			rl.actionPerformed(null);
		}else{
			repaint();
		}
	}
	
	public void pressRight(){
		selected++;
		if (selected>files.length-1) selected=files.length-1;
		if (zoom>0){
			try{
				viewing=readImageToScale(files[selected],screenw,screenh);							
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
		if (rl!=null){
			rl.actionPerformed(null);
		}else{
			repaint();
		}
	}
	
	public void pressPgUp(){
		// Page moves step by a whole grid page, clamped like the single steps.
		selected-=thumbsPerPage;
		if (selected<0) selected=0;
		if (zoom>0){
			try{
				viewing=readImageToScale(files[selected],screenw,screenh);							
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
		if (rl!=null){
			rl.actionPerformed(null);
		}else{
			repaint();
		}
	}
	
	public void pressPgDown(){
		selected+=thumbsPerPage;
		if (selected>files.length-1) selected=files.length-1;
		if (zoom>0){
			try{
				viewing=readImageToScale(files[selected],screenw,screenh);							
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
		if (rl!=null){
			rl.actionPerformed(null);
		}else{
			repaint();
		}		
	}
	
	public void pressEnter(){
		// Enter cycles the zoom 0, 1, 2, 3 and back to 0. The picture is loaded only on entering
		// 1, modes 2 and 3 reuse it, and 0 drops it.
		zoom=(zoom+1)%4;
		if (zoom==0){
			viewing=null;
		}else if (zoom==1){
			try{				
				viewing=readImageToScale(files[selected],screenw,screenh);				
				System.out.println("SIZE "+viewing.getWidth()+" "+viewing.getHeight());
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
		if (rl!=null){
			rl.actionPerformed(null);
		}else{
			repaint();
		}
	}
	
	/**
	 * Toggles the slideshow, either starting a new thread or stopping and dropping the running
	 * one.
	 */
	public void pressAdd() {
		if (slideshowthread!=null){
			slideshowthread.stopSlideshow();
			slideshowthread=null;
		}else{
			slideshowthread=new SlideShowThread();
			slideshowthread.start();
		}
	}
	
	public void pressNumber(int n) {
	}
		
	public void addRepaintListener(ActionListener rl){
		this.rl=rl;
	}
	
	public void paint(Graphics g,int width,int height){
		super.paint(g);
		Graphics2D g2=(Graphics2D)g;
		g2.setFont(new Font("Arial",Font.PLAIN,settings.getFontsize()));
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		FontMetrics fM=g2.getFontMetrics();
		int entryHeight=fM.getHeight();		
		// Modes 0 and 1 draw the titled background and take one text line off the height; modes 2
		// and 3 fill the whole area with the skin's list image or colour.
		if (zoom<2){
			Common.drawBackGround(g2, settings, width, height, settings.getLanguage().getPhrase("PHOTO VIEWER"));
			height-=entryHeight;
		}else{
			if (settings.getSkin().getListback()!=null){
				g2.drawImage(settings.getSkin().getListback(),0,0,width,height,null);
			}else{
				g2.setColor(settings.getSkin().getListBackColor());
				g2.fillRect(0, 0, width, height);
			}
		}
		// A null picture falls back to the grid even when zoomed.
		if (zoom==0 || viewing==null){
			if (files.length>0){
				int thumbwidth=THUMB_SIZE+THUMB_BORDER*2;
				// For example, width 1000 gives 1000/241 = 4 per row, and height 760 gives 3 rows,
				// so a page holds 12.
				thumbsPerRow=width/(thumbwidth+5);
				thumbRows=height/(thumbwidth+5);
				thumbsPerPage=thumbsPerRow*thumbRows;				
				// The first shown index centres the selection, is capped so the last page stays
				// full, and is rounded to a row start. With 30 files, 4 per row, a page of 12 and
				// selection 20: sx = 14, the cap is 22, and 14/4 = 3.5 rounds to 4, giving 16.
				int sx=selected-(thumbsPerPage/2);
				if (sx<0) sx=0;
				if (sx>files.length-thumbsPerPage+thumbsPerRow) sx=files.length-thumbsPerPage+thumbsPerRow;
				sx=(int)Math.round((double)sx/thumbsPerRow)*thumbsPerRow;
				if (sx<0) sx=0;
				// One row more than a page is drawn, so a partly visible row below the area is
				// filled too.
				for (int x=sx;x<files.length && x<sx+thumbsPerPage+thumbsPerRow;x++){
					int xp=((x-sx)%thumbsPerRow)*(thumbwidth+5);
					int yp=((x-sx)/thumbsPerRow)*(thumbwidth+5);
					yp+=entryHeight;
					drawThumb(g2,fM,files[x].getName(),xp,yp,thumbwidth,thumbwidth,selected==x);
				}
			}
		}else if (zoom==1 || zoom==2){
			int xp=0;
			int yp=0;
			int w=width;
			int h=height;
			// Modes 1 and 2 fit the whole picture. A 1600x900 picture in a 1000x700 area is wider
			// than the area, so h = 563 and yp = (700-563)/2 = 68.
			double ratio=(double)viewing.getWidth()/viewing.getHeight();
			double wratio=(double)width/height;
			if (ratio>wratio){
				yp=(height-(int)Math.round(width/ratio))/2;
				h=(int)Math.round(width/ratio);
			}else{
				xp=(width-(int)Math.round(height*ratio))/2;				
				w=(int)Math.round(height*ratio);
			}
			// Only mode 1 moves down below the title line it reserved.
			if (zoom==1) yp+=entryHeight;
			g2.drawImage(viewing,xp,yp,w,h,null);
		}else if (zoom==3){
			int xp=0;
			int yp=0;
			int w=width;
			int h=height;
			double ratio=(double)viewing.getWidth()/viewing.getHeight();
			double wratio=(double)width/height;
			// The comparison is reversed here so the picture covers the area and the overflow is
			// cut off by a negative offset. The same 1600x900 picture gives w = 1244 and xp =
			// -122.
			if (ratio<wratio){
				yp=(height-(int)Math.round(width/ratio))/2;
				h=(int)Math.round(width/ratio);
			}else{
				xp=(width-(int)Math.round(height*ratio))/2;				
				w=(int)Math.round(height*ratio);
			}
			g2.drawImage(viewing,xp,yp,w,h,null);			
		}
	}

	private void drawThumb(Graphics g,FontMetrics fM, String filename, int x, int y, int w,int h,boolean selected) {
		if (selected){
			g.setColor(new Color(0,0,100));
		}else{
			g.setColor(new Color(40,40,40));
		}
		g.fillRoundRect(x,y,w,h, 5, 5);
		g.setColor(new Color(255,255,255));
		g.drawRoundRect(x, y, w, h, 5, 5);
		g.setColor(new Color(0,0,0));
		g.drawRoundRect(x, y, w-1, h-1, 5, 5);
		// The picture box is w-40 by h-60; for a 236 cell that is 196x176, leaving a strip below
		// for the name.
		int imgw=w-(THUMB_BORDER*2);
		int imgh=h-(20+40);
		if (thumbdb!=null){
			BufferedImage thumb=thumbdb.getThumbNail(filename);
			if (thumb!=null){
				// The thumbnail is scaled to fit imgw x imgh keeping its aspect ratio and centred
				// in the frame.
				double scale=Math.min((double)imgw/thumb.getWidth(),(double)imgh/thumb.getHeight());
				int thw=(int)Math.round(thumb.getWidth()*scale);
				int thh=(int)Math.round(thumb.getHeight()*scale);
				int xp=(imgw-thw)/2;
				int yp=(imgh-thh)/2;
				g.drawImage(thumb,x+THUMB_BORDER+xp,y+THUMB_BORDER-5+yp,thw,thh,null);
			}else{
				g.setColor(new Color(0,0,0));
				g.fillRect(x+THUMB_BORDER,y+THUMB_BORDER-5,imgw,imgh);
			}
		}else{
			g.setColor(Color.BLACK);
			g.fillRect(x+THUMB_BORDER,y+THUMB_BORDER,imgw,imgh);
		}
		g.setColor(Color.WHITE);
		g.drawRect(x+THUMB_BORDER,y+THUMB_BORDER-5,imgw,imgh);
		g.setColor(Color.WHITE);
		int tw=(int)fM.getStringBounds(filename, g).getWidth();
		// Characters are cut from the end until the name fits within w-10, but at least one
		// character is kept.
		while (tw>w-10 && filename.length()>1){
			filename=filename.substring(0,filename.length()-1);
			tw=(int)fM.getStringBounds(filename, g).getWidth();
		}
		// Places the name's baseline in the strip under the picture box.
		int ty=y+imgh+20+(40+fM.getHeight())/2-5;
		g.drawString(filename,x+(w-tw)/2, ty);
	}

	public int getZoom() {
		return zoom;
	}

	/**
	 * thumbdb is set only by setPath, so setPath must run first.
	 */
	public void stopLoading(){
		thumbdb.stopLoading();
		if (slideshowthread!=null) slideshowthread.stopSlideshow();
		slideshowthread=null;
	}
	
	class SlideShowThread extends Thread{
		
		// Set at construction, so a stop that comes before run starts is kept.
		private volatile boolean slideshow=true;
		
		public void run(){
			try{
				// The first picture change waits one full show time; an interrupt from
				// stopSlideshow ends the wait early.
				Thread.sleep(1000*settings.getImageShowTime());
			}catch (Exception ex){
				
			}
			while (slideshow){
				// The slideshow advances only while zoomed, wrapping to 0 after the last file; in
				// grid mode it just sleeps.
				if (zoom>0){
					selected++;
					if (selected>files.length-1) selected=0;
					try{
						BufferedImage img=readImageToScale(files[selected],screenw,screenh);
						// The flag is checked again after the slow read, so a stop during decoding
						// does not replace the picture.
						if (slideshow){
							viewing=img;
							if (rl!=null){
								rl.actionPerformed(null);
							}else{
								repaint();
							}
						}
							
					}catch (Exception ex){
						ex.printStackTrace();
					}
					bl.preventScreenSaver();
				}
				try{
					Thread.sleep(1000*settings.getImageShowTime());
				}catch (Exception ex){
					
				}
			}
		}
		
		public void stopSlideshow(){
			// The flag is cleared before the interrupt, so a woken run loop sees it and exits.
			slideshow=false;
			try{
				interrupt();
			}catch (Exception ex){
				
			}
		}
		
	}

	public boolean hasBorder(){
		// True for modes 0 and 1, the same modes that draw the titled background.
		return (zoom<=1);
	}
	
	/**
	 * A test frame that maps the arrow, page and Enter keys to the press methods; the slideshow
	 * and number keys are not bound.
	 */
	public static void main(String[] args) {
		JFrame frame=new JFrame("FUN");
		frame.setLayout(new GridLayout(1,1));
		final PhotoViewer pv=new PhotoViewer(null,null,null,1024,768);		
		pv.setSize(500,500);
		frame.add(pv);		
		frame.setSize(500, 500);
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.addKeyListener(new KeyListener(){
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e){
				if (e.getKeyCode()==KeyEvent.VK_UP){
					pv.pressUp();
				}else if (e.getKeyCode()==KeyEvent.VK_DOWN){
					pv.pressDown();					
				}else if (e.getKeyCode()==KeyEvent.VK_LEFT){
					pv.pressLeft();					
				}else if (e.getKeyCode()==KeyEvent.VK_RIGHT){
					pv.pressRight();					
				}else if (e.getKeyCode()==KeyEvent.VK_PAGE_DOWN){
					pv.pressPgDown();
				}else if (e.getKeyCode()==KeyEvent.VK_PAGE_UP){
					pv.pressPgUp();					
				}else if (e.getKeyCode()==KeyEvent.VK_ENTER){
					pv.pressEnter();
				}								
			}
			public void keyReleased(KeyEvent e) {}			
		});
		pv.setPath("/home/someone/Pictures/Holiday");		
	}

	/**
	 * Scales the picture so it covers the screen. A picture wider than the screen is scaled to the
	 * screen height: 4000x2000 on 1024x768 becomes 1536x768. A picture shorter on that side is
	 * returned unscaled. ImageIO.read returns null for unknown formats, and the callers' catch
	 * blocks then print the exception.
	 */
	private static BufferedImage readImageToScale(File in, int width, int height) throws IOException {
		double screenratio=(double)width/(double)height;
		BufferedImage img=ImageIO.read(in);		
		double imgratio=(double)img.getWidth()/(double)img.getHeight();
		if (imgratio>screenratio){
			if (img.getHeight()<height){
				return img;
			}
			int h=height;
			int w=(int)Math.round(h*imgratio);
			BufferedImage out=new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2=(Graphics2D)out.getGraphics();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			g2.drawImage(img,0,0,w,h,null);
			return out;
		}else{
			if (img.getWidth()<width){
				return img;
			}
			int w=width;
			int h=(int)Math.round(w/imgratio);
			BufferedImage out=new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2=(Graphics2D)out.getGraphics();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			g2.drawImage(img,0,0,w,h,null);
			return out;
		}
	}
	
}
