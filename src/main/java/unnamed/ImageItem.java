/*
 * Widget that holds an image built from a textual spec. Type HARD loads the image by name; any
 * other type reads ref as "kind,id" and loads through GameConfig. An optional crop of
 * "x,y,width,height" then cuts out a region. The widget size is the image size. Any failure, such
 * as a bad number, a missing comma or a null image, leaves a null image and zero size. In every
 * case the height is then rounded up to whole normal-font lines.
 */
package unnamed;

import application.AppScreens;
import application.GameConfig;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem extends Widget {
    private Image image;

    public ImageItem(String type, String ref, String crop) {
        //* load if successful
        try {
            //* location
            if (type.toUpperCase().equals("HARD")) {
                //* load by name
                image = DrawUtils.loadImage(ref);
            } else {
                //* load by code and index
                int commaIndex = ref.indexOf(',');
                // A missing comma gives index -1, so substring throws and control lands in the
                // catch. kind must fit a byte and id must fit a short, or parsing throws as well.
                byte kind = Byte.parseByte(ref.substring(0, commaIndex));
                short id = Short.parseShort(ref.substring(commaIndex + 1));

                image = GameConfig.loadImage(kind, id);
            }
            //* crop ?
            if (crop != null) {
                //* parse x,y,width,height
                int comma1 = crop.indexOf(',');
                // crop is "x,y,width,height", e.g. "0,0,40,20".
                int x0 = Integer.parseInt(crop.substring(0, comma1));
                int comma2 = crop.indexOf(',', comma1 + 1);
                int y0 = Integer.parseInt(crop.substring(comma1 + 1, comma2));
                int comma3 = crop.indexOf(',', comma2 + 1);
                int width = Integer.parseInt(crop.substring(comma2 + 1, comma3));
                int height = Integer.parseInt(crop.substring(comma3 + 1, crop.length()));

                image = DrawUtils.cropImage(image, x0, y0, width, height);
            }
            //* fill in properties
            this.width = image.getWidth();
            this.height = image.getHeight();
        } catch (Throwable ex) {
            //* reset on error
            image = null;
            width = 0;
            height = 0;
        } finally {
            // Runs after both success and failure. A zero height stays zero.
            alignHeight();
        }
    }

    public final void paint(Graphics g) {
        DrawUtils.drawImage(g, image, posX, posY);
    }

    /**
     * Ignores sx and sy and only tests intersection with a box of the given size at the origin.
     */
    public final boolean isVisibleIn(final int sx, final int sy, final int width, final int height) {
        return super.intersects(0, 0, width, height);
    }

    private void alignHeight() {
        //* round the height up to whole lines
        final int line;
        final int mod;
        // For example, with line height 16 and image height 40, mod is 8 and the height becomes
        // 48.
        if ((mod = height % (line = AppScreens.getNormalFont().getLineHeight())) != 0) {
            height += line - mod;
        }
    }

    public final Image getImage() {
        return image;
    }
}
