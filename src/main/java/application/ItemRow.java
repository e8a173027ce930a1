package application;

import javax.microedition.lcdui.Graphics;

import unnamed.DataStore;
import unnamed.DrawUtils;
import unnamed.TextLayout;

/**
 *
 * A list row showing a train service.
 */
public final class ItemRow extends Item {

    private TrainService source;
    // Instance of the control this item is stored in
    private final BallListCanvas screen;

    public ItemRow(BallListCanvas screen, TrainService entry) {
        super(screen);
        this.screen = screen;
        this.source = entry;
    }

    public final boolean isSelectable() {
        return true;
    }

    public final TrainService getEntry() {
        return source;
    }
    
    /**
     * Columns sit at fixed offsets: icon x+10, from station x+52, its minutes x+124, to station
     * x+196, its minutes x+268.
     */
    public final synchronized void paint2(int x, int y, Graphics g) {
        TextLayout tl = AppScreens.getNormalFont();
        // Text is centred in a row rowHeightOf high. The 20 pixel icon is centred using
        // rowHeightFor.
        int textY = y + (BallListCanvas.rowHeightOf(screen) - tl.getLineHeight()) / 2;
        // Flag 1 marks the from side red, flag 2 the to side, and flag 3 both.
        if (source.getFlag() == 1 || source.getFlag() == 3) {
            tl.setTextColor(0xff0000);
        } else {
            tl.setTextColor(0);
        }
        tl.drawString(textOf(source.getFromStation()), x + 52, textY);
        tl.drawString(formatValue(1), x + 124, textY);
        if (source.getFlag() == 2 || source.getFlag() == 3) {
            tl.setTextColor(0xff0000);
        } else {
            tl.setTextColor(0);
        }
        tl.drawString(textOf(source.getToStation()), x + 196, textY);
        tl.drawString(formatValue(2), x + 268, textY);
        tl.setTextColor(0);
        int iconTop = y + (BallListCanvas.rowHeightFor(screen) - 20) / 2;
        
        Graphics canv = g;
        long now = System.currentTimeMillis();
        byte paintFlag = -1;
        // Kinds 5 and 6 always draw a fixed icon. Other kinds show the sprite only inside the
        // service's time window and only when a sprite exists.
        if ((paintFlag = source.getKind()) == 5) {
            DrawUtils.drawImage(canv, BallListCanvas.checkIconOf(screen), x + 10, iconTop);
        } else if (paintFlag == 6) {
            DrawUtils.drawImage(canv, BallListCanvas.suspendIconOf(screen), x + 10, iconTop);
        } else if (source.isWithinWindow(now) && BallListCanvas.ballOf(screen) != null) {
            BallListCanvas.ballOf(screen).setPosition(x + 10, iconTop);
            BallListCanvas.ballOf(screen).paint(canv);
        }
    }

    /** Name of the given server, or "--" when there is none. */
    private static String textOf(Server server) {
        return server == null ? "--" : server.getName();
    }

    /**
     * Side 1 uses stop and slack minutes, and any other side uses buffer and tolerance. A value of
     * 99 gives "-", and a tolerance of 99 is left out: value 5 with tolerance 2 gives "5 (2)".
     */
    private String formatValue(int side) {
        byte value = side == 1 ? source.getStopMinutes() : source.getBufferMinutes();
        byte tolerance = side == 1 ? source.getSlackMinutes() : source.getToleranceMinutes();

        return (value == 99 ? "-" :
                (value + ((tolerance == 99) ? "" : (" (" + tolerance + ")"))));
    }

    static TrainService entryOf(ItemRow item) {
        return item.source;
    }

    public String getTitle() {
        String title = textOf(source.getFromStation()) + ' ' + formatValue(1) + ' ' +
                textOf(source.getToStation()) + ' ' + formatValue(2);
        // Kind 0 appends the departure time. Kinds without a case get no suffix.
        switch (source.getKind()) {
            case 0:
                title +=
                        " (" + AppScreens.formatTime(DataStore.toCalendar(source.getDepartureTime()),
                        BallListCanvas.tickMaxOf(screen)) + ")";
                break;
            case 1:
                title += " (" + Messages.getMessage(179) + ")";
                break;
            case 2:
                title += " (" + Messages.getMessage(180) + ")";
                break;
            case 3:
                title += " (" + Messages.getMessage(181) + ")";
                break;
            case 6:
                title += " (" + Messages.getMessage(168) + ")";
                break;
        }
        return title;
    }
    
}
