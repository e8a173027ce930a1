package application;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DrawUtils;
import unnamed.TextLayout;

/**
 * Squad row of a GroupedItemList. Its columns sit under the headings EquipmentTab draws at x 4,
 * 206, 249, 287 and 314: name, state icon, info icon, age and shirt number.
 */
public final class SquadPlayerRow extends Element {
    public final SquadPlayer data;
    /**
     * The row has a detail record to open.
     */
    final boolean hasPlayerText;
    private final GroupedItemList owner;

    public SquadPlayerRow(GroupedItemList owner, SquadPlayer data) {
        super(owner);
        this.owner = owner;
        this.data = data;
        this.hasPlayerText = data.playerTextId != 0;
    }

    /**
     * The state icon is the first square of the icon strip when fit, the second otherwise.
     */
    public final void paint(int x, int y, Graphics g) {
        TextLayout font = AppScreens.getNormalFont();
        int rowHeight = GroupedItemList.getRowHeight(owner);
        int textY = y + (rowHeight - font.getLineHeight()) / 2;
        DrawUtils.drawClippedText(g, data.name, font, font.getTextColor(), 4, y, 200, rowHeight, 0);
        Image icons = GroupedItemList.getItemIcons(owner);
        int size = icons.getHeight();
        DrawUtils.drawImageRegion(g, icons, data.fit ? 0 : size, 0, size, size, 206, y + (rowHeight - size) / 2);
        if (hasPlayerText) {
            Image info = GroupedItemList.getInfoIcon(owner);
            DrawUtils.drawImage(g, info, 249, y + (rowHeight - info.getHeight()) / 2);
        }
        font.drawString(String.valueOf(data.age), 287, textY);
        font.drawString(String.valueOf(data.shirtNumber), 314, textY);
    }

    public final boolean isFocusable() {
        return true;
    }
}
