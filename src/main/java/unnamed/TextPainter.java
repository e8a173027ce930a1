package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * TextLayout over a MIDP system font.
 */
public final class TextPainter extends TextLayout {
  private final Font font;

  public TextPainter(Graphics g, int size) {
      this(g, Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);
  }

  public TextPainter(Graphics g, int face, int style, int size) {
      super(g);
      this.font = Font.getFont(face, style, size);
  }

  public final int getLineHeight() {
      return font.getHeight();
  }

  public final int stringWidth(String text) {
      return font.stringWidth(text);
  }

  /**
   * The Graphics keeps its previous colour; its font is left as this one.
   */
  public final void drawString(Graphics g, String text, int x, int y) {
      int oldColor = g.getColor();
      g.setFont(font);
      g.setColor(color);
      g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
      g.setColor(oldColor);
  }
}
