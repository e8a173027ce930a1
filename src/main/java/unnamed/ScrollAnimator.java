package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Scrolls a line of text that is wider than its region. After startDelay ms the text moves one
 * pixel left every stepDelay ms until its end is in view, waits startDelay ms, jumps back to its
 * start and waits again; after the given number of such cycles it stops at the start. Each frame
 * fills the region with the background painter, draws the text over it and flushes the region.
 */
public final class ScrollAnimator implements Runnable {
  private final MainCanvas host;
  private final int startDelay;
  private final int stepDelay;
  private final int cycles;
  private int cyclesLeft;
  private int offset;
  private int dx, dy;
  private String text;
  private TextLayout font;
  private int x, y, width, height;
  private int color;
  private Painter backgroundPainter;
  private Thread thread;

  public ScrollAnimator(MainCanvas host, int startDelay, int stepDelay, int cycles) {
      this.host = host;
      this.startDelay = startDelay;
      this.stepDelay = stepDelay;
      this.cycles = cycles;
      this.cyclesLeft = cycles;
      this.backgroundPainter = new RectPainter(this, null);
  }

  /**
   * The text is drawn dx, dy inside the region; the region is the line height plus 2 * dy tall.
   */
  public final void configure(int dx, int dy, String text, TextLayout font) {
      this.dx = dx;
      this.dy = dy;
      this.text = text;
      this.font = font;
      this.height = font.getLineHeight() + 2 * dy;
      reset();
  }

  public final void setRegion(int x, int y, int width) {
      this.x = x;
      this.y = y;
      this.width = width;
  }

  public final void setColor(int color) {
      this.color = color;
  }

  public final void setBackgroundPainter(Painter listener) {
      this.backgroundPainter = listener;
  }

  /**
   * Goes on from the current position; does nothing once all cycles are done.
   */
  public final synchronized void start() {
      if(thread == null && cyclesLeft > 0) {
          thread = new Thread(this);
          thread.start();
      }
  }

  /**
   * Stops where the text is.
   */
  public final synchronized void stop() {
      thread = null;
  }

  /**
   * Stops and goes back to the start, with all cycles to run again.
   */
  public final synchronized void reset() {
      thread = null;
      offset = 0;
      cyclesLeft = cycles;
  }

  public final boolean isStopped() {
      return thread == null;
  }

  public final void run() {
      Thread me = Thread.currentThread();
      MainCanvas.sleepMillis(startDelay);
      while(thread == me) {
          boolean atEnd;
          synchronized(this) {
              if(thread != me)
                  break;
              atEnd = dx + font.stringWidth(text) - offset <= width;
              if(!atEnd)
                  offset++;
          }
          if(atEnd) {
              MainCanvas.sleepMillis(startDelay);
              synchronized(this) {
                  if(thread != me)
                      break;
                  offset = 0;
                  if(--cyclesLeft <= 0)
                      thread = null;
              }
          }
          Graphics g = host.getGraphics();
          synchronized(g) {
              paint(g);
          }
          host.flushGraphics(x, y, width, height);
          MainCanvas.sleepMillis(offset == 0 ? startDelay : stepDelay);
      }
  }

  /**
   * Draws the current frame into g, clipped to the region.
   */
  public final void paint(Graphics g) {
      int clipX = g.getClipX(), clipY = g.getClipY();
      int clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
      g.setClip(x, y, width, height);
      backgroundPainter.paint(g);
      Graphics oldGraphics = font.getGraphics();
      int oldColor = font.getTextColor();
      font.setGraphics(g);
      font.setTextColor(color);
      font.drawString(text, x + dx - offset, y + dy);
      font.setTextColor(oldColor);
      font.setGraphics(oldGraphics);
      g.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  static int peekClipX(ScrollAnimator animator)      { return animator.x;      }
  static int peekClipY(ScrollAnimator animator)      { return animator.y;      }
  static int peekClipWidth(ScrollAnimator animator)  { return animator.width;  }
  static int peekClipHeight(ScrollAnimator animator) { return animator.height; }
}
