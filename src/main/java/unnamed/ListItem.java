package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A row of an ItemList.
 */
public class ListItem {
  public String label;
  public Image icon;
  public String wrappedText;
  public int textColor;
  public Object data;
  private final ItemList owner;

  public ListItem(ItemList owner, String text, Image icon, Object data) {
      this.owner = owner;
      this.label = text;
      this.icon = icon;
      this.data = data;
      this.textColor = owner.textColor;
      setWidth(owner.textWidth);
  }

  /**
   * Wraps the label again into textWidth less the icon and its gap.
   */
  public final void setWidth(int textWidth) {
      if(icon != null)
          textWidth -= icon.getWidth() + owner.iconGap;
      wrappedText = owner.font.wrapText(label, textWidth);
  }
}
