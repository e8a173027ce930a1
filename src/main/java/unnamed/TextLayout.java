package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws text in one font and colour into a target Graphics. Wrapped text is one string whose lines
 * are separated by '|'.
 */
public abstract class TextLayout {
  protected Graphics graphics;
  protected int color;

  protected TextLayout(Graphics g) {
      this.graphics = g;
  }

  public abstract int getLineHeight();

  public abstract int stringWidth(String text);

  /**
   * Draws with the top-left corner at (x, y) in the current colour.
   */
  public abstract void drawString(Graphics g, String text, int x, int y);

  public final void drawString(String text, int x, int y) {
      drawString(graphics, text, x, y);
  }

  /**
   * Only sets the target; nothing is drawn.
   */
  public final void setGraphics(Graphics g) {
      this.graphics = g;
  }

  public final Graphics getGraphics() {
      return graphics;
  }

  public final void setTextColor(int rgb) {
      this.color = rgb;
  }

  /**
   * Returns the current text colour, so callers can hand it back to setTextColor.
   */
  public final int getTextColor() {
      return color;
  }

  /**
   * Align 2 centres the text in [x, x + width], 1 puts it against the right end, 0 the left.
   */
  public final void drawAlignedText(String text, int x, int y, int width, int align) {
      if(align == 2)
          x += (width - stringWidth(text)) / 2;
      else if(align == 1)
          x += width - stringWidth(text);
      drawString(text, x, y);
  }

  public final void drawWrappedAt(String wrapped, int x, int y) {
      drawWrappedText(wrapped, x, y, 0, countSegments(wrapped));
  }

  /**
   * Draws lineCount lines from firstLine on, one line height apart.
   */
  public final void drawWrappedText(String wrapped, int x, int y, int firstLine, int lineCount) {
      int end = Math.min(countSegments(wrapped), firstLine + lineCount);
      for(int i = firstLine; i < end; i++) {
          drawString(getSegment(wrapped, i), x, y);
          y += getLineHeight();
      }
  }

  /**
   * Breaks the text at spaces so each line fits in width; a single word wider than that keeps a
   * line of its own.
   */
  public final String wrapText(String text, int width) {
      StringBuffer result = new StringBuffer();
      String line = "";
      int start = 0;
      while(start < text.length()) {
          int end = text.indexOf(' ', start);
          if(end < 0)
              end = text.length();
          String word = text.substring(start, end);
          if(line.length() > 0 && stringWidth(line + " " + word) > width) {
              result.append(line).append('|');
              line = word;
          }
          else
              line = line.length() > 0 ? line + " " + word : word;
          start = end + 1;
      }
      return result.append(line).toString();
  }

  public static int countSegments(String wrapped) {
      int count = 1;
      for(int i = wrapped.indexOf('|'); i >= 0; i = wrapped.indexOf('|', i + 1))
          count++;
      return count;
  }

  public static String getSegment(String wrapped, int index) {
      int start = 0;
      for(int i = 0; i < index; i++)
          start = wrapped.indexOf('|', start) + 1;
      int end = wrapped.indexOf('|', start);
      return end < 0 ? wrapped.substring(start) : wrapped.substring(start, end);
  }
}
