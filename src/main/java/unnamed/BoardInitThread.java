package unnamed;

/**
 * Handles a pointer press on a worker thread, then releases the input lock taken for it.
 */
final class BoardInitThread extends Thread {
    private final MainCanvas canvas;
    private final int x;
    private final int y;

    BoardInitThread(MainCanvas canvas, int x, int y) {
        this.canvas = canvas;
        this.x = x;
        this.y = y;
    }

    public final void run() {
        try {
            MainCanvas.handlePressOf(canvas, x, y);
        } finally {
            canvas.unlockInput();
        }
    }
}
