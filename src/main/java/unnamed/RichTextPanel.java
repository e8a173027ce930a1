package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import application.AppScreens;

/**
 * Scrollable view of tagged text. Plain text is wrapped to the width, <br> ends a line (or adds an
 * empty one), <center>...</center> centres, <hr> draws a separator and <img> places an image on
 * lines of its own. Other tags are skipped. Every block takes whole lines, and the view scrolls one
 * line per page of its scroll bar.
 */
public final class RichTextPanel {
    private static final int BAR_WIDTH = 18;
    private static final int MARGIN = 4;

    private MainCanvas host;
    private Graphics graphics;
    private final int x, y, width, height, textWidth;
    private final Vector widgets = new Vector();
    private final ScrollBar scrollBar = new ScrollBar();
    private final TextLayout font = AppScreens.getNormalFont();
    private int background = 0xFFFFFF;
    private int thumbColor = 0x333333;
    private int offset = 0;
    private boolean draggingScrollBar = false;
    private int dragOffset = 0;

    public RichTextPanel(MainCanvas host, int x, int y, int width, int height, int textWidth) {
        this.host = host;
        this.graphics = host.getGraphics();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.textWidth = textWidth;
        scrollBar.setPosition(x + width - BAR_WIDTH, y);
        scrollBar.setSize(BAR_WIDTH, height);
    }

    public final void setRenderer(MainCanvas host, Graphics graphics) {
        this.host = host;
        this.graphics = graphics;
    }

    public final void setColors(int track, int thumb, int background) {
        scrollBar.setTrackColor(track);
        scrollBar.setThumbColor(thumb);
        scrollBar.setBackgroundColor(background);
        this.thumbColor = thumb;
        this.background = background;
    }

    /**
     * Lays the text out from the top. When it is longer than the view, it is laid out again
     * narrower, leaving room for the scroll bar.
     */
    public final void layout(String text) {
        text = ItemList.fillPlaceholders(text);
        int visible = height / font.getLineHeight();
        int lines = build(text, textWidth - 2 * MARGIN);
        if (lines > visible) {
            lines = build(text, textWidth - BAR_WIDTH - 2 * MARGIN);
        }
        offset = 0;
        scrollBar.setPagesForItems(visible, lines, 1);
        scrollBar.setPage(0);
    }

    /**
     * Returns the number of lines taken.
     */
    private int build(String text, int wrapWidth) {
        widgets.removeAllElements();
        TagParser parser = new TagParser(text);
        StringBuffer pending = new StringBuffer();
        int lineHeight = font.getLineHeight();
        int top = 0;
        boolean centered = false;
        // an image stands on the current line, so a <br> after it adds no empty line
        boolean lineUsed = false;
        int type;
        do {
            type = parser.nextTag();
            if (type == 2) {
                pending.append(parser.getText().replace('\n', ' ').replace('\r', ' '));
                continue;
            }
            // the end of the text closes the last line like a tag
            String name = type == -1 ? "" : parser.getName().trim().toUpperCase();
            boolean br = name.equals("BR");
            if (type == -1 || br || name.equals("CENTER") || name.equals("IMG") || name.equals("HR")) {
                String str = pending.toString().trim();
                pending.setLength(0);
                if (str.length() > 0) {
                    String wrapped = font.wrapText(str, wrapWidth);
                    for (int i = 0; i < TextLayout.countSegments(wrapped); i++) {
                        String line = TextLayout.getSegment(wrapped, i);
                        widgets.addElement(new TextLine(line,
                                MARGIN + (centered ? (wrapWidth - font.stringWidth(line)) / 2 : 0), top, font));
                        top += lineHeight;
                    }
                } else if (br && !lineUsed) {
                    top += lineHeight;
                }
                lineUsed = false;
            }
            if (name.equals("CENTER")) {
                centered = type == 0;
            } else if (name.equals("HR")) {
                widgets.addElement(new SeparatorItem(top));
                top += lineHeight;
            } else if (name.equals("IMG") && type == 0) {
                ImageItem image = parseImage(parser);
                image.posX = MARGIN + (centered ? (wrapWidth - image.width) / 2 : 0);
                image.posY = top;
                widgets.addElement(image);
                top += image.height;
                lineUsed = true;
            }
        } while (type != -1);
        return top / lineHeight;
    }

    /**
     * The argument is not used; every caller passes 1.
     */
    public final void scrollToEnd(int lines) {
        scrollTo(scrollBar.getPages() - 1);
    }

    public final void scrollToStart(int lines) {
        scrollTo(0);
    }

    /**
     * Moves every block by the change, so positions stay relative to the view.
     */
    private void scrollTo(int page) {
        scrollBar.setPage(page);
        int top = scrollBar.getPage() * font.getLineHeight();
        for (int i = 0; i < widgets.size(); i++) {
            ((Widget) widgets.elementAt(i)).posY += offset - top;
        }
        offset = top;
    }

    public final void repaint() {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        Graphics oldGraphics = font.getGraphics();
        int oldColor = font.getTextColor();
        graphics.setClip(x, y, width, height);
        graphics.setColor(background);
        graphics.fillRect(x, y, width, height);
        graphics.translate(x, y);
        font.setGraphics(graphics);
        font.setTextColor(0x000000);
        for (int i = 0; i < widgets.size(); i++) {
            Widget widget = (Widget) widgets.elementAt(i);
            if (widget.isVisibleIn(0, 0, width, height)) {
                widget.paint(graphics);
            }
        }
        graphics.translate(-x, -y);
        font.setTextColor(oldColor);
        font.setGraphics(oldGraphics);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        scrollBar.paint(graphics);
    }

    private void scrollAndFlush(int page) {
        scrollTo(page);
        repaint();
        host.flushGraphics(x, y, width, height);
    }

    /**
     * Bit 1: the view can scroll up, bit 2: down.
     */
    public final int getScrollState() {
        return (scrollBar.getPage() > 0 ? 1 : 0) | (scrollBar.getPage() < scrollBar.getPages() - 1 ? 2 : 0);
    }

    /**
     * A drag that starts on the scroll bar moves the thumb with the pointer; on the text, every 31
     * pixels of drag turn one page, dragging down going back.
     */
    public final boolean onDrag(int px, int py, int dx, int dy) {
        if (draggingScrollBar) {
            int page;
            if ((page = scrollBar.pageAt(px, py)) != scrollBar.getPage()) {
                scrollAndFlush(page);
            }
            return true;
        }
        int zone;
        if (scrollBar.getPages() > 1 && (zone = scrollBar.zoneAt(px, py)) != ScrollBar.ZONE_NONE) {
            scrollBar.setThumbColor(0xFFDDAA);
            draggingScrollBar = true;
            if (zone == ScrollBar.ZONE_BEFORE) {
                scrollAndFlush(scrollBar.getPage() - 1);
            } else if (zone == ScrollBar.ZONE_AFTER) {
                scrollAndFlush(scrollBar.getPage() + 1);
            } else {
                scrollAndFlush(scrollBar.getPage());
            }
            return true;
        }
        if (!DrawUtils.isPointInRect(px, py, x, y, width, height)) {
            return false;
        }
        dragOffset += dy;
        if (dragOffset > 31) {
            dragOffset = 0;
            scrollAndFlush(scrollBar.getPage() - 1);
        } else if (dragOffset < -31) {
            dragOffset = 0;
            scrollAndFlush(scrollBar.getPage() + 1);
        }
        return true;
    }

    public final boolean onPointerReleased(int px, int py) {
        dragOffset = 0;
        if (!draggingScrollBar) {
            return false;
        }
        draggingScrollBar = false;
        scrollBar.setThumbColor(thumbColor);
        scrollBar.paint(graphics);
        host.flushGraphics(scrollBar.getX(), scrollBar.getY(), scrollBar.getWidth(), scrollBar.getHeight());
        return true;
    }

    public final void handleKey(int key) {
        if (key == Canvas.UP) {
            scrollAndFlush(scrollBar.getPage() - 1);
        } else if (key == Canvas.DOWN) {
            scrollAndFlush(scrollBar.getPage() + 1);
        }
    }

    /**
     * Reads the <type> and <id> of an image up to its </img>, or to the end of the text.
     */
    public static ImageItem parseImage(TagParser parser) {
        String type = null;
        String id = null;
        String tag = null;
        int kind;
        while ((kind = parser.nextTag()) != -1) {
            if (kind == 2) {
                if ("TYPE".equals(tag)) {
                    type = parser.getText().trim();
                } else if ("ID".equals(tag)) {
                    id = parser.getText().trim();
                }
            } else {
                String name = parser.getName().trim().toUpperCase();
                if (kind == 1 && name.equals("IMG")) {
                    break;
                }
                tag = kind == 0 ? name : null;
            }
        }
        return new ImageItem(type, id, null);
    }

    /**
     * Reads one table just after its <table title=...> tag, up to its </table>. The first <tr> is
     * the header row.
     */
    public static TableWidget parseGrid(TagParser parser) {
        String title = (String) TagParser.parseAttributes(parser.getName()).get("TITLE");
        Vector rows = new Vector();
        Vector row = null;
        StringBuffer cell = null;
        int kind;
        while ((kind = parser.nextTag()) != -1) {
            if (kind == 2) {
                if (cell != null) {
                    cell.append(parser.getText());
                }
                continue;
            }
            String name = parser.getName().trim().toUpperCase();
            if (kind == 1 && name.equals("TABLE")) {
                break;
            } else if (name.equals("TR")) {
                if (kind == 0) {
                    row = new Vector();
                } else if (row != null) {
                    String[] cells = new String[row.size()];
                    row.copyInto(cells);
                    rows.addElement(cells);
                    row = null;
                }
            } else if (name.equals("TD")) {
                if (kind == 0) {
                    cell = new StringBuffer();
                } else if (cell != null && row != null) {
                    row.addElement(cell.toString().trim());
                    cell = null;
                }
            }
        }
        return new TableWidget(title, rows);
    }

    /**
     * One wrapped line of text, drawn with the panel's font.
     */
    private static final class TextLine extends Widget {
        private final String text;
        private final TextLayout font;

        TextLine(String text, int x, int y, TextLayout font) {
            this.text = text;
            this.font = font;
            this.posX = x;
            this.posY = y;
            this.width = font.stringWidth(text);
            this.height = font.getLineHeight();
        }

        public final void paint(Graphics g) {
            font.drawString(text, posX, posY);
        }

        public final boolean isVisibleIn(int sx, int sy, int width, int height) {
            return posY + this.height > 0 && posY < height;
        }
    }
}
