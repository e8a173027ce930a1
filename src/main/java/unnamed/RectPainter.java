/*
 * Painter that fills the ScrollAnimator's current clip rectangle with 0xDDDDDD, then restores the
 * previous color.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Light gray background fill of the animator's area
 */
final class RectPainter implements Painter {
    private final ScrollAnimator animator;

    private RectPainter(ScrollAnimator animator) {
        this.animator = animator;
    }

    public final void paint(Graphics graphics) {
        final int oldColor = graphics.getColor();
        graphics.setColor(0xDDDDDD);
        graphics.fillRect(ScrollAnimator.peekClipX(animator),
                ScrollAnimator.peekClipY(animator), ScrollAnimator.peekClipWidth(animator),
                ScrollAnimator.peekClipHeight(animator));
        graphics.setColor(oldColor);
    }

    /**
     * The panel argument is ignored; only the animator is kept.
     */
    RectPainter(ScrollAnimator animator, ContextMenuPanel panel) {
        this(animator);
    }
}
