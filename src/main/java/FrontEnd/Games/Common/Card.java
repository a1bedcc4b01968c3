/*
 * Models one playing card and paints it into an image. The image is kept and reused while the
 * requested width, height, font size and face-up state stay the same. Faces show the letter and
 * suit in the top left corner with a large suit in the middle, and backs show a crossed line
 * pattern inside a white frame. The static methods paint an empty pile place and the round
 * selection cursor for the card table.
 */
package FrontEnd.Games.Common;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

///a playing card: sign 0..3 (clubs, diamonds, hearts, spades) and letter 0..12 (2..10, J, Q, K, A)
public class Card
{
    /**
     * Indexed by letter: 0 is "2", 8 is "10" and 12 is the Ace.
     */
    private static final String[] LETTERS={"2","3","4","5","6","7","8","9","10","J","Q","K","A"};
    /**
     * Indexed by sign; signs 1 and 2 are drawn red.
     */
    private static final String[] SIGNS={"\u2663","\u2666","\u2665","\u2660"};

    private int sign, letter;
    private boolean visible=true;
    ///the last picture drawn and the size, font and side it was drawn for
    private BufferedImage image;
    private int iw, ih, ifs;
    private boolean iv;

    public Card(int sign, int letter)
    {
        this.sign=sign;
        this.letter=letter;
    }

    public int getSign() { return(sign); }

    public int getLetter() { return(letter); }

    public boolean isVisible() { return(visible); }

    ///face up (true) or face down (false)
    public void setVisible(boolean visible) { this.visible=visible; }

    ///the picture of this card: its face when visible, else its back
    public Image createImage(int width, int height, int fontSize)
    {
        // All four keys must match, so turning the card over or resizing the table redraws it
        // once, even though setVisible itself leaves the cached image alone.
        if(image!=null && iw==width && ih==height && ifs==fontSize && iv==visible) return(image);
        // The size is floored at 1 because BufferedImage rejects zero or negative dimensions; the
        // drawing below still uses the raw width and height.
        BufferedImage img=new BufferedImage(Math.max(width,1),Math.max(height,1),BufferedImage.TYPE_INT_ARGB);
        Graphics2D g=img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The corner rounding scales with the width and is at least 2 pixels: a 60-wide card gets
        // arc 10.
        int arc=Math.max(width/6,2);
        g.setColor(visible?Color.WHITE:new Color(30,50,140));
        g.fillRoundRect(0,0,width-1,height-1,arc,arc);
        if(visible)
        {
            g.setColor(sign==1||sign==2?new Color(200,0,0):Color.BLACK);
            // The corner font is fontSize capped at a third of the width and floored at 6: width
            // 60 with fontSize 24 gives 20.
            g.setFont(new Font("Arial",Font.BOLD,Math.max(6,Math.min(fontSize,width/3))));
            FontMetrics fm=g.getFontMetrics();
            g.drawString(LETTERS[letter],3,fm.getAscent());
            // The suit sits one ascent below the letter, so the two stack in the corner.
            g.drawString(SIGNS[sign],3,2*fm.getAscent());
            g.setFont(new Font("Arial",Font.PLAIN,Math.max(6,width/2)));
            fm=g.getFontMetrics();
            // Centres the big suit horizontally by its measured width, and vertically by placing
            // the baseline at half of height plus ascent minus descent.
            g.drawString(SIGNS[sign],(width-fm.stringWidth(SIGNS[sign]))/2,(height+fm.getAscent()-fm.getDescent())/2);
        } else
        {
            g.setColor(new Color(110,130,220));
            // Starting one card height to the left lets the diagonals reach the left edge too;
            // lines are spaced an eighth of the width apart, at least 3 pixels.
            for(int x=-height;x<width;x+=Math.max(width/8,3))
            {
                g.drawLine(x,0,x+height,height);
                g.drawLine(x+height,0,x,height);
            }
            g.setColor(Color.WHITE);
            g.setStroke(new BasicStroke(Math.max(width/20,2)));
            // The frame is inset by a twelfth of the width on every side, so it is a sixth smaller
            // in each dimension.
            g.drawRoundRect(width/12,width/12,width-1-width/6,height-1-width/6,arc,arc);
        }
        // Resets the wide stroke set for the back so the outline is one pixel on both sides.
        g.setStroke(new BasicStroke(1));
        g.setColor(Color.BLACK);
        g.drawRoundRect(0,0,width-1,height-1,arc,arc);
        g.dispose();
        image=img;
        iw=width;
        ih=height;
        ifs=fontSize;
        iv=visible;
        return(img);
    }

    ///the picture of an empty place
    public static Image createPlaceImage(int width, int height, int fontSize)
    {
        BufferedImage img=new BufferedImage(Math.max(width,1),Math.max(height,1),BufferedImage.TYPE_INT_ARGB);
        Graphics2D g=img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int arc=Math.max(width/6,2);
        // A translucent black that darkens the table where no card lies.
        g.setColor(new Color(0,0,0,60));
        g.fillRoundRect(0,0,width-1,height-1,arc,arc);
        g.setColor(new Color(255,255,255,160));
        g.setStroke(new BasicStroke(2));
        g.drawRoundRect(1,1,width-3,height-3,arc,arc);
        g.dispose();
        return(img);
    }

    ///the selection cursor inside the box of size x size at (x,y)
    public static void drawCursor(Graphics2D g, int x, int y, int size)
    {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(255,200,0,120));
        g.fillOval(x,y,size,size);
        g.setStroke(new BasicStroke(Math.max(size/10,2)));
        g.setColor(new Color(255,160,0));
        g.drawOval(x,y,size,size);
        // Restores the default stroke so later drawing on the caller's Graphics does not keep the
        // thicker outline.
        g.setStroke(new BasicStroke(1));
    }
}
