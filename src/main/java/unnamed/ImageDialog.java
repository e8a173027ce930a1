/*
 * Modal dialog that centers an image on a 360x640 area above the overlay height, with two labeled
 * buttons and an optional link action parsed from the text. The constructor takes the image either
 * from args or from an image tag in the text. It ends blocking at once with result 0 when no image
 * results or parsing throws. onShow loads a dimmed backdrop, which onPaint draws under the image
 * unless the current screen is an UpdateScreen. onStart waits for dismissal only when an image
 * exists, and onEvent stores any nonzero event id as the result and ends blocking.
 */
package unnamed;

import application.AppScreens;

import javax.microedition.lcdui.Image;

public class ImageDialog extends BlockingScreen implements EventHandler {
    private int offsetX;
    private int offsetY;
    private int width;
    private int height;

    private int leftId;

    private int rightId;

    //* result
    private int result;
    private Image overlay;
    private Image image;

    //* user data
    private String text;
    private LinkAction action;

    /**
     * args holds: image, left button label id, right button label id, text (may be null).
     */
    public ImageDialog(MainCanvas app, Object[] args) {
        super(app);
        modal = true;

        //* arg0: Image image
        image = (Image) args[0];

        //* arg1: Integer left button label id
        leftId = ((Integer) args[1]).intValue();

        //* arg2: Integer right button label id
        rightId = ((Integer) args[2]).intValue();

        //* arg3: String text, may be null
        text = (args[3] != null ? (String) args[3] : "");
        // an image described in the text replaces the argument
        try {
            ImageItem textImage;
            // A non-null image parsed from the text takes precedence over args[0].
            if ((textImage = RichTextPanel.parseImage(new TagParser(text))).getImage() != null) {
                this.image = textImage.getImage();
            }
            action = ItemList.parseAction(text);
            if (this.image == null) {
                this.result = 0;
                endBlocking();
            }
        } catch (Exception e) {
            this.result = 0;
            endBlocking();
        }
        if (image != null) {
            this.width = image.getWidth();
            this.height = image.getHeight();
        }
        // With no image, width and height stay 0. For example, a 200x100 image with overlay height
        // 40 lands at x 80, y (640 - 100 - 40) / 2 = 250.
        this.offsetX = (360 - this.width) / 2;
        this.offsetY = (640 - this.height - app.getOverlayHeight()) / 2;
    }

    public final void onDestroy() {
        image = null;
    }

    public final void onPaint() {
        if (!(app.getCurrentScreen() instanceof UpdateScreen)) {
            BlockingScreen.drawScreenImage(app, graphics, overlay);
        }
        DrawUtils.drawImage(graphics, image, offsetX, offsetY);
    }

    /**
     * Returns 0 when there was no image or parsing failed; otherwise returns the id of the event
     * that dismissed the dialog.
     */
    protected final Object getResult() {
        return new Integer(result);
    }

    public final void onEvent(int id, Object param) {
        // The action runs first, then any nonzero id closes the dialog. An id the action accepts
        // therefore both runs the action and becomes the result, while id 0 can only reach the
        // action.
        if (action != null && action.acceptsCommand(id)) {
            action.execute(app);
        }
        if (id != 0) {
            result = id;
            endBlocking();
        }
    }

    public final void layout(ContextMenuPanel options) {
        options.setLeftButton(leftId, AppScreens.getLabel(leftId));
        options.setRightButton(rightId, AppScreens.getLabel(rightId));
        if (action != null) {
            action.populateMenu(options);
            // Right button 5 is added only when the text carries an action.
            options.setRightButton(5, AppScreens.getLabel(5));
        }
    }

    public final void onShow() {
        overlay = DrawUtils.loadImage("fondo_oscurecido");
    }

    public final void onHide() {
        overlay = null;
    }

    public final void onStart() {
        if (image != null) {
            awaitDismiss();
        }
    }

    public final void onStop() {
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
