package unnamed;

import java.util.TimerTask;

import application.EventRecord;
import application.FixtureScreen;

/**
 * Live-alert tick: fetches the records in the background (page 1) and then has the current screen
 * reload the live list, which plays the goal alerts. A tick is skipped while a screen is being
 * switched, a dialog is up or input is locked.
 */
final class RefreshTask extends TimerTask {
    private final MainCanvas canvas;
    private final EventRecord[] records;

    RefreshTask(MainCanvas canvas, EventRecord[] records) {
        this.canvas = canvas;
        this.records = records;
    }

    public final void run() {
        Screen screen = canvas.getCurrentScreen();
        if (screen != null && screen.ready && !screen.modal && !canvas.isInputLocked()) {
            // Refresh mode 1 ends with finishRefresh, which releases this lock.
            canvas.lockInput();
            MenuEntry result = BlockingScreen.processServerResponse(canvas, records, 1, true, false, false, 0);
            screen = canvas.getCurrentScreen();
            // A result with data received or a FixtureScreen on top has been reloaded already.
            if (result.resultCode == 0 && !result.dataReceived && !(screen instanceof FixtureScreen)) {
                canvas.lockInput();
                screen.reloadData();
                canvas.unlockInput();
            }
        }
    }
}
