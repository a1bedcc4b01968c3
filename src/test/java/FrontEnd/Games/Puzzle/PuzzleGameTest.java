package FrontEnd.Games.Puzzle;

import static org.junit.jupiter.api.Assertions.*;

import BackEnd.MediaCenter.ImagePlayList;
import BackEnd.MediaCenter.MediaFile;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The picture puzzle from the image player's list: the picture is loaded and mixed, and sliding the
 * last tile back solves it.
 */
class PuzzleGameTest
{
    @TempDir
    File dir;

    @Test
    void mixAndSolve() throws Exception
    {
        File f=new File(dir, "pic.png");
        // An all-black 64x48 picture is enough. The width check below only shows that this file
        // was loaded.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
        ImagePlayList images=new ImagePlayList();
        images.add(new MediaFile(f.getPath()));
        PuzzleGame g=new PuzzleGame(null, () -> {}, images);
        g.start();
        assertEquals(64, g.image.getWidth());
        assertFalse(g.isSolved());

        // one slide from the end: the gap at place 14, the last tile right of it
        for(int i=0;i<16;i++) g.tiles[i]=i;
        // Places 0-13 hold their own tiles, place 14 holds the gap and place 15 holds tile 14.
        g.tiles[14]=PuzzleGame.GAP;
        g.tiles[15]=14;
        g.gap=14;
        // Only one of these two keys slides a tile, since the count below is 1.
        g.pressUp();
        g.pressLeft();
        assertTrue(g.isSolved());
        assertEquals(1, g.moves);
        // A key pressed after the puzzle is solved must not add a move.
        g.pressRight();
        assertEquals(1, g.moves, "a solved puzzle stays solved");
    }
}
