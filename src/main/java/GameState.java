/**
 * Progress through the stages. step counts the stages cleared so far and timer holds the ticks
 * left in the stage clear pause.
 */
final class GameState {

    static GameState current = new GameState();
    static int step;
    static int timer;

    /**
     * Counts one more cleared stage.
     */
    final void update() {
        // The next stage loaded is step modulo the stage count, so this chooses it.
        step++;
    }
}
