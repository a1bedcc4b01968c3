package FrontEnd.Games.Common;

import BackEnd.SmcSettings;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

///the parts every game draws as SolitaireGame does: font and background, frames and the help line
public class GameScreen
{
    ///sets the frame's font and fills the area with the skin's list background
    public static void background(Graphics2D g, SmcSettings settings, int width, int height)
    {
        g.setFont(new Font("Arial",Font.PLAIN,settings.getFontsize()));
        // the skin is given the area's size before its list background is read and drawn
        settings.getSkin().setListSize(width, height);
        if(settings.getSkin().getListback()!=null)
            g.drawImage(settings.getSkin().getListback(), 0, 0, null);
        else
        {
            g.setColor(settings.getSkin().getListBackColor());
            g.fillRect(0, 0, width, height);
        }
    }

    ///height taken by the help line at the bottom
    public static int lineHeight(Graphics2D g)
    {
        // the 20 is the padding helpLine puts round the text, so games keep this much free at the
        // bottom
        return(g.getFontMetrics().getHeight()+20);
    }

    ///the help line at the bottom left
    public static void helpLine(Graphics2D g, String text, int height)
    {
        Rectangle2D r=g.getFontMetrics().getStringBounds(text,g);
        g.setColor(Color.BLACK);
        // the box reaches the bottom edge and leaves 10 pixels round the text, which sits at x 10
        // with its baseline 10 above the bottom
        g.fillRect(0,(int)(height-r.getHeight())-20,(int)r.getWidth()+20,(int)r.getHeight()+20);
        g.setColor(Color.WHITE);
        g.drawString(text, 10, height-10);
    }

    ///the frame of a picked place (green) or of a place it may go to (magenta)
    public static void frame(Graphics2D g, int x, int y, int w, int h, boolean green)
    {
        for(int i=0;i<4;i++)
        {
            // four rings, each one pixel further in, shaded 32, 64, 128 and 255 (256 capped), so
            // the frame brightens inwards
            int c=Math.min(32<<i,255);
            g.setColor(green?new Color(0,c,0):new Color(c,0,c));
            g.drawRect(x+i,y+i,w-2*i,h-2*i);
        }
    }
}
