/*
 * A menu row holding an id, an optional icon, text and attached data, measured once from the app's
 * normal font. The width is the text width plus a 24-pixel gap on each side, plus the icon width
 * and one more gap when there is an icon; the height is one and a half times the taller of icon
 * and text line, plus one gap. paint centres the icon and text vertically, and paintFocused fills
 * a background across the item first. Package-level accessors expose the id and data.
 */
package unnamed;

import application.AppScreens;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuItem {
  private static final int GAP = 24;
  private static final int FOCUS_COLOR = 10066329;

  private int itemId;
  private Image icon;
  private String text;
  private Object data;
  private int width;
  private int height;
  private int textHeight;
  private TextLayout textRenderer;
  
  public MenuItem(int id, Image icon, String text, Object data) {
      // A null text is rejected because the width calculation measures it.
      if(text == null) {
          throw new IllegalArgumentException("Cannot create a menu item using a null text");
      }
      
      this.itemId = id;
      this.icon = icon;
      this.text = text;
      this.data = data;
      this.textRenderer = AppScreens.getNormalFont();
      this.textHeight = textRenderer.getLineHeight();

      /* Determine the required size for this menu item */

      this.width = textRenderer.stringWidth(text) + 2 * GAP;
      // Example: text 100 wide with a 32-pixel icon gives 100 + 48 + 32 + 24 = 204.
      this.width += icon == null ? 0 : this.icon.getWidth() + GAP;

      if(this.icon != null && this.icon.getHeight() > textRenderer.getLineHeight())
          this.height = this.icon.getHeight();
      else
          this.height = textRenderer.getLineHeight();

      // Example: a 20-pixel line and no icon gives 3 * 20 / 2 + 24 = 54, using integer division.
      this.height = 3 * this.height / 2 + GAP;
  }
  
  /**
   * This replaces the computed width, and paintFocused fills whatever width is set here.
   */
  protected final void setWidth(int newWidth) {
      this.width = newWidth;
  }
  
  public final int getWidth() {
      return width;
  }
  
  public final int getHeight() {
      return height;
  }
  
  protected final void paint(Graphics g, int x, int y) {
      // The font renderer comes from AppScreens and may be shared, so its Graphics is swapped for
      // the call and restored afterwards.
      Graphics oldGraphics = textRenderer.getGraphics();
      textRenderer.setGraphics(g);
      
      textRenderer.setTextColor(0);
      
      // Integer division centres the text, rounding any odd leftover pixel towards the top.
      int textY = y + (height - textHeight) / 2;
      x += GAP;
      
      if(icon != null) {  
          int iconY = y + (height - icon.getHeight()) / 2;
          DrawUtils.drawImage(g, icon, x, iconY);
          x += icon.getWidth() + GAP;
      }
      
      textRenderer.drawString(text, x, textY);
      textRenderer.setGraphics(oldGraphics);
  }
  
  protected final void paintFocused(Graphics g, int x, int y) {
      g.setColor(FOCUS_COLOR);
      g.fillRect(x, y, width, height);
      paint(g, x, y);
  }
  
  static int getItemId(MenuItem item)   { return item.itemId;   }
  static Object getData(MenuItem item)  { return item.data;     }
}
