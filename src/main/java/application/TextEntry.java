package application;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DrawUtils;
import unnamed.TextLayout;

/**
 * Selectable row that opens the details of a team. The info icon and the label sit in the same
 * columns as those of the player rows.
 */
public final class TextEntry extends Component {
    private final MatchEventList owner;
    private final String label;
    public final Server team;

    public TextEntry(MatchEventList owner, String label, Server team) {
        super(owner);
        this.owner = owner;
        this.label = label;
        this.team = team;
    }

    public final void paint(int x, int y, Graphics g) {
        TextLayout font = MatchEventList.getFont(owner);
        int rowHeight = MatchEventList.getRowHeight(owner);
        Image info = MatchEventList.getInfoIcon(owner);
        DrawUtils.drawImage(g, info, x + MatchEventList.infoIconX, y + (rowHeight - info.getHeight()) / 2);
        font.drawString(label, x + MatchEventList.nameX, y + (rowHeight - font.getLineHeight()) / 2);
    }

    public final boolean isSelectable() {
        return true;
    }

    protected final void accept(int index, ResultListener listener) {
        listener.handleEvent(index, this);
    }
}
