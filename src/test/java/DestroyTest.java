/*
 * Starts the game loop on its own thread and starts the music, then checks that destroying the
 * midlet ends both: the thread stops and the player is dropped.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: exit stops the loop and the music. */
public class DestroyTest extends Phone {

    @Test
    public void destroyStopsTheLoopAndTheMusic() throws Exception {
        Thread loop = new Thread(Phone.game);
        loop.start();
        StreamReader.playMusicTrack();
        assertNotNull(StreamReader.music);
        assertTrue(loop.isAlive());
        Phone.midlet.destroyApp(true);
        // The loop checks for exit once per tick, so a short join suffices.
        loop.join(1000);
        assertFalse(loop.isAlive());
        assertNull(StreamReader.music);
    }
}
