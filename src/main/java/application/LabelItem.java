package application;

import javax.microedition.lcdui.Graphics;

import unnamed.TextLayout;

/**
 * Day or line label of a BallListCanvas. It cannot be selected; the list paints its gradient.
 */
public final class LabelItem extends Item {
    private final String label;
    private final BallListCanvas owner;

    public LabelItem(BallListCanvas owner, String label) {
        super(owner);
        this.owner = owner;
        this.label = label;
    }

    public final boolean isSelectable() {
        return false;
    }

    /**
     * White text centred in the row across the content width.
     */
    public final void paint(int x, int y, Graphics g) {
        TextLayout font = AppScreens.getNormalFont();
        int savedColor = font.getTextColor();
        font.setTextColor(0xffffff);
        font.drawAlignedText(label, BallListCanvas.leftOf(owner),
                y + (BallListCanvas.getRowHeight(owner) - font.getLineHeight()) / 2,
                BallListCanvas.contentWidthOf(owner), 2);
        font.setTextColor(savedColor);
    }

    public final String getTitle() {
        return label;
    }
}
