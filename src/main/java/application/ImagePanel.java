/*
 * Shows text from raw bytes in a scrollable rich-text panel and draws this panel's tab label. Call
 * setContent first, because painting, drag, release and getState all use the text panel it
 * creates.
 */
package application;

import javax.microedition.lcdui.Image;

import unnamed.DrawUtils;
import unnamed.RichTextPanel;
import unnamed.TextLayout;

final class ImagePanel extends ScrollableRegion {
    RichTextPanel textPanel;
    private String text;
    private final EquipmentScreen owner;

    ImagePanel(EquipmentScreen parent) {
        super(parent);
        this.owner = parent;
    }

    public final void setContent(byte[] data) {
        // The bytes are decoded with the platform's default character encoding.
        this.text = new String(data);
        textPanel = new RichTextPanel(EquipmentScreen.getApp(owner), 2, 104, 358, 475, 358);
        textPanel.setRenderer(EquipmentScreen.getApp(owner), EquipmentScreen.getGraphics(owner));
        textPanel.scrollToEnd(1);
        textPanel.setColors(0xC7C7C7, 0xFC8707, 0xFFFFFF);
        textPanel.layout(text);
    }

    /**
     * Assumes setContent has already run, since textPanel is only created there.
     */
    public final void paintContent() {
        textPanel.repaint();
    }

    public final void paintTab(boolean active) {
        Image tabImg = active ? application.EquipmentScreen.getTabOnImage(owner) : application.EquipmentScreen.getTabOffImage(owner);
        // The tab is drawn one tab-width from the left edge, in the second tab slot.
        int x = 0 + tabImg.getWidth();
        DrawUtils.drawImageRegion(EquipmentScreen.getGraphics(owner), tabImg, 0, 0, tabImg.getWidth(), tabImg.getHeight(), x, 36);
        TextLayout font = AppScreens.getNormalFont();
        font.setTextColor(0);
        // The label is centred vertically in the tab. For example, a 40-pixel tab with 20-pixel
        // lines puts the text at 36 + 10 = 46.
        font.drawAlignedText(Messages.getMessage(188), x, 36 + (tabImg.getHeight() - font.getLineHeight()) / 2, tabImg.getWidth(), 2);
    }

    /**
     * Presses are never handled here, so they fall through to the caller. Drags and releases go to
     * the text panel.
     */
    public final boolean handlePress(int x, int y) {
        return false;
    }

    public final boolean handleDrag(int px, int py, int dx, int dy) {
        return textPanel.onDrag(px, py, dx, dy);
    }

    public final boolean handleRelease(int x, int y) {
        return textPanel.onPointerReleased(x, y);
    }

    public final int getState() {
        return textPanel.getScrollState();
    }
}
