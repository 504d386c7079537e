/**
 * When StreamReader.shouldUpdate passes, updates the current GameState, sets its timer to 100 plus
 * step times factor, then calls setState(10).
 */
final class UpdateTask implements Runnable {

    private StreamReader game;

    UpdateTask(StreamReader inst) {
        game = inst;
    }

    public final void run() {
        if (StreamReader.shouldUpdate(game)) {
            GameState.current.update();

            GameState.timer = 100 + GameState.step * StreamReader.factor;
            StreamReader.setState(10);
        }
    }
}
