package application;

import javax.microedition.lcdui.Image;

import unnamed.BlockingScreen;
import unnamed.ContextMenuPanel;
import unnamed.DataStore;
import unnamed.DrawUtils;
import unnamed.EventHandler;
import unnamed.MainCanvas;
import unnamed.TextLayout;

public class NumberEntryScreen extends BlockingScreen implements EventHandler {

	public NumberEntryScreen(MainCanvas canvas, Object[] params) {
		super(canvas);
		this.modal = true;
		this.digitFont = AppScreens.getNormalFont();
		this.rightChecked = ((Boolean) params[2]).booleanValue();
		this.leftChecked = ((Boolean) params[3]).booleanValue();
		this.input = new StringBuffer(((Integer) params[0]).intValue() != -1 ? params[0].toString() : "");
		this.maxDigits = ((Integer) params[1]).intValue();
		this.settings = new SettingsCode();
	}

	public final void onShow() {
		this.backgroundImage = DrawUtils.loadImage("fondo_oscurecido");
		GameConfig.loadConfig();
		this.panelImage = GameConfig.loadImage((byte) 14, GameConfig.getNumberPanelImageId());
		this.originX = (360 - this.panelImage.getWidth()) / 2;
		this.originY = (640 - this.panelImage.getHeight() - this.app.getOverlayHeight()) / 2;
		this.textY = this.originY + 48 + (28 - this.digitFont.getLineHeight()) / 2;
		this.checkImage = DrawUtils.loadImage("check");
	}

	public final void onHide() {
		this.backgroundImage = null;
		this.panelImage = null;
		this.checkImage = null;
	}

	public final void onDestroy() {
		this.digitFont = null;
		this.input = null;
		this.settings = null;
	}

	public final void layout(ContextMenuPanel panel) {
		if (this.input.length() == 0) {
			panel.setLeftButton(18, AppScreens.getLabel(18));
		}
		panel.setRightButton(4, AppScreens.getLabel(4));
		this.buttonBar = panel;
	}

	public final void onPaint() {
		draw(true);
	}

	private void draw(boolean background) {
		if (background) {
			BlockingScreen.drawScreenImage(this.app, this.graphics, this.backgroundImage);
		}
		DrawUtils.drawImage(this.graphics, this.panelImage, this.originX, this.originY);
		this.graphics.setColor(0xffffff);
		this.graphics.fillRect(this.originX + 48, this.originY + 246,
				this.checkImage.getWidth(), this.checkImage.getHeight());
		this.graphics.fillRect(this.originX + 186, this.originY + 246,
				this.checkImage.getWidth(), this.checkImage.getHeight());
		if (this.leftChecked) {
			DrawUtils.drawImage(this.graphics, this.checkImage, this.originX + 48, this.originY + 246);
		}
		if (this.rightChecked) {
			DrawUtils.drawImage(this.graphics, this.checkImage, this.originX + 186, this.originY + 246);
		}
		this.graphics.setColor(0xffffff);
		this.graphics.fillRect(this.originX + 188, this.originY + 48, 45, 28);
		this.digitFont.setTextColor(0x000000);
		this.digitFont.drawAlignedText(this.input.toString(), this.originX + 188, this.textY, 45, 2);
		this.buttonBar.paint(this);
	}

	public final void onStart() {
		this.app.unlockInput();
		beginBlocking();
	}

	public final void onStop() {
	}

	public final int getState() {
		return 0;
	}

	public final Object getResult() {
		try {
			this.settings.sound = this.leftChecked;
			this.settings.vibrate = this.rightChecked;
			this.settings.alertMinutes = Integer.parseInt(this.input.toString());
		} catch (Throwable ignored) {
		}
		return this.settings;
	}

	public final void onEvent(int command, Object data) {
		switch (command) {
			case 18 : {
				this.input.setLength(0);
				this.settings.alertsOff = true;
			}
			case 4 : {
				endBlocking();
				break;
			}
		}
	}

	public final void onTap(int x, int y) {
		char keyChar = '\u0000';

		keys:
		for (int row = 0; row < KeyPad.keys.length; row++) {
			for (int col = 0; col < KeyPad.keys[row].length; col++) {
				if (DrawUtils.isPointInRect(x, y, this.originX + 15 + col * 55, this.originY + 85 + row * 57, 53, 54)) {
					keyChar = KeyPad.keys[row][col];
					break keys;
				}
			}
		}

		// Backspace key to the right of the keypad
		if (keyChar == '\u0000' && DrawUtils.isPointInRect(x, y, this.originX + 291, this.originY + 86, 53, 110)) {
			keyChar = '\b';
		}

		if ((keyChar >= '1' && keyChar <= '9' && this.input.length() < this.maxDigits) ||
				(keyChar == '0' && this.input.length() > 0 && this.input.length() < this.maxDigits)) {
			this.input.append(keyChar);
			this.buttonBar.setLeftButton(0, "");
			draw(false);
			this.app.flushGraphics();
		} else if (keyChar == '\b' && this.input.length() > 0) {
			this.input.deleteCharAt(this.input.length() - 1);
			if (this.input.length() == 0) {
				this.buttonBar.setLeftButton(18, AppScreens.getLabel(18));
			}
			draw(false);
			this.app.flushGraphics();
		} else if (DrawUtils.isPointInRect(x, y, this.originX + 14, this.originY + 232, 165, 54)) {
			this.leftChecked = !this.leftChecked;
		} else if (DrawUtils.isPointInRect(x, y, this.originX + 179, this.originY + 232, 166, 54)) {
			this.rightChecked = !this.rightChecked;
		}

		draw(false);
		this.app.flushGraphics();
	}

	public final void onDrag(int x, int y, int dx, int dy) {
	}

	public final void onRelease(int x, int y) {
	}

	public static SettingsCode loadSettings() {
		try {
			return new SettingsCode(DataStore.readString((byte) 12));
		} catch (Exception ignored) {
			return new SettingsCode(0, false, false, false);
		}
	}

	private boolean rightChecked;
	private boolean leftChecked;
	private int maxDigits;
	private SettingsCode settings;
	private int originX;
	private int originY;
	private int textY;
	private ContextMenuPanel buttonBar;
	private Image backgroundImage;
	private Image panelImage;
	private Image checkImage;
	private StringBuffer input;
	private TextLayout digitFont;
}
