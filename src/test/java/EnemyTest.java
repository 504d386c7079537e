import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 4: each enemy type walks up to the player and hits it; the HUD's bar shows the loss. */
public class EnemyTest extends Phone {

    @Test
    public void everyEnemyTypeComesAndHitsThePlayer() {
        // stage, where the player waits, and the enemy type that is alone in view there
        int[][] places = {
            {0, 150, 200, 3}, {0, 396, 160, 4}, {0, 600, 230, 13}, {0, 1620, 200, 5},
            {1, 230, 180, 6}, {1, 480, 220, 7},
        };
        for (int k = 0; k < places.length; k++) {
            int[] place = places[k];
            Phone.begin(place[0], place[1], place[2]);
            Phone.run(1);
            // x 103 is the bar's last pixel (4 + 100 - 1). It is red only at full health.
            assertEquals(0xE03030, Phone.pixel(103, 8));
            int nearest = Integer.MAX_VALUE;
            for (int i = 0; i < 600 && Actor.health == Actor.maxHealth; i++) {
                Phone.run(1);
                for (int j = StreamReader.firstIndex; j >= 0; j = StreamReader.nextIndex[j]) {
                    Actor a = StreamReader.actors[j];
                    if (a.type == place[3]) {
                        // The distance in pixels from the 24.8 positions.
                        nearest = Math.min(nearest, Math.abs(a.posX - Actor.player.posX) >> 8);
                    }
                }
            }
            assertTrue("type " + place[3], Actor.health < Actor.maxHealth);
            assertTrue("type " + place[3], nearest <= 40);
            // Any loss takes the bar below 100 px, so x 103 shows the dark background.
            assertEquals(0x402020, Phone.pixel(103, 8));
        }
    }

    @Test
    public void bossWindingUpIsNotKnockedOutOfItsBlow() {
        // the type 5 boss of record 16 at x 1700 winds up as soon as the player stands 40
        // pixels off, and the player's blows land on it all the while
        Phone.begin(0, 1660, 200);
        for (int i = 0; i < 8 && Actor.health == Actor.maxHealth; i++) {
            Phone.tap(Phone.key(Phone.FIRE));
            Phone.run(6);
        }
        assertTrue(Actor.health < Actor.maxHealth);
    }
}
