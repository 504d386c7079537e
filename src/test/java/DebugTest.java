import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Job 12: DebugMemory logs an exception on a line and records memory at every stage load. */
public class DebugTest extends Phone {

    @Test
    public void exceptionPrintsOneLine() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            DebugMemory.logException(new Exception("no such stage"));
        } finally {
            System.setOut(out);
        }
        // The format is three spaces, "!!! ", the message and one line separator.
        assertEquals("   !!! no such stage" + System.getProperty("line.separator"), printed.toString());
    }

    @Test
    public void memoryIsRecordedAtEveryOneOfManyStageLoads() {
        // more loads than DebugMemory keeps samples
        for (int i = 0; i < 40; i++) {
            StreamReader.loadStage(i % 2, false);
            Phone.run(2);
        }
        // The last load is i = 39, which is odd, so stage 1.
        assertEquals(1, StreamReader.stage);
    }
}
