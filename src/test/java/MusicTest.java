import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Job 8: the music trigger starts the tune once. */
public class MusicTest extends Phone {

    @Test
    public void musicTriggerStartsTheTuneOnce() {
        // record 14, the music trigger at x 1300, asks for 0 kills
        Phone.begin(0, 1240, 200);
        Phone.run(5);
        assertNull(StreamReader.music);
        Phone.walk(Phone.RIGHT, 12);
        Object tune = StreamReader.music;
        assertNotNull(tune);
        // standing on the trigger asks again every tick
        Phone.run(20);
        assertSame(tune, StreamReader.music);
    }
}
