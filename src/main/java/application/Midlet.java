/*
 * MIDlet entry point: the canvas is shown and starts loading as soon as the MIDlet is constructed,
 * and the lifecycle callbacks do nothing. Alerts stay up until dismissed, and a fatal-error alert
 * ends the MIDlet when it is dismissed.
 */
package application;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;

public class Midlet extends MIDlet implements CommandListener {

    private MainCanvas canvas = new MainCanvas(this);
    private Display display = Display.getDisplay(this);
    
    public Midlet() {
        display.setCurrent(canvas);
        canvas.startLoading();
    }

    public void startApp() {    }
    public void pauseApp() {    }
    public void destroyApp(boolean arg) {    }

    public void displayAlert(String title, String text, AlertType type, 
                             boolean exitOnDismiss) {
        Alert a = new Alert(title, text, null, type);
        // Alert.FOREVER keeps the alert until the user dismisses it. With exitOnDismiss, the
        // MIDlet listens for the alert's commands, so its dismiss command reaches commandAction.
        a.setTimeout(Alert.FOREVER);
        if (exitOnDismiss) {
            a.setCommandListener(this);
        }
        display.setCurrent(a);
    }
    
    public void displayFatalErrorAlert(String text) {
        displayAlert(Messages.getMessage(12), text, AlertType.ERROR, true);
    }

    /**
     * In the shown code only alerts with exitOnDismiss register this listener, and any command
     * from them ends the MIDlet.
     */
    public void commandAction(Command command, Displayable display) {
        notifyDestroyed();
    }

    /**
     * Font.SIZE_SMALL is the smallest of the three MIDP font sizes.
     */
    public Font getSmallestNativeFont() {
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    /**
     * Shorthand for vibrating the device.
     */
    public void vibrate(int timeInMilliseconds) {
        display.vibrate(timeInMilliseconds);
    }
}
