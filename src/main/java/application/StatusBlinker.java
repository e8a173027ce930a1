/*
 * Background thread that alternates the match header between venue and referee every 2.5 seconds
 * after a first 0.5 second pause, redrawing only the header strip. start and stop synchronize on
 * the blinker. stop raises a flag, wakes the waiting thread and blocks until run clears thread and
 * notifies.
 */
package application;

import unnamed.DrawUtils;
import unnamed.TextLayout;

final class StatusBlinker implements Runnable {
    private Thread thread;
    private boolean stopRequested;
    private final MatchScreen owner;

    private StatusBlinker(MatchScreen owner) {
        this.owner = owner;
    }

    public final synchronized void start() {
        if (thread == null) {
            stopRequested = false;
            thread = new Thread(this);
            thread.start();
        }
    }

    public final synchronized void stop() {
        try {
            if (thread != null) {
                stopRequested = true;
                notifyAll();
                // wait() releases the lock, letting run finish its pass and reach its final
                // notifyAll.
                wait();
            }
        } catch (Exception e) {
        }
    }

    public final synchronized void run() {
        try {
            wait(500);
            while (!stopRequested) {
                synchronized (MatchScreen.getGraphics(owner)) {
                    if (MatchScreen.isVenueNext(owner)) {
                        MatchScreen.setHeader(owner, Messages.getMessage(20) + ": " + MatchScreen.getVenue(owner));
                    } else {
                        MatchScreen.setHeader(owner, Messages.getMessage(13) + ": " + MatchScreen.getReferee(owner));
                    }
                    // The flag flips after each header, so venue and referee alternate on each
                    // pass.
                    MatchScreen.setVenueNext(owner, !MatchScreen.isVenueNext(owner));
                    TextLayout lt = AppScreens.getNormalFont();
                    lt.setTextColor(0xffffff);
                    // The header band is cleared by copying the scoreboard image's rows from y
                    // 109, one text line tall, to y 145 before the white header is drawn.
                    DrawUtils.drawImageRegion(MatchScreen.getGraphics(owner), MatchScreen.getScoreboardImage(owner), 0, 109, MatchScreen.getScoreboardImage(owner).getWidth(), lt.getLineHeight(), 0, 145);
                    MatchScreen.paintHeaderFor(owner, lt, true);
                    MatchScreen.getHost(owner).flushGraphics(0, 145, 360, lt.getLineHeight());
                }
                wait(2500);
            }
        } catch (InterruptedException e) {
        }
        thread = null;
        notifyAll();
    }

    StatusBlinker(MatchScreen owner, AccessTag tag) {
        this(owner);
    }

}
