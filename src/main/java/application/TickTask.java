package application;

import java.util.TimerTask;

/**
 * Timer task that hands each tick to the owner's animate, passing itself along.
 */
final class TickTask extends TimerTask {
    private final BallListCanvas owner;

    TickTask(BallListCanvas owner) {
        this.owner = owner;
    }

    public final void run() {
        BallListCanvas.animate(owner, this);
    }
}
