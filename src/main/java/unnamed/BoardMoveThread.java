package unnamed;

/**
 * Hands a drag to the current screen as (x, y, dx, dy), the distance being counted from the last
 * pointer position, unless the bar's popup is open. Drags are taken again once it is done.
 */
final class BoardMoveThread extends Thread {
    private final MainCanvas canvas;
    private final int x;
    private final int y;

    BoardMoveThread(MainCanvas canvas, int x, int y) {
        this.canvas = canvas;
        this.x = x;
        this.y = y;
    }

    public final void run() {
        try {
            Screen screen = canvas.getCurrentScreen();
            if (screen != null && !canvas.getOverlay().isOpen()) {
                screen.onDrag(x, y, x - MainCanvas.getPointerX(canvas), y - MainCanvas.getPointerY(canvas));
            }
            MainCanvas.setPointerX(canvas, x);
            MainCanvas.setPointerY(canvas, y);
        } finally {
            MainCanvas.clearInputLocked(canvas, false);
        }
    }
}
