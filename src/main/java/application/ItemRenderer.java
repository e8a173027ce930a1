/*
 * Paints one player row of a MatchEventList. The constructor decodes the player's marks once into
 * flags and a goal count. paint centres the name and icons vertically in the owner's row height
 * and draws each present icon at the owner's column offsets. drawIcon copies the matching region
 * out of the owner's sprite images onto the owner's Graphics. The row is always selectable and
 * passes itself to a listener through accept.
 */
package application;

import javax.microedition.lcdui.Graphics;

/**
 * Row for one SettingEntry. Marks bits: 0x80 yellow card, 0x40 red card, 0x20 substituted, and the
 * low 4 bits the goals where 0 means no goals icon. A nonzero player text id adds the info icon.
 */
public final class ItemRenderer extends Component {
	private final MatchEventList owner;
	public SettingEntry player;
	private boolean yellowCard;
	private boolean redCard;
	private boolean substituted;
	private boolean hasPlayerText;
	private int goals;

	public ItemRenderer(MatchEventList owner, SettingEntry item) {
		super(owner);
		this.owner = owner;
		this.player = item;
		this.yellowCard = (this.player.marks & 0x80) != 0;
		this.redCard = (this.player.marks & 0x40) != 0;
		this.substituted = (this.player.marks & 0x20) != 0;
		this.hasPlayerText = this.player.playerTextId != 0;
		this.goals = this.player.marks & 0xf;
	}

	public final void paint(int x, int y, Graphics g) {
		unnamed.TextLayout layout = AppScreens.getNormalFont();
		// Text and icons are centred in the row height.
		int textY = y + (MatchEventList.getRowHeight(owner) - layout.getLineHeight()) / 2;
		int iconY = y + (MatchEventList.getRowHeight(owner) - MatchEventList.getMamiconosIcon(owner).getHeight()) / 2;
		if (yellowCard) {
			drawIcon((byte) 1, x + MatchEventList.yellowCardX, iconY);
		}
		if (redCard) {
			drawIcon((byte) 2, x + MatchEventList.redCardX, iconY);
		}
		if (goals > 0) {
			drawIcon((byte) 0, x + MatchEventList.goalsX, iconY);
		}
		if (substituted) {
			// Starters use the substitution sprite at x 76, and other players use the one at x 95.
			if (player.starter) {
				drawIcon((byte) 4, x + MatchEventList.substitutionX, iconY);
			} else {
				drawIcon((byte) 3, x + MatchEventList.substitutionX, iconY);
			}
		}
		if (hasPlayerText) {
			drawIcon((byte) 5, x + MatchEventList.infoIconX, iconY);
		}
		layout.drawString(player.name,
				x + MatchEventList.nameX, textY);
		layout.setTextColor(0);
	}

	public final boolean isSelectable() {
		return true;
	}

	private void drawIcon(byte icon, int x, int y) {
		switch (icon) {
			case 0:
				// The goal image is a strip of 22x22 frames indexed by goals - 1, so 3 goals reads
				// from x 44. paint only calls this when goals is above 0, so the offset never goes
				// negative.
				unnamed.DrawUtils.drawImageRegion(MatchEventList.getGraphics(owner),
						MatchEventList.getGoalIcon(owner), (goals - 1) * 22, 0, 22, 22, x, y);
				break;
			case 1:
				// Yellow and red cards are 17-pixel-wide cells at x 0 and x 17 of the same strip.
				unnamed.DrawUtils.drawImageRegion(MatchEventList.getGraphics(owner),
						MatchEventList.getMamiconosIcon(owner), 0, 0, 17, MatchEventList.getIconHeight(owner), x, y);
				break;
			case 2:
				unnamed.DrawUtils.drawImageRegion(MatchEventList.getGraphics(owner),
						MatchEventList.getMamiconosIcon(owner), 17, 0, 17, MatchEventList.getIconHeight(owner), x, y);
				break;
			case 3:
				unnamed.DrawUtils.drawImageRegion(MatchEventList.getGraphics(owner),
						MatchEventList.getMamiconosIcon(owner), 95, 0, 19, MatchEventList.getIconHeight(owner), x, y);
				break;
			case 4:
				unnamed.DrawUtils.drawImageRegion(MatchEventList.getGraphics(owner),
						MatchEventList.getMamiconosIcon(owner), 76, 0, 19, MatchEventList.getIconHeight(owner), x, y);
				break;
			case 5:
				MatchEventList.getGraphics(owner).drawImage(MatchEventList.getInfoIcon(owner), x, y, 0);
			default:
				break;
		}
	}

	protected final void accept(int index, ResultListener listener) {
		listener.handleEvent(index, this);
	}
}
