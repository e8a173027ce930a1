package unnamed;

/**
 * Handles a pointer release on a worker thread, then releases the input lock taken for it.
 */
final class BoardRedrawThread extends Thread {
    private final MainCanvas canvas;
    private final int x;
    private final int y;

    BoardRedrawThread(MainCanvas canvas, int x, int y) {
        this.canvas = canvas;
        this.x = x;
        this.y = y;
    }

    public final void run() {
        try {
            MainCanvas.handleReleaseOf(canvas, x, y);
        } finally {
            canvas.unlockInput();
        }
    }
}
