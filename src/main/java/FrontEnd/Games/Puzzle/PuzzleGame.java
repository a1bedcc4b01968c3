/*
 * Loads a random picture at start, sets the tiles in order with the gap at the last place and
 * shuffles them only by legal slides, so every deal can be solved. The arrows go through press to
 * slide, which moves the tile beside the gap into it and counts the move while the puzzle is
 * unsolved. paint scales the picture into scaled once per size and copies each place's tile from
 * its cell in that image, leaving the gap black and framed until solved, when the missing tile is
 * drawn and the picture is whole.
 */
package FrontEnd.Games.Puzzle;

import BackEnd.MediaCenter.ImagePlayList;
import BackEnd.SmcSettings;

import FrontEnd.Games.Common.GameScreen;
import FrontEnd.Games.Game;
import FrontEnd.Games.RepaintListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Random;

///the sliding puzzle made from a loaded picture: the arrows slide a tile into the gap
public class PuzzleGame implements Game
{
    /**
     * N=4 gives 16 places; tile 15 is the missing one.
     */
    static final int N=4, GAP=N*N-1;
    ///the tile shown at each place; the tile GAP is missing
    int[] tiles=new int[N*N];
    /**
     * The place now holding tile GAP; slide keeps it in step with tiles.
     */
    int gap;
    int moves;
    BufferedImage image;

    private SmcSettings settings;
    private RepaintListener rl;
    private ImagePlayList images;
    private BufferedImage scaled;
    private Random rnd=new Random();

    public PuzzleGame(SmcSettings settings, RepaintListener rl, ImagePlayList images)
    {
        this.settings=settings;
        this.rl=rl;
        this.images=images;
    }

    ///loads one of the pictures (once a game, as it is slow) and mixes it by random slides, so it can be solved
    public void start()
    {
        // images must hold at least one picture, as nextInt needs a positive bound.
        image=images.getImage(rnd.nextInt(images.size()));
        scaled=null;
        for(int i=0;i<N*N;i++) tiles[i]=i;
        gap=GAP;
        // dx and dy each run from -1 to 1, and slide refuses the pairs that are not one step, such
        // as (0,0) or (1,1), so fewer than 256 slides take effect; the loop also goes on while the
        // mix happens to be solved.
        for(int i=0;i<N*N*N*N || isSolved();i++) slide(rnd.nextInt(3)-1, rnd.nextInt(3)-1);
        moves=0;
    }

    boolean isSolved()
    {
        for(int i=0;i<N*N;i++)
            if(tiles[i]!=i) return(false);
        return(true);
    }

    ///the tile beside the gap moves into it in direction (dx,dy)
    private boolean slide(int dx, int dy)
    {
        // The tile that moves in direction (dx,dy) sits one step against it: with the gap at 15
        // (3,3), Right (1,0) takes tile 14 at (2,3) and the gap becomes 14.
        int x=gap%N-dx, y=gap/N-dy;
        // Anything but one step, or a tile off the board, changes nothing.
        if(Math.abs(dx)+Math.abs(dy)!=1 || x<0 || x>=N || y<0 || y>=N) return(false);
        tiles[gap]=tiles[y*N+x];
        tiles[y*N+x]=GAP;
        gap=y*N+x;
        return(true);
    }

    private void press(int dx, int dy)
    {
        // Once solved the tiles stay still, so the move count is final.
        if(!isSolved() && slide(dx, dy)) moves++;
        rl.repaint();
    }

    public void paint(Graphics2D g, int width, int height)
    {
        GameScreen.background(g, settings, width, height);
        boolean solved=isSolved();
        // Until a picture is loaded only the background and help line are drawn.
        if(image!=null)
        {
            int w=width-20, h=height-20-GameScreen.lineHeight(g);
            double f=Math.min((double)w/image.getWidth(), (double)h/image.getHeight());
            // Sizes are cut to a multiple of N so tiles divide evenly: 803 becomes 800, with
            // 200-pixel tiles.
            w=(int)(image.getWidth()*f)/N*N;
            h=(int)(image.getHeight()*f)/N*N;
            // Scaling is slow, so it runs again only when the wanted size changes.
            if(scaled==null || scaled.getWidth()!=w || scaled.getHeight()!=h)
            {
                scaled=new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics2D sg=scaled.createGraphics();
                sg.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                sg.drawImage(image, 0, 0, w, h, null);
                sg.dispose();
            }
            int tw=w/N, th=h/N, x0=(width-w)/2, y0=10;
            g.setColor(Color.BLACK);
            g.fillRect(x0, y0, w, h);
            for(int i=0;i<N*N;i++)
            {
                int t=tiles[i], x=x0+i%N*tw, y=y0+i/N*th;
                // While unsolved the missing tile is skipped and its place shows black.
                if(t==GAP && !solved) continue;
                // Copies tile t's cell of the scaled picture into place i's cell, one pixel short
                // of the cell's size.
                g.drawImage(scaled, x, y, x+tw-1, y+th-1, t%N*tw, t/N*th, t%N*tw+tw-1, t/N*th+th-1, null);
            }
            // The green frame marks the gap the arrows move tiles into.
            if(!solved) GameScreen.frame(g, x0+gap%N*tw, y0+gap/N*th, tw-1, th-1, true);
        }
        GameScreen.helpLine(g, (solved?"Solved in "+moves+" moves! ":"moves: "+moves+" - ")+"press '5' to restart and 'page-down' to exit", height);
    }

    public void stop()
    {
    }

    public void resume()
    {
    }

    public void pressUp()
    {
        // Up slides the tile below the gap up into it.
        press(0,-1);
    }

    public void pressDown()
    {
        press(0,1);
    }

    public void pressLeft()
    {
        press(-1,0);
    }

    public void pressRight()
    {
        press(1,0);
    }

    /**
     * The sliding puzzle has no use for Action.
     */
    public void pressAction()
    {
    }

    public void pressNumber(int n)
    {
        if(n==5)
        {
            // A restart loads a new random picture.
            start();
            rl.repaint();
        }
    }
}
