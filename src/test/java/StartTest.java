/*
 * Checks the state left by Phone's class-level start: a 240x320 canvas on stage 0 in phase 7, with
 * the type 0 player at x 48 and 1000 health. It then checks pixel colours after one tick, and that
 * pausing and restarting the MIDlet keeps the same canvas shown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Job 1: the MIDlet starts and resumes. */
public class StartTest extends Phone {

    @Test
    public void startShowsStageZeroFullScreenWithPlayerAndHud() {
        assertEquals(240, Phone.game.getWidth());
        assertEquals(320, Phone.game.getHeight());
        assertEquals(0, StreamReader.stage);
        assertEquals(7, StreamReader.phase);
        assertEquals(0, Actor.player.type);
        assertEquals(48, Phone.x(Actor.player));
        assertEquals(1000, Actor.health);
        // The screen image holds nothing of the game until a tick has been followed by a paint, so
        // pixels are read only after this.
        Phone.run(1);
        // the player's placeholder, the full health bar and the tiles
        assertEquals(0x3060E0, Phone.pixel(48, 180));
        assertEquals(0xE03030, Phone.pixel(103, 8));
        assertEquals(0x303040, Phone.pixel(120, 50));
        assertEquals(0x707070, Phone.pixel(120, 300));
    }

    @Test
    public void resumeShowsTheSameCanvas() throws Exception {
        StreamReader game = Phone.game;
        Phone.midlet.pauseApp();
        Phone.midlet.startApp();
        assertSame(game, Phone.shown());
    }
}
