package FrontEnd;

import BackEnd.SmcSettings;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

//this class is an array of common functions that are used by the FrontEnd classes that need them
public class Common {

    //draws the background of a list and its title bar
    public static void drawBackGround(Graphics2D g2,SmcSettings settings, int width, int height, String title) {
        // The font is set before the metrics are read, so the entry height and title width match
        // the text drawn below.
        g2.setFont(new Font("Arial",Font.PLAIN,settings.getFontsize()));
        FontMetrics fM = g2.getFontMetrics();
        int entryHeight = fM.getHeight();
        
        //draw list background
        settings.getSkin().setListSize(width, height);
        if(settings.getSkin().getListback() != null) {
            g2.drawImage(settings.getSkin().getListback(),0,0,null);
        }else {
            //draw the background of the list
            g2.setColor(settings.getSkin().getListBackColor());
            g2.fillRect(0,0,width,height);
        }
        
        //draw the top of the list
        int titleWidth = (int) fM.getStringBounds(title, g2).getWidth();
        // The top image is sized to one entry height, so the title bar is exactly as tall as one
        // list row.
        settings.getSkin().setTopSize(width, entryHeight);
        if(settings.getSkin().getTop() != null) {
            g2.drawImage(settings.getSkin().getTop(),0,0,width,entryHeight,null);
        }else {
            g2.drawLine(0,entryHeight+2,width,entryHeight+2);
        }
        
        g2.setColor(settings.getSkin().getTopFontColor());
        // The baseline sits 5 pixels above the bar's bottom; the x offset centres the title, e.g.
        // width 400 and title 100 gives x 150.
        g2.drawString(title,(width-titleWidth)/2,entryHeight-5);
        
    }

}
