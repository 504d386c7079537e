import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7: the boss call puts the player in cutscene mode until the boss is beaten. */
public class BossTest extends Phone {

    @Test
    public void bossCallGivesTheStrikeUntilTheKillsEndIt() {
        // record 15 calls the boss in its area x 1580 to 1620; record 16 is the type 5 boss at
        // x 1700 (score 500); record 17 ends the call on 1 kill in its area x 1500 to 2000
        Phone.begin(0, 1540, 200);
        int score = Actor.score;
        // Walks in steps of 4 ticks until the call starts, at most 10 steps.
        for (int i = 0; i < 10 && !Actor.bossCall; i++) {
            Phone.walk(Phone.RIGHT, 4);
        }
        assertTrue(Actor.bossCall);
        // The calling record is used up and finished as soon as it calls.
        assertEquals(0x420, StreamReader.flags[15] & 0x420);
        Phone.run(10);
        assertTrue(Actor.cutscene);
        boolean struck = false;
        for (int i = 0; i < 100 && Actor.cutscene; i++) {
            Phone.tap(Phone.key(Phone.FIRE));
            Phone.run(12);
            // The strike can show for just a few ticks, so it is collected over the taps.
            struck |= Actor.cutsceneSkip;
        }
        assertTrue(struck);
        assertFalse(Actor.bossCall);
        assertFalse(Actor.cutscene);
        assertEquals(1, Actor.kills);
        assertEquals(0x420, StreamReader.flags[16] & 0x420);
        assertTrue(Actor.score >= score + 500);
        // the marker that stood on the boss takes the strike away again
        Phone.run(2);
        assertFalse(Actor.cutsceneSkip);
    }
}
