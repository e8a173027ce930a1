package unnamed;

import application.AppScreens;
import application.Messages;

import javax.microedition.lcdui.Image;

/**
 * Modal text box of showTextDialog. args hold the text, the style (1 information, 2 error), the
 * left and the right button id. The result is the id of the button pressed; Exit (1) also ends
 * the MIDlet.
 */
public class MessageBoxScreen extends BlockingScreen implements EventHandler {
    private String text;
    private int style;
    private int leftId;
    private int rightId;
    private int result;
    private Image overlay;
    /** The text wrapped to the box, lines separated by '|'. */
    private String wrapped;
    private int boxY;
    private int boxHeight;

    public MessageBoxScreen(MainCanvas app, Object[] args) {
        super(app);
        modal = true;
        text = (args[0] != null ? (String) args[0] : "");
        style = ((Integer) args[1]).intValue();
        leftId = ((Integer) args[2]).intValue();
        rightId = ((Integer) args[3]).intValue();
    }

    public final void onDestroy() {
        text = null;
        wrapped = null;
    }

    public final void onShow() {
        overlay = DrawUtils.loadImage("fondo_oscurecido");
        TextLayout font = AppScreens.getNormalFont();
        // Each "<br>" in the text starts a new line.
        wrapped = "";
        int from = 0;
        int at;
        do {
            at = text.indexOf("<br>", from);
            wrapped = wrapped + (from > 0 ? "|" : "") + font.wrapText(at < 0 ? text.substring(from) : text.substring(from, at), 280);
            from = at + 4;
        } while (at >= 0);
        // A 288-pixel box: header line, the text lines and margins, centred above the bar.
        boxHeight = (TextLayout.countSegments(wrapped) + 1) * font.getLineHeight() + 18;
        boxY = (640 - app.getOverlayHeight() - boxHeight) / 2;
    }

    public final void onHide() {
        overlay = null;
    }

    public final void onPaint() {
        // As in ImageDialog, the dimming is skipped over an UpdateScreen.
        if (!(app.getCurrentScreen() instanceof UpdateScreen)) {
            BlockingScreen.drawScreenImage(app, graphics, overlay);
        }
        TextLayout font = AppScreens.getNormalFont();
        String header = (style == 2 ? Messages.getMessage(12) : AppScreens.getAppName());
        DrawUtils.drawButton(graphics, font, header, font.getLineHeight() + 4, 36, boxY, 288, boxHeight, 0, 0);
        int color = font.getTextColor();
        font.setTextColor(0);
        font.drawWrappedAt(wrapped, 40, boxY + font.getLineHeight() + 11);
        font.setTextColor(color);
    }

    public final void layout(ContextMenuPanel options) {
        options.setLeftButton(leftId, AppScreens.getLabel(leftId));
        options.setRightButton(rightId, AppScreens.getLabel(rightId));
    }

    public final void onStart() {
        app.unlockInput();
        beginBlocking();
    }

    public final void onStop() {
    }

    protected final Object getResult() {
        return new Integer(result);
    }

    public final void onEvent(int id, Object param) {
        // Id 0 (no button) leaves the box open.
        if (id != 0) {
            if (id == 1) {
                app.exit();
            }
            result = id;
            endBlocking();
        }
    }

    public final int getState() {
        return 0;
    }

    public final void onTap(int x, int y) {
    }

    public final void onDrag(int x, int y, int dx, int dy) {
    }

    public final void onRelease(int x, int y) {
    }
}
