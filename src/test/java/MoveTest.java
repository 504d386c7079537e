import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** Job 2: walking, jumping and dashing, and what blocks them. */
public class MoveTest extends Phone {

    @Before
    public void quietStreet() {
        // between the path actor and the music trigger of stage 0: no enemy in view
        Phone.begin(0, 1140, 200);
    }

    @Test
    public void arrowsWalkAndNumberKeysJumpBackToTheirGround() {
        Actor p = Actor.player;
        Phone.walk(Phone.RIGHT, 10);
        assertTrue(Phone.x(p) > 1160);
        int x = Phone.x(p);
        Phone.walk(Phone.LEFT, 10);
        assertTrue(Phone.x(p) < x);
        Phone.walk(Phone.UP, 10);
        assertTrue(Phone.y(p) < 190);
        int y = Phone.y(p);
        Phone.walk(Phone.DOWN, 10);
        assertTrue(Phone.y(p) > y);

        for (int side = 0; side < 2; side++) {
            y = Phone.y(p);
            x = Phone.x(p);
            int top = y;
            Phone.tap(side == 0 ? Canvas.KEY_NUM3 : Canvas.KEY_NUM1);
            for (int i = 0; i < 40; i++) {
                Phone.run(1);
                top = Math.min(top, Phone.y(p));
            }
            assertTrue(top < y - 10);
            assertEquals(y, Phone.y(p));
            assertTrue(side == 0 ? Phone.x(p) > x : Phone.x(p) < x);
        }
    }

    @Test
    public void doubleTapDashesFurtherThanAWalk() {
        Actor p = Actor.player;
        int x = Phone.x(p);
        Phone.walk(Phone.RIGHT, 8);
        int walked = Phone.x(p) - x;
        Phone.run(10);
        // both taps fall in one double-tap window
        int window = StreamReader.tickCount;
        while (StreamReader.tickCount == window) {
            Phone.run(1);
        }
        x = Phone.x(p);
        Phone.tap(Phone.key(Phone.RIGHT));
        Phone.run(1);
        Phone.tap(Phone.key(Phone.RIGHT));
        Phone.run(8);
        assertTrue(Phone.x(p) - x > walked * 3 / 2);
    }

    @Test
    public void blockingTilesAndTheTopWallStopTheWalk() {
        Actor p = Actor.player;
        // tiles 7 stand at x 1200 to 1231, y 96 to 143; the top wall below y 96
        Phone.begin(0, 1140, 120);
        Phone.walk(Phone.RIGHT, 30);
        assertTrue(Phone.x(p) < 1200 && Phone.x(p) >= 1190);
        Phone.walk(Phone.UP, 30);
        assertTrue(Phone.y(p) >= 96 && Phone.y(p) < 100);
        // below the blocking tiles the floor lets the walk through
        Phone.walk(Phone.DOWN, 30);
        Phone.walk(Phone.RIGHT, 20);
        assertTrue(Phone.x(p) > 1240);
    }
}
