import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 10: at no health the player dies, and the stage starts again with full health. */
public class DeathTest extends Phone {

    @Test
    public void deathPlaysThenRestartsTheStageAsNew() {
        Phone.begin(0, 1140, 200);
        // as if the wave area were done: its limit, kills and waves
        StreamReader.maxX = 3840;
        Actor.kills = 3;
        Actor.waveIndex = 1;
        StreamReader.flags[3] |= 0x420;
        Actor.health = 0;
        // Six ticks into the death, the player has not moved.
        Phone.run(6);
        // the death is still playing where the player fell
        assertEquals(1140, Phone.x(Actor.player));
        for (int i = 0; i < 60 && Actor.health <= 0; i++) {
            Phone.run(1);
        }
        assertEquals(Actor.maxHealth, Actor.health);
        assertEquals(0, StreamReader.stage);
        assertEquals(7, StreamReader.phase);
        // 48, 200 is record 0's start, so no spawn point was kept.
        assertEquals(48, Phone.x(Actor.player));
        assertEquals(200, Phone.y(Actor.player));
        assertEquals(0, StreamReader.maxX);
        assertEquals(0, Actor.kills);
        assertEquals(0, Actor.waveIndex);
        // flags is made again by loadStage, so every record is fresh.
        assertEquals(0, StreamReader.flags[3]);
        Phone.run(1);
        // Record 3 at x 220 is within the spawn window of a camera at 0.
        assertNotNull(Phone.record(3));
        Phone.walk(Phone.RIGHT, 5);
        assertTrue(Phone.x(Actor.player) > 48);
    }

    @Test
    public void deathOnTheHazardIsNotHitAgainAndEnds() {
        // the type 2 hazard of record 7 at x 680 strikes every 20 ticks, more often than the
        // death takes to play
        Phone.begin(0, 680, 250);
        Actor.health = 1;
        // Capped at 150 ticks, so a death that loops on hazard hits fails the test.
        for (int i = 0; i < 150 && Actor.health != Actor.maxHealth; i++) {
            Phone.run(1);
        }
        assertEquals(Actor.maxHealth, Actor.health);
        assertEquals(48, Phone.x(Actor.player));
    }
}
