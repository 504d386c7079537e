import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9: the exit clears the stage once, pauses, and the next stage starts at its spawn point. */
public class StageExitTest extends Phone {

    @Test
    public void exitClearsOncePausesAndStartsTheNextStageKeepingHealthAndScore() {
        // record 19, the exit at x 2400, spawns the player at 60,200 of the next stage
        Phone.begin(0, 2340, 200);
        Actor.health = 700;
        Actor.score = 1234;
        int step = GameState.step;
        // a clear counts only for the game's own canvas
        StreamReader.finished = true;
        new UpdateTask(new StreamReader()).run();
        assertEquals(step, GameState.step);
        assertEquals(7, StreamReader.phase);
        StreamReader.finished = false;
        for (int i = 0; i < 10 && StreamReader.phase != 10; i++) {
            Phone.walk(Phone.RIGHT, 4);
        }
        assertEquals(10, StreamReader.phase);
        assertEquals(step + 1, GameState.step);
        assertTrue(GameState.timer > 100);
        // the clear pause lets no second clear through
        new UpdateTask(Phone.game).run();
        Phone.run(10);
        assertEquals(step + 1, GameState.step);
        assertEquals(10, StreamReader.phase);
        assertEquals(0, StreamReader.stage);
        for (int i = 0; i < 200 && StreamReader.phase == 10; i++) {
            Phone.run(1);
        }
        assertEquals(7, StreamReader.phase);
        assertEquals((step + 1) % 2, StreamReader.stage);
        assertEquals(60, Phone.x(Actor.player));
        assertEquals(200, Phone.y(Actor.player));
        assertEquals(700, Actor.health);
        assertEquals(1234, Actor.score);
    }
}
