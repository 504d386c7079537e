import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 6: the path trigger plays set 0 with play paused, then play goes on. */
public class PathTest extends Phone {

    @Test
    public void triggerPausesPlayWhileTracksMoveTheirActorsAlongTheirKeyframes() {
        // record 11: the path trigger at x 1000, record 12 its type 16 path actor; set 0 drives the
        // player (record 0) through x 990, 1070, 1070 at ticks 0, 12, 16 and the decoration of
        // record 13 from 1100,120 at tick 0 to 1180,150 at tick 16
        Phone.begin(0, 940, 200);
        Actor p = Actor.player;
        Actor decoration = Phone.record(13);
        int right = Phone.key(Phone.RIGHT);
        Phone.game.keyPressed(right);
        for (int i = 0; i < 40 && StreamReader.animSetIndex < 0; i++) {
            Phone.run(1);
        }
        assertEquals(0, StreamReader.animSetIndex);
        assertTrue(StreamReader.paused);
        assertEquals(0x400, StreamReader.flags[11] & 0x400);
        // the held key moves nothing: each tick the keyframes place the driven actors
        for (int tick = 0; tick < 16 * 3; tick++) {
            Phone.run(1);
            assertTrue(StreamReader.paused);
            assertEquals(1100 + 80 * tick / 48, Phone.x(decoration));
            assertEquals(120 + 30 * tick / 48, Phone.y(decoration));
            if (tick < 36) {
                // the walk's own step is added after the keyframe sets the place
                assertEquals(990 + 80 * tick / 36 + 4, Phone.x(p));
            }
        }
        Phone.run(4);
        assertFalse(StreamReader.paused);
        assertEquals(-1, StreamReader.animSetIndex);
        assertEquals(1070, Phone.x(p));
        assertEquals(0x420, StreamReader.flags[12] & 0x420);
        assertNull(Phone.record(12));
        Phone.game.keyReleased(right);
        Phone.run(1);
        Phone.walk(Phone.RIGHT, 10);
        assertTrue(Phone.x(p) > 1090);
    }
}
