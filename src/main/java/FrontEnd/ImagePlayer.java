package FrontEnd;

import BackEnd.MediaCenter.ImagePlayList;
import BackEnd.MediaCenter.MediaFile;
import BackEnd.SmcSettings;

import DataTree.DataTree;

import FrontEnd.SmcWM.ModuleComponent;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JComponent;

/**
 * Loading runs on background threads guarded by the working flag; while it is set, painting shows
 * the loading text and key presses are ignored.
 */
public class ImagePlayer extends JComponent implements ModuleComponent {
    private ImagePlayList ipl;
    private boolean paused;
    private volatile boolean working;
    private int imagetime;
    private SmcSettings settings;
    private double zoom;
    private ActionListener rl;
    private boolean active;
    private BufferedImage cur;
    
    //creates the image player
    public ImagePlayer(SmcSettings s) {
        this.settings = s;
        this.setBackground(Color.BLACK);
        ipl = new ImagePlayList();
        this.active = false;
        cur = null;
        // The slide show timer runs for the whole life of the player and only acts while active
        // and not paused.
        new Thread(new ImageTimer()).start();
    }
    
    //loads an image play list into the image player
    public void setImagePlayList(ImagePlayList ipl) {
        this.ipl = ipl;
        cur = null;
        // An empty playlist loads nothing and leaves cur null, so the loading text stays on
        // screen.
        if(ipl.size() > 0) loadImage();
        // A single image is paused so the timer never reloads the same picture; a longer list plays.
        paused = ipl.size() == 1;
    }
    
    //loads the current image from the playlist
	private void loadImage() {
	    // This repaint runs before the thread starts, so rl must already be set through
	    // addRepaintListener or this throws.
	    rl.actionPerformed(null);
		new Thread(){
			public void run() {
                // When another load is still running this request is dropped, not queued; the
                // check and the set are one step, so two loads never both pass it.
                synchronized(ImagePlayer.this) {
                    if(working)
                        return;
                    working = true;
                }
    			try {
                    cur = ipl.getCurrent();
    				// Resetting imagetime restarts the show time for the new image.
                    imagetime=0;
                }catch(Exception ex){}
    			working = false;
    			// The repaint comes after cur is set and working is cleared, so the new image is drawn.
    			rl.actionPerformed(null);
			}
		}.start();
	}
	
	//loads the previous image from the playlist
	private void loadPrevImage() {
		new Thread(){
			public void run() {
                synchronized(ImagePlayer.this) {
                    if(working)
                        return;
                    working = true;
                }
                try {
                    cur = ipl.previousImage();
                    imagetime=0;
                }catch(Exception ex){}
    			working = false;
    			rl.actionPerformed(null);
			}
		}.start();
	}
	
	//loads the next image from the playlist
	private void loadNextImage() {
	    new Thread() {
            public void run() {
                synchronized(ImagePlayer.this) {
                    if(working)
                        return;
                    working = true;
                }
                try {
                    cur = ipl.nextImage();
                    imagetime=0;
                }catch(Exception ex){}
                working = false;
                rl.actionPerformed(null);
            }
        }.start();
	}
	
	//returns the image play list
	public ImagePlayList getImagePlayList() {
		return ipl;
	}
	
	//returns the current zoom
	public double getZoom() {
	    return zoom;
	}
	
	//sets the zoom of the view
	//starts from 0 (minimum zoom)
	public void setZoom(double zoom) {
	    this.zoom = zoom;
	}
	
	//slide show timer: while the module is active and not paused, shows the next image
	//after the configured show time has passed
    class ImageTimer implements Runnable {
        public void run() {
            while(true) {
                // The outer wait of 500 ms is how often the timer checks whether the show should
                // run.
                try {Thread.sleep(500);}catch(Exception e){}
                if(!paused && active) {
                    imagetime = 0;
                    // The show time is split into 10 ticks so a pause is noticed within one tick;
                    // each tick lasts getImageShowTime()*100-50 ms, e.g. a show time of 5 gives
                    // 450 ms ticks.
                    while(imagetime < 10) {
                        try {Thread.sleep(settings.getImageShowTime()*100-50);}catch(Exception e){}
                        // Pausing mid-count restarts the count, so after resuming the full time
                        // passes again.
                        if(paused) imagetime = 0;
                        imagetime++;
                    }
                    if(!paused && active) loadNextImage();
                }
            }
        }
    }

	@Override
	public void pressRight() {
	    new Thread(new Runnable(){
			@Override
			public void run() {
				if(working) return;
		        // Right always resumes the show and moves forward.
		        if(paused) paused = false;
		        loadNextImage();
			}
	    }).start();
	}

	@Override
	public void pressLeft() {
	    new Thread(new Runnable(){
			@Override
			public void run() {
				if(working) return;
		        // The first Left only pauses; a Left while already paused steps back one image.
		        if(!paused) paused = true;
		        else loadPrevImage();
			}
	    }).start();
	}

	@Override
	public void pressUp() {
	    if(working) return;
	    zoom += 0.5;
	    rl.actionPerformed(null);
	}

	@Override
	public void pressDown() {
	    if(working) return;
	    zoom -= 0.5;
	    // The zoom never goes below 0, the fit-to-screen level.
	    if(zoom < 0) zoom = 0;
	    rl.actionPerformed(null);
	}

    @Override
    public void pressPgUp() {}

    @Override
    public void pressPgDown() {}

    @Override
    public void pressEnter() {}

    @Override
    public void pressNumber(int n) {}
    
    @Override
    public void addRepaintListener(ActionListener rl) {
        this.rl = rl;
    }

    //saves the images that are currently loaded so they can be used next time the user opens the program
    public void saveLoadedImages() {
        try {
            System.out.println("Saving loaded images...");
            DataTree images = new DataTree(new File(Main.getProgrampath()+".smcimages"),true);
            for(int x=0;x<ipl.size();x++)
                images.addNode("|", ipl.get(x).getFullName());
            images.save();
        }catch(Exception e) {
            System.out.println("Could not save loaded images");
        }
    }
    
    //load the images from the last time the user used this program
    public void loadLoadedImages() {
        try {
            System.out.println("Loading loaded images...");
            DataTree images = new DataTree(new File(Main.getProgrampath()+".smcimages"));
            for(int x=0;x<images.getRoot().getChildrenCount();x++)
                ipl.add(new MediaFile((String)images.getRoot().getChild(x).getElement()));
            images.save();
        }catch(Exception e) {
            System.out.println("Could not load loaded images");
        }
    }

    @Override
    public void paint(Graphics g) {
        paintComponent(g);
    }

    @Override
    public void paintComponent(Graphics g) {
        // While a load runs cur may be replaced at any moment, so only the loading text is drawn.
        if(working || cur == null) {
            g.setColor(settings.getSkin().getListBackColor());
	        g.fillRect(0, 0, getWidth(), getHeight());
	        g.setFont(new Font("Arial",Font.PLAIN,settings.getFontsize()));
	        FontMetrics fM = g.getFontMetrics();
	        String s = settings.getLanguage().getPhrase("LOADING")+"...";
	        int h = fM.getHeight();
	        int w = (int)fM.getStringBounds(s, g).getWidth();
	        g.setColor(settings.getSkin().getListFrontColor());
	        g.drawString(s,(getWidth()-w)/2,(getHeight()+h)/2);
	        return;
        }
        g.setColor(settings.getSkin().getListBackColor());
        g.fillRect(0, 0, getWidth(), getHeight());
        if(cur == null) return;
        int iw = cur.getWidth();
        int ih = cur.getHeight();
        int cw = getWidth();
        int ch = getHeight();
        double wr = cw/(double)iw;
        double hr = ch/(double)ih;
        // At zoom 0 or 0.5 the whole image fits inside the component: the smaller of the two
        // ratios is used and the image is centred along the other axis.
        if(zoom <= (double)1/2) {
            int rw = iw;
            int rh = ih;
            int x = 0;
            int y = 0;
            if(hr >= wr) {
                rw = (int) (wr*iw);
                rh = (int) (wr*ih);
                x = 0;
                y = (ch-rh)/2;
            }else {
                rw = (int) (hr*iw);
                rh = (int) (hr*ih);
                x = (cw-rw)/2;
                y = 0;
            }
            g.drawImage(cur,x,y,rw,rh,null);
        }else if(zoom == 1) {
            int rw = iw;
            int rh = ih;
            int x = 0;
            int y = 0;
            if(hr < wr) {
                rw = (int) (wr*iw);
                rh = (int) (wr*ih);
                x = 0;
                y = (ch-rh)/2;
            }else {
                rw = (int) (hr*iw);
                rh = (int) (hr*ih);
                x = (cw-rw)/2;
                y = 0;
            }
            g.drawImage(cur,x,y,rw,rh,null);
        }else {
            int rw = iw;
            int rh = ih;
            int x = 0;
            int y = 0;
            if(hr < wr) {
                rw = (int) (wr*iw);
                rh = (int) (wr*ih);
                x = 0;
                y = (ch-rh)/2;
            }else {
                rw = (int) (hr*iw);
                rh = (int) (hr*ih);
                x = (cw-rw)/2;
                y = 0;
            }
            // This is integer division, so ozoom is the whole part of the fill scale, e.g. 800/200
            // = 4.0, and 780/200 = 3.0.
            double ozoom = rw/iw;
            double w = cur.getWidth();
            double h = cur.getHeight();
            // Each further 0.5 of zoom adds 0.5 to the scale, and the result is centred on the
            // component.
            w = w * (ozoom + (zoom-0.5d));
            h = h * (ozoom + (zoom-0.5d));
            x = (int) ((getWidth()-w)/2);
            y = (int) ((getHeight()-h)/2);
            g.drawImage(cur,x,y,(int)w,(int)h,null);
        }
    }

    //whenever the user enters this module, the active state will be set to true
    //when the user enters another module, it's set to false
    public boolean isActive() {
        return active;
    }

    //whenever the user enters the module or leaves the module, this function will be called
    //so the slide show can be started and paused
    public void setActive(boolean active) {
        this.active = active;
        // Clearing cur shows the loading text until the image is loaded again on entry.
        cur = null;
        rl.actionPerformed(null);
        if(active == true) {
            loadImage();
        }
    }

    @Override
    public boolean hasBorder() {
        // Only the fit-to-screen zoom below 0.5 keeps the border; zoomed views use the whole area.
        return (zoom < 0.5);
    }
}
