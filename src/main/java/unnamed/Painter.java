package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Paints a background, e.g. under a ScrollAnimator's text.
 */
public interface Painter {
  void paint(Graphics g);
}
