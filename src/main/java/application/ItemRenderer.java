package application;

import javax.microedition.lcdui.Graphics;

/**
 * Row for one SettingEntry. Type bits: 0x80 top icon, 0x40 middle icon, 0x20 on/off icon, and the
 * low 4 bits a level where 0 means no level icon. A nonzero value adds the info icon.
 */
public final class ItemRenderer extends Component {
	private final MatchEventList owner;
	public SettingEntry item;
	private boolean isTop;
	private boolean isMiddle;
	private boolean isBottom;
	private boolean hasExtra;
	private int level;

	public ItemRenderer(MatchEventList owner, SettingEntry item) {
		super(owner);
		this.owner = owner;
		this.item = item;
		this.isTop = (this.item.type & 0x80) != 0;
		this.isMiddle = (this.item.type & 0x40) != 0;
		this.isBottom = (this.item.type & 0x20) != 0;
		this.hasExtra = this.item.value != 0;
		this.level = this.item.type & 0xf;
	}

	public final void paint(int x, int y, Graphics g) {
		unnamed.TextLayout layout = AppScreens.getNormalFont();
		// Text is centred in the cell height, and icons are centred in the line height.
		int textY = y + (MatchEventList.getCellHeight(owner) - layout.getLineHeight()) / 2;
		int iconY = y + (MatchEventList.getLineHeight(owner) - MatchEventList.getMamiconosIcon(owner).getHeight()) / 2;
		if (isTop) {
			drawIcon((byte) 1, x + MatchEventList.defaultGap, iconY);
		}
		if (isMiddle) {
			drawIcon((byte) 2, x + MatchEventList.spacing1, iconY);
		}
		if (level > 0) {
			drawIcon((byte) 0, x + MatchEventList.spacing2, iconY);
		}
		if (isBottom) {
			if (item.enabled) {
				drawIcon((byte) 4, x + MatchEventList.spacing3, iconY);
			} else {
				// Enabled uses the frame at x 76 and disabled the frame at x 95, each 19 px wide.
				drawIcon((byte) 3, x + MatchEventList.spacing3, iconY);
			}
		}
		if (hasExtra) {
			drawIcon((byte) 5, x + MatchEventList.spacing4, iconY);
		}
		layout.drawString(item.name,
				x + MatchEventList.spacing5, textY);
		layout.setTextColor(0);
	}

	public final boolean isSelectable() {
		return true;
	}

	private void drawIcon(byte icon, int x, int y) {
		switch (icon) {
			case 0:
				unnamed.DrawUtils.drawImageRegion(MatchEventList.getCanvas(owner),
						MatchEventList.getGoalIcon(owner), (level - 1) * 22, 0, 22, 22, x, y);
				break;
			case 1:
				unnamed.DrawUtils.drawImageRegion(MatchEventList.getBuffer(owner),
						MatchEventList.getMamiconosIcon(owner), 0, 0, 17, MatchEventList.getIconHeight(owner), x, y);
				break;
			case 2:
				unnamed.DrawUtils.drawImageRegion(MatchEventList.getPaintTarget(owner),
						MatchEventList.getMamiconosIcon(owner), 17, 0, 17, MatchEventList.getIconHeight(owner), x, y);
				break;
			case 3:
				unnamed.DrawUtils.drawImageRegion(MatchEventList.getDrawGraphics(owner),
						MatchEventList.getMamiconosIcon(owner), 95, 0, 19, MatchEventList.getIconHeight(owner), x, y);
				break;
			case 4:
				unnamed.DrawUtils.drawImageRegion(MatchEventList.getOffscreen(owner),
						MatchEventList.getMamiconosIcon(owner), 76, 0, 19, MatchEventList.getIconHeight(owner), x, y);
				break;
			case 5:
				MatchEventList.getRenderGraphics(owner).drawImage(MatchEventList.getInfoIcon(owner), x, y, 0);
			default:
				break;
		}
	}

	protected final void accept(int key, ResultListener listener) {
		listener.handleEvent(key, this);
	}
}
