/*
 * Base for one match-screen tab: an area with a scroll bar pager against its right edge, plus a
 * tab image and caption. handlePress and handleDrag sort a point with hitTest, which tests the
 * pager before the area. Pager zones and area drags call the subclass's onPrevious or onNext.
 * While the owner is highlighted, a drag goes to onDragTo instead, and handleRelease clears the
 * highlight. setImages must run before paint, which draws the images and size it stores.
 */
package application;

import javax.microedition.lcdui.Image;

import unnamed.DrawUtils;
import unnamed.ScrollBar;
import unnamed.TextLayout;

/**
 * Base for a paged tab area with a scroll bar and tab images.
 */
abstract class BaseControl {
    int areaLeft;
    int areaTop;
    int areaWidth;
    int areaHeight;
    ScrollBar pager;
    int imageX;
    int imageY;
    int imageWidth;
    int imageHeight;
    private Image imageOn;
    private Image imageOff;
    String caption;
    private final MatchScreen owner;
    
    public BaseControl(MatchScreen owner, int areaLeft, int areaTop,
                       int areaWidth, int areaHeight) {
        this.owner = owner;
        this.areaLeft = areaLeft;
        this.areaTop = areaTop;
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
        // The pager sits just right of the area, 17 pixels wide and as tall as it, so the area and
        // pager rectangles touch at areaLeft + areaWidth.
        pager = new ScrollBar();
        pager.setPosition(areaLeft + areaWidth, areaTop);
        pager.setSize( 17, areaHeight);
        pager.setThumbColor(0xfc8707);
        pager.setTrackColor(0xc7c7c7);
    }

    public final void setImages(Image imageOn, Image imageOff, int imageX, int imageY) {
        this.imageX=imageX;
        this.imageY=imageY;
        this.imageOn = imageOn;
        this.imageOff = imageOff;
        // The tab box size comes from imageOn alone and serves both images and the caption
        // centring.
        imageWidth = imageOn.getWidth();
        imageHeight = imageOn.getHeight();
    }
    
    public boolean hasNext() {
        // Pages count from 0: with 3 pages, page 2 is the last and gives false.
        return pager.getPage() < (pager.getPages() - 1);
    }
    
    public boolean hasPrevious() {
        return pager.getPage() > 0;
    }
    
    public abstract void onPrevious();
    public abstract void onNext();
    
    public final void paint(boolean on) {
        if (on) {
            DrawUtils.drawImage(MatchScreen.getGraphics(owner), imageOn, imageX, imageY);
        } else {
            DrawUtils.drawImage(MatchScreen.getGraphics(owner), imageOff, imageX, imageY);
        }
        TextLayout lt = AppScreens.getSmallFont();
        lt.setTextColor(0);
        // The caption is centred vertically in the tab image: a 40 pixel image with 20 pixel lines
        // draws at imageY + 10.
        lt.drawAlignedText(caption, imageX, imageY + (imageHeight - lt.getLineHeight()) / 2, imageWidth, 2);
    }

    public boolean handlePress(int x, int y) {
        int hit = hitTest(x, y);
        if (hit == 1) {
            int zone = pager.zoneAt(x, y);
            if (zone != ScrollBar.ZONE_NONE) {
                if (zone == ScrollBar.ZONE_BEFORE) {
                    onPrevious();
                } else if (zone == ScrollBar.ZONE_AFTER) {
                    onNext();
                }
            }
            // A pager hit is consumed even when it lands on no zone, so it never falls through to
            // the area.
            return true;
        }
        return false;
    }

    public abstract void refresh();

    /**
     * While the owner is highlighted, a drag jumps to the page under the press point. A press on
     * the pager highlights and steps one page. In the area, a drag of more than 29 pixels in all
     * turns a page: a positive dragDistance goes back. pageTurned[0] reports whether a turn
     * happened.
     */
    public boolean handleDrag(int x, int y, int dx, int dy, int dragDistance, boolean[] pageTurned) {
        if (owner.isHighlighted()) {
            onDragTo(x, y);
            return true;
        }
        int hit = hitTest(x, y);
        if (hit == 1) {
            owner.highlight();
            int zone = pager.zoneAt(x, y);
            if (zone != ScrollBar.ZONE_NONE) {
                if (zone == ScrollBar.ZONE_BEFORE) {
                    onPrevious();
                } else if (zone == ScrollBar.ZONE_AFTER) {
                    onNext();
                }
            }
            return true;
        } else if (hit == 0) {
            // pageTurned is written only on this path; other results leave it as the caller set
            // it.
            pageTurned[0] = true;
            // A drag of exactly 29 or -29 turns nothing; 30 goes back and -30 goes forward.
            if (dragDistance > 29) {
                onPrevious();
            } else if (dragDistance < -29) {
                onNext();
            } else {
                pageTurned[0] = false;
            }
            return true;
        } else {
            return false;
        }
    }

    protected abstract void onDragTo(int x, int y);
    
    public boolean handleRelease(int x, int y) {
        if (owner.isHighlighted()) {
            owner.unhighlight();
            // Only a release that ends a highlight is consumed, and the pager is repainted once it
            // is cleared.
            MatchScreen.repaintPager(owner);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hit test.
     * @return 0 for the area, 1 for the pager, 2 for nothing
     */
    private int hitTest(int x, int y) {
        // The pager counts only with more than one page. Its hit box reaches 20 pixels left of and
        // above it but ends at its own right and bottom edges. Because it is tested first, it
        // takes the last 20 pixels of the area.
        if (pager.getPages() > 1 && DrawUtils.isPointInRect(x, y, pager.getX() - 20, pager.getY() - 20,
                                                            pager.getWidth() + 20, pager.getHeight() + 20)) {
            return 1;
        }
        if (DrawUtils.isPointInRect(x, y, areaLeft, areaTop, areaWidth, areaHeight)) {
            return 0;
        } else {
            return 2;
        }
    }
    
}
