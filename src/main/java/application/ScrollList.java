package application;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.DrawUtils;
import unnamed.ItemList;
import unnamed.ListItem;
import unnamed.MainCanvas;
import unnamed.TextLayout;

/**
 * ScrollList.java
 * Scrolling list component shown on the main screen
 */
final class ScrollList extends ItemList {

    private Image selectionImage;  // Selection highlight image

    private final MainScreen owner;  // Owner Main screen

    /**
     * Creates a new scroll list panel
     *
     * @param owner    The owner screen
     * @param app      The application instance
     * @param g        Graphics context for rendering
     * @param x        X position
     * @param y        Y position
     * @param width    Width of the panel
     * @param height   Height of the panel
     * @param rowCount Number of rows in the list
     */
    public ScrollList(MainScreen owner, MainCanvas app, Graphics g, int x, int y, int width, int height, int rowCount) {
        super(app, g, 52, 184, 308, 7, 46, 1, 8);

        this.owner = owner;
        scrollBar = new ScrollBar(owner);
        // The scroll bar sits on the right edge, ending at x = 360, top-aligned with the list at y
        // = 184.
        scrollBar.setPosition(360 - scrollBarWidth, 184);
        scrollBar.setSize(scrollBarWidth, this.height);
        selectionImage = DrawUtils.loadImage("main_seleccion");
        // Row height follows the selection image so the focus banner covers exactly one row.
        setRowHeight(selectionImage.getHeight());
        font = AppScreens.getBoldFont();

        setPaddingRight(5);
    }

    /**
     * Paints a single item in the list
     *
     * @param x      X position for item rendering
     * @param y      Y position for item rendering
     * @param index  Index of the item to paint
     * @param focusY Y position of the focus bar
     */
    protected final void paintItem(int x, int y, int index, int focusY) {
        int textWidth;

        // Keeps the font's current target and draws into this list's graphics. The target is
        // restored after painting.
        Graphics savedGraphics = font.getGraphics();
        font.setGraphics(graphics);

        if (items.size() > 0) {
            // Calculate available text width excluding scrollbar
            textWidth = this.textWidth - scrollBar.getWidth();

            // Get item to render
            ListItem item = (ListItem) items.elementAt(index);

            // Handle icon if present
            if (item.icon != null) {
                // Center icon vertically
                DrawUtils.drawImage(graphics, item.icon, x, y + (rowHeight - item.icon.getHeight()) / 2);
                // Adjust text position for icon
                x += item.icon.getWidth() + iconGap;
            }

            // Handle text rendering if present
            if (item.wrappedText != null) {
                // Calculate text block position
                int visibleLines = Math.min(maxLines, TextLayout.countSegments(item.wrappedText));
                // Centers the text block in the row. For example, row 46, line height 18 and 2
                // lines give an offset of (46 - 36) / 2 = 5.
                int textBlockY = y + (rowHeight - font.getLineHeight() * visibleLines) / 2;

                // Set clip for unfocused text
                graphics.clipRect(x, textBlockY, textWidth, rowHeight);
                // Text is drawn in normal color first, then again in highlight color where it lies
                // under the focus bar.
                paintText(x, textBlockY, item, false);

                // Render focused item if it exists and is selected
                if (index == selected) {
                    // clipRect intersects the current clip, so the highlight pass is limited to
                    // both the row and the focus bar.
                    graphics.clipRect(x, focusY, textWidth, rowHeight);
                    paintText(x, textBlockY, item, true);
                } else if (index == previousSelected &&
                        focusY <= textBlockY + rowHeight &&
                        focusY + rowHeight >= textBlockY) {
                    // Handle previously selected item
                    graphics.clipRect(x, focusY, textWidth, rowHeight);
                    // While the focus bar moves away, the previous item stays highlighted where
                    // the bar still overlaps it.
                    paintText(x, textBlockY, item, true);
                }

                // Restore clip
                graphics.setClip(left, top, contentWidth, height);
            }
        }

        // Restore original font graphics
        font.setGraphics(savedGraphics);
    }

    /**
     * Paints text for a list item
     *
     * @param x           X position for text
     * @param y           Y position for text
     * @param item        ListItem to render
     * @param isHighlight Whether to use highlight color
     */
    protected final void paintText(int x, int y, ListItem item, boolean isHighlight) {
        // Set text color (highlight or normal)
        font.setTextColor(isHighlight ? highlightColor : item.textColor);

        // Calculate available width
        int textWidth = this.textWidth - scrollBar.getWidth();

        // Draw text based on whether it fits
        if (font.stringWidth(item.label) <= textWidth) {
            // Text fits in available space
            font.drawAlignedText(item.label, x, y, textWidth, 1);
        } else {
            // Text is wider than the available space
            font.drawString(item.label, x, y);
        }
    }

    /**
     * Paints the focus bar
     *
     * @param x X position of the focus bar
     * @param y Y position of the focus bar
     */
    protected final void paintFocusBar(int x, int y) {
        // Determine how to paint based on number of items
        if (items.size() > visibleRows) {
            // More items than can be displayed - need clipping
            int clipX = graphics.getClipX();
            // With more items than visible rows, the banner is clipped short of the scroll bar and
            // trailing gap. The caller's clip is then restored.
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();

            // Set custom clip area
            graphics.setClip(x, clipY,
                    width - scrollBarWidth - trailingGap,
                    clipHeight);

            // Paint the focus bar
            DrawUtils.drawImage(graphics, selectionImage, x, y);

            // Restore original clip
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        } else {
            // Fewer items than can be displayed - paint directly
            DrawUtils.drawImage(graphics, selectionImage, x, y);
        }
    }

    /**
     * Paints the background stripes
     *
     * @param y     Y position of the stripes
     * @param first Starting index of the range
     * @param last  Ending index of the range
     */
    protected final void paintStripes(int y, int first, int last) {
        // Row count is inclusive and capped. For example, first 3 and last 12 give 10, cut to
        // visibleRows 7.
        int rowCount = last - first + 1;
        if (rowCount > visibleRows) {
            rowCount = visibleRows;
        }

        // Stripes never start above the list's top edge.
        if (y < top) {
            y = top;
        }


        int stripageWidth = contentWidth + trailingGap;
        // Example: left 52, content width 300 and trailing gap 8 against a 360-wide background
        // give overflow 0.
        int overflow = left + stripageWidth - MainScreen.getBackground(owner).getWidth();

        // If we're about to paint past the right side of the background, cap the width of the stripage.
        if (overflow > 0) {
            stripageWidth -= overflow;
        }

        // Copies the same background region back over the rows, using identical source and
        // destination coordinates.
        DrawUtils.drawImageRegion(graphics, MainScreen.getBackground(owner), left, y,
                stripageWidth,
                rowCount * rowHeight,
                left, y);
    }

    /**
     * Adds an item to the list
     *
     * @param label  Text label for the item
     * @param image  Optional icon image
     * @param obj    Associated object
     */
    public final void addItem(String label, Image image, Object obj) {
        // Call parent's addItem method
        super.addItem(label, image, obj);
    }

    /**
     * Starts marquee animation for the selected item
     */
    public final void startMarquee() {
        // Start marquee if no current marquee and item is selected/visible
        if (marquee == null &&
                selected >= 0 &&
                selected < items.size() &&
                selected >= firstVisible &&
                selected < firstVisible + visibleRows) {
            // A marquee starts only if none is running and the selected item is visible.
            ListItem selectedItem = (ListItem) items.elementAt(selected);

            // Calculate available text width (excluding scrollbar)
            int textWidth = this.textWidth - scrollBar.getWidth();

            // Create marquee if text is wider than available space
            if (font.stringWidth(selectedItem.label) > textWidth) {
                // Example: top 184, selected 5, first visible 3 and row height 46 give y = 184 +
                // 92 = 276.
                int itemY = top + (selected - firstVisible) * rowHeight;
                marquee = new ClippedPanel(this, selected, textX, itemY,
                        textWidth, 0, selectedItem.label);
                marquee.onShow();
            }
        }
    }

    /**
     * Paints the list with double buffering
     *
     * @param steps    Crossfade steps
     * @param interval Crossfade delay between steps, in milliseconds
     */
    final void paintBuffered(int steps, int interval) {
        // Create source buffer from the background region
        Image source = Image.createImage(MainScreen.getBackground(owner), left, top, getWidth(), getHeight(), Sprite.TRANS_NONE);

        // Create destination buffer with source dimensions
        Image image = Image.createImage(source.getWidth(), source.getHeight());

        // Copy background region to destination buffer
        image.getGraphics().drawRegion(MainScreen.getBackground(owner), left, top, getWidth(), getHeight(), Sprite.TRANS_NONE, 0, 0, 0);

        // Switch font to destination buffer
        font.setGraphics(image.getGraphics());

        // Save current position and dimensions
        int savedLeft = getLeft();
        int savedTop = getTop();

        // Temporarily adjust position and padding for offscreen rendering
        setLeft(0);
        // Origin moves to 0,0 so the list renders in the buffer's own coordinates. The saved
        // values are put back before the crossfade.
        setTop(0);
        setPaddingLeft(getPaddingLeft());

        // Render content to offscreen buffer
        setGraphics(image.getGraphics());

        // Save current clip
        int originalClipX = graphics.getClipX();
        int originalClipY = graphics.getClipY();
        int originalClipWidth = graphics.getClipWidth();
        int originalClipHeight = graphics.getClipHeight();

        // The focus bar and rows are clipped to the list bounds. The scroll bar is painted after
        // the caller's clip is restored.
        graphics.setClip(left, top, width, height);
        int selectedItemY = top + (selected - firstVisible) * rowHeight;
        paintFocusBar(left, selectedItemY);
        // Visible rows are inclusive. For example, first visible 3 with 7 rows paints 3..9.
        paintRowRange(firstVisible, firstVisible + visibleRows - 1, selectedItemY);

        graphics.setClip(originalClipX, originalClipY, originalClipWidth, originalClipHeight);
        scrollBar.paint(graphics);

        // Render everything to host
        setGraphics(host.getGraphics());

        // Switch font back to host
        font.setGraphics(host.getGraphics());

        // Restore position and padding
        setLeft(savedLeft);
        // Position is restored before the crossfade, which blends the plain background copy into
        // the freshly rendered buffer.
        setTop(savedTop);
        setPaddingLeft(getPaddingLeft());

        // Draw the transition between both buffers
        DrawUtils.crossfadeImages(host, left, top, source, image, steps, interval);
    }

    static int getRowHeight(ScrollList list) {
        return list.rowHeight;
    }

}
