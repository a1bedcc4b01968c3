package FrontEnd.Games.Solitaire;

///a place on the table: row r (0=top with 6 piles, 1=bottom with 7 piles) and pile d
public class CardPoint implements Cloneable
{
    private int r, d;

    public CardPoint(int r, int d)
    {
        this.r=r;
        this.d=d;
    }

    public int getR() { return(r); }

    public int getD() { return(d); }

    ///switch the row and stay in the same column (top piles 2 to 5 stand over columns 3 to 6)
    public void updown()
    {
        if(r==0)
        {
            r=1;
            // Top piles 2 to 5 go to bottom piles 3 to 6; piles 0 and 1 keep their number.
            if(d>1) d++;
        } else
        {
            r=0;
            // Bottom piles 2 and 3 both go to top pile 2, so a round trip from bottom 2 ends on
            // bottom 3.
            if(d>1) d=Math.max(d-1,2);
        }
    }

    public void left()
    {
        // Adding size first keeps the result non-negative, so pile 0 wraps to the last pile.
        d=(d+size()-1)%size();
    }

    public void right()
    {
        d=(d+1)%size();
    }

    private int size() { return(r==0?6:7); }

    @Override
    public CardPoint clone()
    {
        return(new CardPoint(r,d));
    }

    @Override
    public boolean equals(Object o)
    {
        return(o instanceof CardPoint && ((CardPoint)o).r==r && ((CardPoint)o).d==d);
    }

    @Override
    public int hashCode() { return(r*8+d); }
}
