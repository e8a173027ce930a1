package application;

import unnamed.DrawUtils;
import unnamed.TextLayout;

final class LabelRow {

    private String time;
    private String text;
    private byte icon;
    private final ListMenu owner;

    public LabelRow(ListMenu owner, String time, String text, byte icon) {
        this.owner = owner;
        this.time = time;
        // Line breaks are removed so the text draws on a single line.
        this.text = DrawUtils.replaceSubstring(text, String.valueOf('\n'), "");
        this.text = DrawUtils.replaceSubstring(this.text, String.valueOf('\r'), "");
        this.icon = icon;
    }

    final void draw(TextLayout timeFont, TextLayout textFont, int x, int y) {
            // Icon 9 draws no time and moves the text to x+20 instead of x+80.
            if( icon != 9) timeFont.drawString(time, x, y);
            (ListMenu.getOwner(owner)).paintIcon(icon, x + 40, y);
            textFont.drawString(text, ( x + (icon == 9 ? 20 : 80)), y);
    }
}
