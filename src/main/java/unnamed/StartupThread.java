package unnamed;

import application.Messages;

/**
 * Runs the boot sequence off the event thread. A failing boot ends in the fatal alert.
 */
final class StartupThread extends Thread {
    private final MainCanvas canvas;

    StartupThread(MainCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        try {
            MainCanvas.boot(canvas);
        } catch (Throwable t) {
            canvas.getMidlet().displayFatalErrorAlert(Messages.getMessage(94));
        }
    }
}
