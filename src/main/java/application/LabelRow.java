package application;

import unnamed.DrawUtils;
import unnamed.TextLayout;

final class LabelRow {

    private String title;
    private String detail;
    private byte kind;
    private final ListMenu owner;

    public LabelRow(ListMenu owner, String title, String detail, byte kind) {
        this.owner = owner;
        this.title = title;
        // Line breaks are removed so the detail draws on a single line.
        this.detail = DrawUtils.replaceSubstring(detail, String.valueOf('\n'), "");
        this.detail = DrawUtils.replaceSubstring(this.detail, String.valueOf('\r'), "");
        this.kind = kind;
    }

    final void draw(TextLayout lt, TextLayout iconLt, int x, int y) {
            // Kind 9 draws no title and moves the detail to x+20 instead of x+80.
            if( kind != 9) lt.drawString(title, x, y);
            (ListMenu.getOwner(owner)).paintIcon(kind, x + 40, y);
            iconLt.drawString(detail, ( x + (kind == 9 ? 20 : 80)), y);
    }
}
