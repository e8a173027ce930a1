package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the background, then fades the frame image in at a fixed position on its own thread. Call
 * start() before finish(), because finish() joins that thread.
 */
final class FadeAnimation implements Runnable {
    private MainCanvas owner;
    private int fadeAlpha = 0;		// dim frame (0..180)
    private int alphaStep = 3;
    private Graphics graphics;		// canvas graphics
    private int[] pixels;			// frame image as RGB
    private Image source;		// frame image
    private Image background;		// background image
    private Thread thread;
    private int targetX;			// frame position
    private int targetY;

    public FadeAnimation(MainCanvas owner, Image background, Image frame, int x, int y) {
        this.owner = owner;
        this.graphics = owner.getGraphics();
        this.background = background;
        this.source = frame;
        targetX = 44;
        targetY = 281;
        // Extract RGB data from the frame image
        this.pixels = new int[source.getWidth() * source.getHeight()];
        source.getRGB(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
    }

    public final void start() {
        // This runs on the caller's thread. The full background is shown and held for 200 ms
        // before the fade thread starts.
        DrawUtils.drawImage(graphics, background, 0, 0);
        owner.flushGraphics();
        try {
            Thread.sleep(200);
        } catch (Exception e) {
        }
        // draw semi-transparent over frame
        thread = new Thread(this);
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    public final void run() {
        // fadeAlpha takes the values 0, 3, …, 177, which is 60 passes. The last pass draws at alpha
        // 177, not 255.
        while (fadeAlpha <= 180 - alphaStep) {
        	// modify alpha
            for (int j = 0, rgb, alpha; j < pixels.length; j++) {
                 rgb = pixels[j] & 0x00FFFFFF;
                 if (-1 == rgb) {
                     alpha = 0;
                 } else if (-1 == rgb) {
                     alpha = 255;
                 } else {
                     alpha = fadeAlpha > 0 ? fadeAlpha : 0;
                 }
                 // The mask above drops the alpha of the previous pass, so each pass sets a fresh
                 // top byte on the same array.
                 pixels[j] = rgb + (alpha << 24);
            }

            // processAlpha is true, so the alpha byte written above is honoured when drawing.
            DrawUtils.drawImage(graphics, Image.createRGBImage(pixels, source.getWidth(), source.getHeight(), true), targetX, targetY);
            // Only the frame rectangle is pushed to the screen on each pass.
            owner.flushGraphics(targetX, targetY, source.getWidth(), source.getHeight());
            // increase alpha
            fadeAlpha += alphaStep;
        }
    }

    /**
     * Finishes the animation
     */
    public final void finish() {
        // Blocks until every fade pass has been drawn.
        try {
            thread.join();
        } catch (InterruptedException e) {
            // ignore
        }
        owner.flushGraphics();

        // Free temporary data
        pixels = null;
        source = null;
        background = null;
        System.gc();
    }
}
