import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 3: the player's combo hits an enemy until it dies, scores once and drops a pickup. */
public class FightTest extends Phone {

    private static boolean shook;

    /** Ticks and paints, noting whether the view is drawn shifted: the wall of column 0 moves. */
    private static void watch(int ticks) {
        for (int i = 0; i < ticks; i++) {
            Phone.run(1);
            // Column 0's wall fills x 0 to 15. A shift right moves x 1 off it, and a shift left
            // moves x 14 off it, so testing both catches either direction.
            shook |= Phone.pixel(1, 150) != 0x202020 || Phone.pixel(14, 150) != 0x202020;
        }
    }

    /** Forward, fire, fire, forward, then a pause: the combo that ends in the strong blow. */
    private static void combo(Actor enemy, int pause) {
        // Forward is toward the enemy, whichever side it stands on.
        int forward = Phone.key(enemy.posX > Actor.player.posX ? Phone.RIGHT : Phone.LEFT);
        Phone.tap(forward);
        watch(1);
        Phone.tap(Phone.key(Phone.FIRE));
        watch(3);
        // fire again during the first blow chains the second, forward during the second the
        // strong blow
        Phone.tap(Phone.key(Phone.FIRE));
        watch(3);
        Phone.tap(forward);
        watch(pause);
    }

    @Test
    public void comboKillsEnemyThatScoresOnceAndDropsAPickup() {
        // the type 3 enemy of record 3 stands at x 220 and comes for the player
        Phone.begin(0, 100, 200);
        Actor enemy = Phone.record(3);
        int score = Actor.score;
        int picked = Actor.killCount;
        boolean dropped = false;
        shook = false;
        watch(1);
        assertTrue(!shook);
        // Runs until record 3 is finished, at most 60 combos.
        for (int i = 0; i < 60 && (StreamReader.flags[3] & 0x20) == 0; i++) {
            combo(enemy, 24);
            // Type 8 is the pickup, and it may be gone before the loop ends.
            dropped |= Phone.count(8) > 0;
        }
        assertEquals(0x420, StreamReader.flags[3] & 0x420);
        assertNull(Phone.record(3));
        // Exactly 100, so the kill scored once.
        assertEquals(score + 100, Actor.score);
        assertEquals(1, Actor.kills);
        assertTrue(shook);
        for (int i = 0; i < 200 && Phone.count(8) > 0; i++) {
            watch(1);
            dropped = true;
        }
        assertTrue(dropped);
        assertEquals(0, Phone.count(8));
        // Picking up the drop adds one to killCount.
        assertEquals(picked + 1, Actor.killCount);
        watch(20);
        // Twenty more ticks add no second score.
        assertEquals(score + 100, Actor.score);
    }

    @Test
    public void enemyFallingUnderTheNextComboStillDies() {
        Phone.begin(0, 100, 200);
        Actor enemy = Phone.record(3);
        // the next combo comes while the enemy is still falling: its death plays on
        for (int i = 0; i < 60 && (StreamReader.flags[3] & 0x20) == 0; i++) {
            // A 12 tick pause lets the next combo land while the enemy is still falling.
            combo(enemy, 12);
        }
        assertEquals(0x420, StreamReader.flags[3] & 0x420);
        assertEquals(1, Actor.kills);
    }
}
