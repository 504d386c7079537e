import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 5: the wave area holds the player at its left edge until its kills are made. */
public class WaveTest extends Phone {

    @Test
    public void areaHoldsThePlayerSpawnsItsWaveAndOpensOnItsKills() {
        // record 9: the wave trigger at x 820, its area from x 800, shorts 0, 3 kills, 12801;
        // record 6, a type 13 enemy at x 560, comes into view with it and is the one enemy alive
        Phone.begin(0, 680, 200);
        assertEquals(800, StreamReader.maxX);
        // 12801: a batch when one enemy is alive, of 2 actors of type 8 with animation 0, once
        assertEquals(1, Actor.waveCount);
        assertEquals(2, Actor.waveSize);
        assertEquals(8, Actor.waveType);
        assertEquals(0, Actor.waveAnim);
        assertEquals(1, Actor.waveRepeats);
        assertEquals(1, Actor.waveIndex);
        // stage 0 has no type 8 record: each one there is spawned
        assertEquals(2, Phone.count(8));

        int furthest = 0;
        for (int i = 0; i < 8; i++) {
            Phone.walk(Phone.RIGHT, 15);
            furthest = Math.max(furthest, Phone.x(Actor.player));
        }
        assertTrue(furthest < 800 && furthest > 780);
        assertEquals(1, Actor.waveIndex);

        Actor.kills = 3;
        for (int i = 0; i < 8 && Phone.x(Actor.player) < 860; i++) {
            Phone.walk(Phone.RIGHT, 15);
        }
        assertTrue(Phone.x(Actor.player) >= 860);
        assertEquals(3840, StreamReader.maxX);
        assertEquals(0x20, StreamReader.flags[9] & 0x20);
        assertNull(Phone.record(9));
        assertEquals(0, Actor.waveIndex);
    }
}
