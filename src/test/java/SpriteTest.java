import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 11: every sprite file loads, and pieces are drawn mirrored, flipped and clipped. */
public class SpriteTest extends Phone {

    private static final int BLUE = 0x3060E0;
    private static final int WHITE = 0xFFFFFF;

    @Test
    public void everySpriteFileLoadsItsStepCountsAndMotionRows() {
        int[] animations = {28, 7, 20, 31, 15, 17, 17, 19, 4, 1, 4, 1, 6, 13, 5, 1, 1, 9};
        for (int type = 0; type < 18; type++) {
            SpriteData s = new SpriteData();
            s.load(new DataInputStream(SpriteTest.class.getResourceAsStream("/sprite" + type + ".bin")));
            assertEquals(animations[type], s.counts.length);
            for (int i = 0; i < s.counts.length; i++) {
                assertTrue(s.counts[i] > 0);
                assertEquals(s.counts[i] * 2, s.steps[i].length);
                assertTrue(s.motionIds[i] >= 0 && s.motionIds[i] << 2 < s.motions.length);
            }
        }
        // the player's walk moves it, its stance does not
        SpriteData player = StreamReader.sprites[0];
        assertTrue(player.motions[player.motionIds[1] << 2] > 0);
        assertEquals(0, player.motions[player.motionIds[14] << 2]);
    }

    /** Draws the player's standing frame (a 20x44 body at -10,-44 and an 8x6 hand at 8,-32). */
    private static void draw(int x, int y, boolean flipX, boolean flipY) {
        Phone.screen = Image.createImage(240, 320);
        StreamReader.graphics = Phone.screen.getGraphics();
        StreamReader.sprites[0].draw(0, x, y, flipX, flipY);
    }

    @Test
    public void piecesAreMirroredFlippedAndClippedToTheScreen() {
        draw(100, 200, false, false);
        assertEquals(BLUE, Phone.pixel(100, 180));
        assertEquals(BLUE, Phone.pixel(113, 170));
        assertEquals(WHITE, Phone.pixel(86, 170));
        draw(100, 200, true, false);
        assertEquals(BLUE, Phone.pixel(100, 180));
        assertEquals(WHITE, Phone.pixel(113, 170));
        assertEquals(BLUE, Phone.pixel(86, 170));
        draw(100, 200, false, true);
        assertEquals(WHITE, Phone.pixel(100, 180));
        assertEquals(BLUE, Phone.pixel(100, 220));
        assertEquals(BLUE, Phone.pixel(113, 230));
        // cut at the screen's right edge, drawn from a left edge off the screen, or not at all
        draw(235, 200, false, false);
        assertEquals(BLUE, Phone.pixel(239, 180));
        draw(-5, 200, false, false);
        assertEquals(BLUE, Phone.pixel(2, 180));
        draw(260, 200, true, false);
        for (int x = 200; x < 240; x++) {
            assertEquals(WHITE, Phone.pixel(x, 180));
        }
    }

    @Test
    public void aFlipTurnsThePieceItselfOver() {
        // a body image in quarters: red, green above, blue, yellow below
        int[] quarters = new int[20 * 44];
        for (int i = 0; i < quarters.length; i++) {
            int x = i % 20;
            int y = i / 20;
            quarters[i] = y < 22 ? (x < 10 ? 0xFFFF0000 : 0xFF00FF00) : (x < 10 ? 0xFF0000FF : 0xFFFFFF00);
        }
        SpriteData s = StreamReader.sprites[0];
        Image own = s.image;
        s.image = Image.createRGBImage(quarters, 20, 44, false);
        try {
            // the body stands at x 90 to 109, y 156 to 199
            draw(100, 200, false, false);
            assertEquals(0xFF0000, Phone.pixel(92, 160));
            assertEquals(0x0000FF, Phone.pixel(92, 195));
            draw(100, 200, true, false);
            assertEquals(0x00FF00, Phone.pixel(92, 160));
            assertEquals(0xFFFF00, Phone.pixel(92, 195));
            // flipped over, it hangs from y 200 to 243
            draw(100, 200, false, true);
            assertEquals(0x0000FF, Phone.pixel(92, 204));
            assertEquals(0xFF0000, Phone.pixel(92, 240));
            draw(100, 200, true, true);
            assertEquals(0xFFFF00, Phone.pixel(92, 204));
        } finally {
            s.image = own;
        }
    }
}
