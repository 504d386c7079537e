/*
 * Each test starts with the player at x 1140 of stage 0, with records 11 to 13 in view, and finds
 * records through Phone.record's walk of the active list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Records come and go with the view, and their flags say which may come back. */
public class StreamingTest extends Phone {

    @Before
    public void quietStreet() {
        // in view: record 11 at x 1000, 12 at 1040, 13 at 1100
        Phone.begin(0, 1140, 200);
    }

    @Test
    public void recordsLeaveBehindTheViewAndComeBackUnlessUsedUp() {
        assertNotNull(Phone.record(11));
        assertNotNull(Phone.record(13));
        // Setting 0x400 marks record 13 as one that may not come back, while records 11 and 12 are
        // left unmarked and do return.
        StreamReader.flags[13] |= 0x400;
        Phone.walk(Phone.RIGHT, 80);
        assertTrue(Phone.x(Actor.player) > 1400);
        assertNull(Phone.record(11));
        assertNull(Phone.record(12));
        assertNull(Phone.record(13));
        Phone.walk(Phone.LEFT, 80);
        assertTrue(Phone.x(Actor.player) < 1160);
        assertNotNull(Phone.record(11));
        assertNotNull(Phone.record(12));
        assertNull(Phone.record(13));
    }

    @Test
    public void aFinishedRecordLeavesAtTheEndOfItsTickForGood() {
        // Setting 0x20 ends the record. The next tick removes it and adds 0x400, so it stays gone
        // on later ticks.
        StreamReader.flags[12] |= 0x20;
        Phone.run(1);
        assertNull(Phone.record(12));
        assertEquals(0x420, StreamReader.flags[12] & 0x420);
        Phone.run(5);
        assertNull(Phone.record(12));
    }
}
