/*
 * Drives the canvas key handlers and checks, one tick at a time, which bit each key sets and how
 * presses, holds, taps between ticks and consumed keys reach isHeld and isPressed.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** The key bits that Actor's masks are made of, and what a tick sees of presses and holds. */
public class InputTest extends Phone {

    @Before
    public void quietStreet() {
        Phone.begin(0, 1140, 200);
    }

    @Test
    public void eachKeySetsItsOwnBit() {
        int[][] keys = {
            {Phone.key(Phone.UP), 1}, {Phone.key(Phone.DOWN), 2}, {Phone.key(Phone.LEFT), 4},
            {Phone.key(Phone.RIGHT), 8}, {Canvas.KEY_NUM1, 32}, {Canvas.KEY_NUM2, 64},
            {Canvas.KEY_NUM3, 128}, {Canvas.KEY_NUM5, 512}, {Canvas.KEY_NUM8, 4096},
            {Phone.key(Phone.FIRE), 1048576},
        };
        for (int i = 0; i < keys.length; i++) {
            Phone.game.keyPressed(keys[i][0]);
            Phone.run(1);
            assertTrue(StreamReader.isHeld(keys[i][1]) && StreamReader.isPressed(keys[i][1]));
            // isHeld with the inverted bit is true if any other bit is held, so this proves the
            // key sets no bit but its own.
            assertFalse(StreamReader.isHeld(~keys[i][1]));
            Phone.game.keyReleased(keys[i][0]);
            Phone.run(1);
            assertFalse(StreamReader.isHeld(keys[i][1]));
        }
    }

    @Test
    public void aPressCountsOnceAHoldLastsAndATapBetweenTicksStillCounts() {
        Phone.game.keyPressed(Canvas.KEY_NUM5);
        Phone.run(1);
        // 1049088 is 1048576 | 512, the FIRE and KEY_NUM5 bits, so the mask test passes if either
        // is down.
        assertTrue(StreamReader.isPressed(1049088) && StreamReader.isHeld(1049088));
        Phone.run(1);
        assertFalse(StreamReader.isPressed(1049088));
        assertTrue(StreamReader.isHeld(1049088));
        Phone.game.keyReleased(Canvas.KEY_NUM5);
        Phone.run(1);
        assertFalse(StreamReader.isHeld(1049088));
        // A key let go before the tick still reaches held through fresh, for that one tick only.
        Phone.tap(Canvas.KEY_NUM5);
        Phone.run(1);
        assertTrue(StreamReader.isPressed(512) && StreamReader.isHeld(512));
        Phone.run(1);
        assertFalse(StreamReader.isPressed(512) || StreamReader.isHeld(512));
    }

    @Test
    public void aConsumedKeyStaysOffUntilPressedAgain() {
        int left = Phone.key(Phone.LEFT);
        Phone.game.keyPressed(left);
        Phone.run(1);
        // consume clears the bit from held and pressed at once, and the consumed mask keeps it off
        // while the key stays down; only a new keyPressed clears it.
        StreamReader.consume(4);
        assertFalse(StreamReader.isHeld(4) || StreamReader.isPressed(4));
        Phone.run(3);
        assertFalse(StreamReader.isHeld(4));
        Phone.game.keyReleased(left);
        Phone.game.keyPressed(left);
        Phone.run(1);
        assertTrue(StreamReader.isHeld(4) && StreamReader.isPressed(4));
        Phone.game.keyReleased(left);
    }
}
