package application;

import javax.microedition.lcdui.Graphics;

import unnamed.DataStore;
import unnamed.DrawUtils;
import unnamed.TextLayout;

/**
 *
 * A list row showing a match.
 */
public final class ItemRow extends Item {

    private TrainService match;
    // Instance of the control this item is stored in
    private final BallListCanvas owner;

    public ItemRow(BallListCanvas owner, TrainService match) {
        super(owner);
        this.owner = owner;
        this.match = match;
    }

    public final boolean isSelectable() {
        return true;
    }

    public final TrainService getEntry() {
        return match;
    }
    
    /**
     * Columns sit at fixed offsets: icon x+10, home team x+52, its goals x+124, away team
     * x+196, its goals x+268.
     */
    public final synchronized void paint(int x, int y, Graphics g) {
        TextLayout tl = AppScreens.getNormalFont();
        // Text and the 20 pixel icon are centred in a row getRowHeight high.
        int textY = y + (BallListCanvas.getRowHeight(owner) - tl.getLineHeight()) / 2;
        // Score change 1 marks the home side red, 2 the away side, and 3 both.
        if (match.getScoreChange() == 1 || match.getScoreChange() == 3) {
            tl.setTextColor(0xff0000);
        } else {
            tl.setTextColor(0);
        }
        tl.drawString(textOf(match.getHomeTeam()), x + 52, textY);
        tl.drawString(formatGoals(1), x + 124, textY);
        if (match.getScoreChange() == 2 || match.getScoreChange() == 3) {
            tl.setTextColor(0xff0000);
        } else {
            tl.setTextColor(0);
        }
        tl.drawString(textOf(match.getAwayTeam()), x + 196, textY);
        tl.drawString(formatGoals(2), x + 268, textY);
        tl.setTextColor(0);
        int iconTop = y + (BallListCanvas.getRowHeight(owner) - 20) / 2;
        
        long now = System.currentTimeMillis();
        byte status = -1;
        // Statuses 5 and 6 always draw a fixed icon. Other statuses show the sprite only while the
        // match is live and only when a sprite exists.
        if ((status = match.getStatus()) == 5) {
            DrawUtils.drawImage(g, BallListCanvas.checkIconOf(owner), x + 10, iconTop);
        } else if (status == 6) {
            DrawUtils.drawImage(g, BallListCanvas.suspendIconOf(owner), x + 10, iconTop);
        } else if (match.isLive(now) && BallListCanvas.ballOf(owner) != null) {
            BallListCanvas.ballOf(owner).setPosition(x + 10, iconTop);
            BallListCanvas.ballOf(owner).paint(g);
        }
    }

    /** Name of the given team, or "--" when there is none. */
    private static String textOf(Server team) {
        return team == null ? "--" : team.getName();
    }

    /**
     * Side 1 uses the home goals and extra, and any other side the away ones. Goals of 99 give
     * "-", and an extra of 99 is left out: goals 5 with extra 2 give "5 (2)".
     */
    private String formatGoals(int side) {
        byte goals = side == 1 ? match.getHomeGoals() : match.getAwayGoals();
        byte extra = side == 1 ? match.getHomeExtra() : match.getAwayExtra();

        return (goals == 99 ? "-" :
                (goals + ((extra == 99) ? "" : (" (" + extra + ")"))));
    }

    public String getTitle() {
        String title = textOf(match.getHomeTeam()) + ' ' + formatGoals(1) + ' ' +
                textOf(match.getAwayTeam()) + ' ' + formatGoals(2);
        // Status 0 appends the kick-off time. Statuses without a case get no suffix.
        switch (match.getStatus()) {
            case 0:
                title +=
                        " (" + AppScreens.formatTime(DataStore.toCalendar(match.getKickOffTime()),
                        BallListCanvas.timeFormatOf(owner)) + ")";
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
