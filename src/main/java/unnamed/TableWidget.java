package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import application.AppScreens;

/**
 * One table of record 9: a title, a header row and the rows under it, each row 31 pixels high.
 * The first column takes the width the others leave.
 */
public final class TableWidget {
    private static final int ROW_HEIGHT = 31;

    private final String title;
    /**
     * String[] per row; the first one is the header
     */
    private final Vector rows;
    private int[] columnX;
    private int[] columnWidth;
    private int x, y, width, height;

    TableWidget(String title, Vector rows) {
        this.title = title;
        this.rows = rows;
    }

    public final String getTitle() {
        return title;
    }

    public final int getRowCount() {
        return Math.max(rows.size() - 1, 0);
    }

    /**
     * Every column but the first is as wide as its widest cell plus 12 pixels.
     */
    public final void layoutColumns(int width) {
        TextLayout font = AppScreens.getNormalFont();
        int columns = 0;
        for (int i = 0; i < rows.size(); i++) {
            columns = Math.max(columns, ((String[]) rows.elementAt(i)).length);
        }
        columnX = new int[columns];
        columnWidth = new int[columns];
        int used = 0;
        for (int c = 1; c < columns; c++) {
            for (int i = 0; i < rows.size(); i++) {
                String[] row = (String[]) rows.elementAt(i);
                if (c < row.length) {
                    columnWidth[c] = Math.max(columnWidth[c], font.stringWidth(row[c]) + 12);
                }
            }
            used += columnWidth[c];
        }
        if (columns > 0) {
            columnWidth[0] = width - used;
        }
        for (int c = 1; c < columns; c++) {
            columnX[c] = columnX[c - 1] + columnWidth[c - 1];
        }
        this.width = width;
    }

    /**
     * The header is a 35 pixel high panel with white headings.
     */
    public final void paintHeader(Graphics g, int x, int y) {
        DrawUtils.drawHeaderPanel(g, 0x6A6F6B, 0xFFFFFF, x, y, width, 35, 0);
        if (rows.size() > 0) {
            paintCells(g, (String[]) rows.elementAt(0), x, y + 2, 0xFFFFFF);
        }
    }

    /**
     * Paints the rows from firstRow up to, but not including, endRow, in stripes.
     */
    public final void paintRows(Graphics g, int x, int y, int firstRow, int endRow) {
        this.x = x;
        this.y = y;
        this.height = (endRow - firstRow) * ROW_HEIGHT;
        for (int i = firstRow; i < endRow && i < getRowCount(); i++) {
            int top = y + (i - firstRow) * ROW_HEIGHT;
            g.setColor(i % 2 == 0 ? 0xE2E2E2 : 0xFFFFFF);
            g.fillRect(x, top, width, ROW_HEIGHT);
            paintCells(g, (String[]) rows.elementAt(i + 1), x, top, 0x000000);
        }
    }

    /**
     * The first column is left aligned, the others centred.
     */
    private void paintCells(Graphics g, String[] cells, int x, int y, int color) {
        TextLayout font = AppScreens.getNormalFont();
        Graphics oldGraphics = font.getGraphics();
        int oldColor = font.getTextColor();
        for (int c = 0; c < cells.length && c < columnX.length; c++) {
            DrawUtils.drawClippedText(g, cells[c], font, color, x + columnX[c] + (c == 0 ? 4 : 0), y,
                    columnWidth[c] - (c == 0 ? 4 : 0), ROW_HEIGHT, c == 0 ? 0 : 2);
        }
        font.setTextColor(oldColor);
        font.setGraphics(oldGraphics);
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
