package unnamed;

import java.util.TimerTask;

/**
 * Spinner tick; passes itself so that ticks of a stopped spinner are dropped.
 */
final class SpinnerTask extends TimerTask {
    private final MainCanvas canvas;

    SpinnerTask(MainCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        MainCanvas.spinnerTickOf(canvas, this);
    }
}
