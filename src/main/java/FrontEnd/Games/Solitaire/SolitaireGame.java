/*
 * Plays a one-deck patience game with a cursor and an action key. Row 0 of piles holds the
 * face-down stock at index 0, the face-up waste at 1 and four foundations at 2 to 5; row 1 holds
 * seven tableau piles. pressAction works on the shared state cursor, picked, pickedP, pickedCards
 * and poss: one press picks cards and lists legal targets, a later press on a target moves them,
 * and paint draws the board from that same state. Each change ends with a call to the repaint
 * listener.
 */
package FrontEnd.Games.Solitaire;

import BackEnd.SmcSettings;

import FrontEnd.Games.Common.Card;
import FrontEnd.Games.Common.CardDeck;
import FrontEnd.Games.Common.CardPile;
import FrontEnd.Games.Game;
import FrontEnd.Games.RepaintListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

///the game of Auflegen (also known as 'Solitaire')
public class SolitaireGame implements Game
{
    ///the card-deck that is used to play the game
    private CardDeck cards;    
    ///picture holding the graphics
    private BufferedImage out;
    ///the piles (second index) are grouped by position (first index: 0=top, 1=bottom)
    private CardPile[][] piles;
    
    private SmcSettings settings;
    
    /**
     * Deepest card of the current pick, lying pickedCards places from the pile top; pickedP is the
     * pile it came from and pickedCards how many cards the pick covers.
     */
    private Card picked;
    private CardPoint pickedP;
    private CardPoint cursor;
    private int pickedCards;
    /**
     * Legal destinations for the current pick; foundations are added before tableau piles, which
     * pressAction relies on when it checks the first entry.
     */
    private ArrayList<CardPoint> poss;
    private RepaintListener rl;
    
    public SolitaireGame(SmcSettings settings, RepaintListener rl)
    {
    	this.rl=rl;
        cards=null;
        out=null;
        picked=null;
        pickedP=null;
        pickedCards=0;
        poss=new ArrayList<CardPoint>();
        cursor=new CardPoint(1,0);
        
        // start does not read settings, so dealing before settings is assigned works; paint does
        // need it.
        start();
        
        this.settings=settings;
    }
    
    ///start a new game
    public void start()
    {
        cards=new CardDeck(1);
        piles=new CardPile[2][7];
        for(int p=0;p<7;p++)
        {
            piles[1][p]=new CardPile();
            // Tableau pile p gets p face-down cards plus one card on top left as dealt, so the
            // piles hold 1 to 7 cards and 28 are dealt in all.
            for(int c=0;c<p;c++)
            {
                Card ca = cards.nextCard();
                ca.setVisible(false);
                piles[1][p].add(ca);
            }
            piles[1][p].add(cards.nextCard());
        }
        piles[0][0]=new CardPile();
        while(cards.isEmpty()==false)
		{
        	Card c=cards.nextCard();
        	c.setVisible(false);
			piles[0][0].add(c);
		}
        // Index 6 of the top row is never filled, and the top-row loops stop at 5.
        piles[0][1]=new CardPile();
        piles[0][2]=new CardPile();
        piles[0][3]=new CardPile();
        piles[0][4]=new CardPile();
        piles[0][5]=new CardPile();
        picked=null;
        pickedP=null;
        pickedCards=0;
        poss.clear();
    }
    
    ///paint the game to a graphics context
    public void paint(Graphics2D g, int width, int height)
    {
        g.setFont(new Font("Arial",Font.PLAIN,settings.getFontsize()));
        FontMetrics fM = g.getFontMetrics();
        fM.getHeight();
        settings.getSkin().setListSize(width, height);

		if(settings.getSkin().getListback()!=null)
            g.drawImage(settings.getSkin().getListback(), 0, 0, null);
		else
		{
            g.setColor(settings.getSkin().getListBackColor());
            g.fillRect(0, 0, width, height);
		}
		
		int offset=10;
		// Seven columns across and five card heights down, then one side shrinks so height stays
		// 1.5 times width. For example, 720 by 520 gives 100 by 100; 100 is not below 66.7, so the
		// width becomes 66 and xoffset is 10+(700-462)/2=129, which centres the seven columns.
		int cardWidth = (width-2*offset)/7;
		int cardHeight = (height-2*offset)/5;
		double ratio=1.5;
		if(cardWidth<cardHeight/1.5)
			cardHeight = (int)((double)cardWidth*ratio);
		else
			cardWidth = (int)((double)cardHeight/ratio);
		
		int xoffset=10+(width-2*offset-7*cardWidth)/2;
		for(int x=0;x<6;x++)
		{
			// Top-row piles 0 and 1 go in columns 0 and 1, and piles 2 to 5 skip to columns 3 to
			// 6, leaving column 2 empty.
			int xp=(x<=1)?x:x+1;
			Card c=piles[0][x].getTopCard();
			// Cards sit 3 pixels inside their cell and are drawn 6 pixels smaller; each frame ring
			// below steps one pixel further in.
			int cpx=xoffset+xp*cardWidth+3, cpy=offset+3;
			if(c!=null)
                g.drawImage(c.createImage(cardWidth-6, cardHeight-6, settings.getFontsize()), cpx, cpy, null);
			else
                g.drawImage(Card.createPlaceImage(cardWidth-6, cardHeight-6, settings.getFontsize()), cpx, cpy, null);
			if(pickedP!=null && pickedP.getR()==0 && pickedP.getD()==x)
			{
				g.setColor(new Color(0,32,0));
				g.drawRect(cpx,cpy,cardWidth-6,cardHeight-6);
				g.setColor(new Color(0,64,0));
				g.drawRect(cpx+1,cpy+1,cardWidth-8,cardHeight-8);
				g.setColor(new Color(0,128,0));
				g.drawRect(cpx+2,cpy+2,cardWidth-10,cardHeight-10);
				g.setColor(new Color(0,255,0));
				g.drawRect(cpx+3,cpy+3,cardWidth-12,cardHeight-12);
			} else if(poss.contains(new CardPoint(0,x)))
			{
				g.setColor(new Color(32,0,32));
				g.drawRect(cpx,cpy,cardWidth-6,cardHeight-6);
				g.setColor(new Color(64,0,64));
				g.drawRect(cpx+1,cpy+1,cardWidth-8,cardHeight-8);
				g.setColor(new Color(128,0,128));
				g.drawRect(cpx+2,cpy+2,cardWidth-10,cardHeight-10);
				g.setColor(new Color(255,0,255));
				g.drawRect(cpx+3,cpy+3,cardWidth-12,cardHeight-12);
			}

			if(cursor.equals(new CardPoint(0,x)))
			{
	    		// The cursor size is half the smaller card side, and that size is used to centre
	    		// it on the card.
	    		int r = Math.min(cardWidth/2,cardHeight/2);
				int cx = cpx+(cardWidth-6-r)/2;
				int cy = cpy+(cardHeight-6-r)/2;
				Card.drawCursor(g, cx, cy, r);
			}
		}
		for(int x=0;x<7;x++)
		{
			int cpx=xoffset+x*cardWidth+3, cpy=cardHeight+offset+6;
			// Tableau cards fan downward by a quarter card height each, at least 3 pixels, so only
			// the top card is seen whole.
			int cardEdge=cardHeight/4; // the number of pixel for card beginning
			if(cardEdge<3) cardEdge=3;
			for(int y=0;y<piles[1][x].size();y++)
			{
				int cy=cpy+y*cardEdge;
				Card c=piles[1][x].get(y);
				g.drawImage(c.createImage(cardWidth-6, cardHeight-6, settings.getFontsize()), cpx, cy, null);
				// Frames and the cursor are drawn only with the top card, after every card of the
				// pile is painted, so nothing covers them.
				if(y+1==piles[1][x].size())
                                {
                                    if(pickedP!=null && pickedP.getR()==1 && pickedP.getD()==x)
                                    {
                                        // The pick frame starts pickedCards-1 steps above the top
                                        // card and grows by the same amount; with 3 picked cards
                                        // and cardEdge 25 it begins 50 pixels higher and is 50
                                        // pixels taller.
                                        int dy=cy-(pickedCards-1)*cardEdge;
                                        g.setColor(new Color(0,32,0));
                                        g.drawRect(cpx,dy,cardWidth-6,(pickedCards-1)*cardEdge+cardHeight-6);
                                        g.setColor(new Color(0,64,0));
                                        g.drawRect(cpx+1,dy+1,cardWidth-8,(pickedCards-1)*cardEdge+cardHeight-8);
                                        g.setColor(new Color(0,128,0));
                                        g.drawRect(cpx+2,dy+2,cardWidth-10,(pickedCards-1)*cardEdge+cardHeight-10);
                                        g.setColor(new Color(0,255,0));
                                        g.drawRect(cpx+3,dy+3,cardWidth-12,(pickedCards-1)*cardEdge+cardHeight-12);
                                    } else if(poss.contains(new CardPoint(1,x)))
                                    {
                                        g.setColor(new Color(32,0,32));
                                        g.drawRect(cpx,cy,cardWidth-6,cardHeight-6);
                                        g.setColor(new Color(64,0,64));
                                        g.drawRect(cpx+1,cy+1,cardWidth-8,cardHeight-8);
                                        g.setColor(new Color(128,0,128));
                                        g.drawRect(cpx+2,cy+2,cardWidth-10,cardHeight-10);
                                        g.setColor(new Color(255,0,255));
                                        g.drawRect(cpx+3,cy+3,cardWidth-12,cardHeight-12);
                                    }

                                    if(cursor.equals(new CardPoint(1,x)))
                                    {
                                        int r = Math.min(cardWidth/2,cardHeight/2);
                                        int cx = cpx+(cardWidth-6-r)/2;
                                        cy += (cardHeight-6-r)/2;
                                        Card.drawCursor(g, cx, cy, r);
                                    }
                                }
			}
			// An empty pile never enters the per-card loop, so its placeholder and its cursor are
			// drawn here.
			if(piles[1][x].size()==0) 
			{
				g.drawImage(Card.createPlaceImage(cardWidth-6, cardHeight-6, settings.getFontsize()), cpx, cpy, null);
	    		if(cursor.equals(new CardPoint(1,x)))
	    		{
	    			int r = Math.min(cardWidth/2,cardHeight/2);
					int cx = cpx+(cardWidth-r)/2;
					Card.drawCursor(g, cx, cpy, r);
	    		}
			}
		}
		String inst="press '5' to restart and 'page-down' to exit";
		Rectangle2D r=fM.getStringBounds(inst,g);
		g.setColor(Color.BLACK);
		// The black box is sized from the measured text plus 20 pixels, so the white instruction
		// stays readable on any background.
		g.fillRect(0,(int)(height-r.getHeight())-20,(int)r.getWidth()+20,(int)r.getHeight()+20);
		g.setColor(Color.WHITE);
		g.drawString(inst, 10, height-10);
    }
    
    ///stopping the game
    public void stop()
    {
    }
    
    ///resuming the game
    public void resume()
    {
    }
    
    ///pressing up-key
    public void pressUp()
    {
		// Up and down both call the same updown on the cursor.
		cursor.updown();
		rl.repaint();
    }

    ///pressing down-key
    public void pressDown()
    {
		cursor.updown();
		rl.repaint();
    }
    
    ///pressing left-key
    public void pressLeft()
    {
		cursor.left();
		rl.repaint();
    }
    
    ///pressing right-key
    public void pressRight()
    {
		cursor.right();
		rl.repaint();
    }
    
    ///pressing action-key
    public void pressAction()
    {
		// Acting on the stock deals one card to the waste and drops any pick; when the stock is
		// empty, the waste is first turned back face down.
		if(cursor.getR()==0 && cursor.getD()==0)
		{
			// With both stock and waste empty nothing happens, not even a repaint.
			if(piles[0][0].isEmpty()==true && piles[0][1].isEmpty()==true) return; 
			if(piles[0][0].isEmpty()==true)
			{
				// Reading the waste from its top down puts its bottom card on top of the stock, so
				// the next round deals in the same order; waste a,b,c becomes stock c,b,a, and a
				// comes out first.
				for(int x=piles[0][1].size()-1;x>=0;x--)
				{
					piles[0][0].add(piles[0][1].get(x));
                    piles[0][1].get(x).setVisible(false);
				}
				piles[0][1].clear();
			}					
			piles[0][1].add(piles[0][0].pickTopCard(false));
			piles[0][1].getTopCard().setVisible(true);
			picked=null;
			pickedP=null;
			pickedCards=0;
			poss.clear();
			rl.repaint();
			return;
		}
		if(picked!=null && pickedP!=null)
		{
			// The picked cards are copied deepest first so their order is kept, and only then
			// removed from the source top, so the get indices stay valid while copying.
			if(poss.contains(cursor))
			{
				CardPile p1=piles[cursor.getR()][cursor.getD()], p2=piles[pickedP.getR()][pickedP.getD()];
				for(int x=pickedCards;x>0;x--)
				{
					p1.add(p2.get(p2.size()-x));
				}
				for(int x=0;x<pickedCards;x++)
				{
					p2.pickTopCard(true);
				}
				picked=null;
				pickedP=null;
				pickedCards=0;
				poss.clear();
				rl.repaint();
				return;
			} else if(cursor.equals(pickedP) && poss.size()>0 && poss.get(0).getR()==0)
			{
				CardPile p1=piles[poss.get(0).getR()][poss.get(0).getD()], p2=piles[pickedP.getR()][pickedP.getD()];
				for(int x=pickedCards;x>0;x--)
				{
					p1.add(p2.get(p2.size()-x));
				}
				for(int x=0;x<pickedCards;x++)
				{
					p2.pickTopCard(true);
				}
				picked=null;
				pickedP=null;
				pickedCards=0;
				poss.clear();
				rl.repaint();
				return;
			}
		}
		// Pressing again on the same bottom pile extends the pick one card deeper while a face-up
		// card lies below it; otherwise the pick starts again from the top card.
		if(pickedP!=null && pickedP.equals(cursor) && cursor.getR()==1 && pickedCards<piles[1][cursor.getD()].size() && piles[1][cursor.getD()].get(piles[1][cursor.getD()].size()-pickedCards-1).isVisible())
		{
			pickedCards++;
			CardPile p=piles[cursor.getR()][cursor.getD()];
			picked=p.get(p.size()-pickedCards);
			pickedP=cursor.clone();
		} else
		{
			picked=piles[cursor.getR()][cursor.getD()].getTopCard();
			pickedP=cursor.clone();
			pickedCards=1;
		}

		poss.clear();
		if(picked==null)
		{
			// an empty pile has nothing to pick
			pickedP=null;
			rl.repaint();
			return;
		}
		// Foundation targets take a single card only: an empty foundation takes letter 12;
		// otherwise the sign must match and the letter must be one above the top, with 0 allowed
		// after 12.
		for(int x=2;x<6;x++)
		{
			if(pickedCards==1 && ((piles[0][x].getTopCard()==null && picked.getLetter()==12)||(piles[0][x].getTopCard()!=null && piles[0][x].getTopCard().getSign()==picked.getSign() && (piles[0][x].getTopCard().getLetter()+1==picked.getLetter() || (piles[0][x].getTopCard().getLetter()==12 && picked.getLetter()==0))))) poss.add(new CardPoint(0,x));
		}
		// Tableau targets take the whole pick: an empty pile takes letter 11; otherwise the colour
		// group (signs 1 and 2 versus the rest) must differ and the letter must be one below the
		// top.
		for(int x=0;x<7;x++)
		{
			if(piles[1][x].getTopCard()==null && picked.getLetter()==11) poss.add(new CardPoint(1,x));
			if(piles[1][x].getTopCard()!=null)
                        {
                            boolean col1 = piles[1][x].getTopCard().getSign()==2||piles[1][x].getTopCard().getSign()==1;
                            boolean col2 = picked.getSign()==2||picked.getSign()==1;
                            if(col1!=col2 && (piles[1][x].getTopCard().getLetter()-1==picked.getLetter())) poss.add(new CardPoint(1,x));
                        }
		}
		rl.repaint();
    }
    
    ///pressing number key
    public void pressNumber(int n)
    {
    	// Only 5 is handled, dealing a fresh game; other numbers are ignored.
    	if(n==5)
    	{
    		start();
    		rl.repaint();
    	}
    }
    
    //inner class implementing keyboard-controls
    class Kl implements KeyListener
    {
    	public void keyTyped(KeyEvent e) {}
            
    	/**
    	 * Arrow keys and Enter map onto the same handlers that outside callers use; typed and
    	 * released events are ignored.
    	 */
    	public void keyPressed(KeyEvent e)
    	{
            if(e.getKeyCode()==KeyEvent.VK_LEFT)
            {
                pressLeft();
            }
            if(e.getKeyCode()==KeyEvent.VK_RIGHT)
            {
                pressRight();
            }
            if(e.getKeyCode()==KeyEvent.VK_UP)
            {
                pressUp();
            }
            if(e.getKeyCode()==KeyEvent.VK_DOWN)
            {
                pressDown();
            }
            if(e.getKeyCode()==KeyEvent.VK_ENTER)
            {
                pressAction();
            }
    	}
    	public void keyReleased(KeyEvent e) {}
    }
}
