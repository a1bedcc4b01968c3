package FrontEnd.Games.Pachisi;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Pachisi through its keys: the die is thrown and a figure moves by it; landing on another colour's
 * figure sends that one back to its yard.
 */
class PachisiGameTest
{
    @Test
    void throwMoveAndSendHome()
    {
        // The game gets a null first argument and a repaint callback that does nothing; every step
        // below is driven through its key methods.
        PachisiGame g=new PachisiGame(null, () -> {});
        // With Red's first figure already on square 10, some figure can always move, whatever the
        // die shows.
        g.fig[0][0]=10;
        g.pressAction();
        int d=g.die;
        assertTrue(d>=1 && d<=6);
        assertEquals(0, g.sel, "the figure on the track can move");
        g.pressAction();
        assertEquals(10+d, g.fig[0][0]);
        assertEquals(d==6?0:1, g.player, "a 6 throws again");

        // Green starts 13 squares after Red: its figure stands where Red's lands with a 3
        g.player=0;
        g.die=3;
        g.sel=0;
        // Green's square d is Red's square 13+d. For example, d=4 puts Red on 14, the 3 takes it
        // to 17, and Green stands on its own 4.
        g.fig[1][2]=d;
        g.pressAction();
        assertEquals(13+d, g.fig[0][0]);
        assertEquals(-1, g.fig[1][2]);
    }
}
