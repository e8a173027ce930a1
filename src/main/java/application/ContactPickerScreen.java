package application;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

import unnamed.BlockingScreen;
import unnamed.ContextMenuPanel;
import unnamed.DataStore;
import unnamed.DrawUtils;
import unnamed.EventHandler;
import unnamed.RowClickListener;
import unnamed.GameException;
import unnamed.ItemList;
import unnamed.MainCanvas;
import unnamed.Screen;
import unnamed.ScrollBar;
import unnamed.TextLayout;
import unnamed.TextScreen;

/**
 * Screen for picking contacts to send a message to by SMS. Displays a list of
 * contacts and allows the user to check the ones to send to.
 */
public final class ContactPickerScreen extends Screen implements EventHandler, RowClickListener {

    private ItemList list; // List that displays contacts to choose from
    private Image checkIcon;
    private int boxX, boxY; // position of the sending box
    private int boxWidth, boxHeight; // size of the sending box
    private String message = "";
    private Vector items; // List containing ContactEntry objects
    /**
     * 0 while picking and 1 while sending. It changes the menu layout and getState.
     */
    private int mode = 0;

    /**
     * Creates a new instance of ContactPickerScreen.
     */
    public ContactPickerScreen(MainCanvas canvas, Object[] args) {
        // args[0] must be the message String.
        super(canvas);
        // Get the message to send.
        message = (String) args[0];
        // Wrap the message in its header and footer texts.
        message = Messages.getMessage(166) + "\n" + message + Messages.getMessage(167);
        
        // Create a new vector for containing the contacts.
        items = new Vector();
    }

    /**
     * Contacts load only while items is empty, so a successful load happens once. When nothing
     * loads, every show retries and throws.
     */
    public final void onShow() {
        // Load contacts from the device if this is the first time onShow has
        // been called.
        if (items.size() == 0) {
            try {
                // Read the previously checked contacts from RMS.
                String checkedPhones = "";
                // A missing or unreadable stored record means no contact starts checked. The
                // record holds phone numbers, each followed by ';'.
                try {
                    byte[] rec = DataStore.readRecord((byte) 50, (short) 1);
                    checkedPhones = rec != null ? new String(rec) : "";
                } catch (TextScreen e) {
                }
                // A denied PIM permission becomes an IllegalStateException with message 170. Other
                // errors are swallowed, leaving items possibly empty, which then raises message
                // 169.
                loadContacts(checkedPhones);
            } catch (SecurityException se) {
                // Security exception will be thrown if the application has been
                // denied permission for contact retrieval.
                throw new IllegalStateException(Messages.getMessage(170));
            } catch (Exception ex) {
                // Other errors are ignored.
            }

            // Check if any contacts were loaded and if so, sort and display them.
            if (items.size() == 0) {
                throw new IllegalStateException(Messages.getMessage(169));
            } else {

                // Sort the items and create and size the list.
                sortItems(items);
                list = new ItemList(app, graphics, 0, 0, 360, 8, 68, 2, 17);
                boxWidth = 288;
                boxHeight = 426;
                // These centre the sending box on a 360x640 screen: (360-288)/2 = 36 and
                // (640-426)/2 = 107.
                boxX = (360 - boxWidth) / 2;
                boxY = (640 - boxHeight) / 2;
                checkIcon = DrawUtils.loadImage("check");

                list.disableAnimation(false);
                list.resetHighlight(0);
                list.setFocusColor(0xffff00);
                list.setFocusColor(0xff7670);
                list.setLightStripe(0xffffff);
                list.setTop(33);
                list.setListener(this);
                ScrollBar scrollbar = list.getScrollBar();
                scrollbar.setThumbColor(0xfc8707);
                scrollbar.setTrackColor(0xc7c7c7);

                // The config must be loaded before its colour is read for the dark stripe.
                GameConfig.loadConfig();
                list.setDarkStripe(GameConfig.getDarkStripeColor());
                list.clear();
                // Rows are added in sorted item order, so a row index equals its index in items.
                // The toggle handler relies on this.
                for (int i = 0; i < items.size(); i++) {
                    ContactEntry currentEntry = (ContactEntry) items.elementAt(i);
                    list.addItem(ContactEntry.nameOf(currentEntry),
                            ContactEntry.isChecked(currentEntry) ? checkIcon : null,
                            ContactEntry.phoneOf(currentEntry));
                }
            }
        }
    }

    public final void onDestroy() {
    }

    public final void onHide() {
    }

    public final void onStart() {
    }

    public final void onStop() {
    }

    public final void onPaint() {
        AppScreens.clearBackground();
        AppScreens.drawTitleBar(graphics, Messages.getMessage(165),
                0, 0, 360, 640 - app.getOverlayHeight());
        list.repaint(false);
    }

    public final void onTap(int x, int y) {
        list.handleTap(x, y);
    }

    public final void onDrag(int x, int y, int dx, int dy) {
        list.handleDrag(x, y, dx, dy);
    }

    public final void onRelease(int x, int y) {
        list.handleClick(x, y);
    }

    public final void layout(ContextMenuPanel panel) {
        if (mode == 1) {
            panel.setLeftButton(0, AppScreens.getLabel(0));
            panel.setRightButton(0, AppScreens.getLabel(0));
        } else {
            panel.setLeftButton(34, AppScreens.getLabel(34));
            panel.setRightButton(7, AppScreens.getLabel(7));
        }
    }

    /**
     * Based on the number of list rows: 19 for two or more, 16 for one, 0 for none. Always 0 while
     * sending.
     */
    public final int getState() {
        int rowCount = list.getItemCount();
        if (mode == 1) {
            return 0;
        } else {
            return rowCount >= 2 ? 19 : (rowCount == 1 ? 16 : 0);
        }
    }

    public final void onEvent(int command, Object data) {
        switch (command) {
            case 7:
                // User has pressed BACK, return to the previous screen
                app.popToPrevious();
                break;
            case 34:
                // User wants to send message.
                setMode(1);
                try {
                    // Write all the checked contacts to RMS.
                    StringBuffer buffer = new StringBuffer();
                    ContactEntry entry;
                    for (int i = 0; i < items.size(); i++) {
                        if (ContactEntry.isChecked(entry = (ContactEntry) items.elementAt(i))) {
                            buffer.append(ContactEntry.phoneOf(entry) + ";");
                        }
                    }
                    String checkedPhones = buffer.toString();
                    // Delete then store replaces the record. The "phone;" format with a trailing
                    // ';' matches what containsPhone parses. A failed write does not stop sending.
                    DataStore.deleteRecord((byte) 50, (short) 1);
                    GameConfig.storeRecord((byte) 50, (short) 1, false, false, checkedPhones.getBytes(),
                        0, checkedPhones.length());
                    DataStore.close();
                } catch (GameException e) {
                    // We don't really care if an exception occurs writing to RMS
                }
                
                sendChecked();
                setMode(0);
                break;
            default:
                break;
        }
    }

    /**
     * The overlay is laid out and flushed at once so the mode change shows before any long work
     * that follows.
     */
    private void setMode(int mode) {
        // Set the current mode
        this.mode = mode;
        layout(app.getOverlay());
        app.getOverlay().paint(this);
        app.flushGraphics();
    }

    /**
     * Does nothing without PIM support, leaving items empty. Every contact list is read, and each
     * contact becomes "name|phone;". The name is FORMATTED_NAME, or else the first non-null of the
     * first two NAME elements, or "" when the contact holds neither.
     */
    private void loadContacts(String rmsContacts) throws PIMException {
        if (DrawUtils.isPimSupported()) {
            // Read the list of contacts.
            items.removeAllElements();
            StringBuffer buffer = new StringBuffer();
            PIM pimInstance = PIM.getInstance();
            String name, phone, listNames[] =
            pimInstance.listPIMLists(PIM.CONTACT_LIST);
            app.flushGraphics();

            for (int i = 0; i < listNames.length; i++) {
                ContactList pimList = (ContactList)
                pimInstance.openPIMList(PIM.CONTACT_LIST,
                        PIM.READ_ONLY,
                        listNames[i]);
                Enumeration pimItems = pimList.items();
                // Gather all the contacts as "name|phone;" entries.
                while (pimItems.hasMoreElements()) {
                    name = phone = "";
                    Contact item = (Contact) pimItems.nextElement();
                    if (pimList.isSupportedField(Contact.FORMATTED_NAME) && item.countValues(Contact.FORMATTED_NAME) > 0) {
                        name = item.getString(Contact.FORMATTED_NAME, 0);
                    } else if (pimList.isSupportedField(Contact.NAME) && item.countValues(Contact.NAME) > 0) {
                        pimList.stringArraySize(Contact.NAME);
                        String[] nameArray = item.getStringArray(Contact.NAME, 0);
                        name = nameArray[0] != null ? nameArray[0] : nameArray[1];
                    }
                    if (pimList.isSupportedField(Contact.TEL)) {
                        int phoneCount = item.countValues(Contact.TEL);
                        // Each value overwrites the last, so only the final TEL value is kept. A
                        // contact with none gets "".
                        for (int j = 0; j < phoneCount; j++) {
                            phone = item.getString(Contact.TEL, j);
                        }
                    }
                    buffer.append(name + "|" + phone + ";");
                }
                pimList.close();
            }
            // Split the gathered entries into contact entries, marking the
            // ones that were checked previously.
            String contacts = buffer.toString();
            // infoLength includes the ';'. For "Ann|555;Bob|777;" the first chunk is "Ann|555;",
            // the separator is at 3, the name is "Ann" and the phone is "555". The loop stops when
            // no ';' remains.
            int infoLength = contacts.indexOf(';') + 1;
            while (infoLength > 0) {
                String fullCurrentString = contacts.substring(0, infoLength);
                int separator = fullCurrentString.indexOf('|');
                try {
                    // Malformed entries are skipped.
                    String cName = fullCurrentString.substring(0, separator);
                    String cPhoneNo = fullCurrentString.substring(separator + 1,
                            fullCurrentString.length() - 1);
                    items.addElement(new ContactEntry(this, cName, cPhoneNo, rmsContacts));
                } catch (Exception ex) {
                }
                contacts = contacts.substring(infoLength, contacts.length());
                infoLength = contacts.indexOf(';') + 1;
            }
        }
    }

    /**
     * Sends the message to every checked contact and shows the result.
     */
    private void sendChecked() {

        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (ContactEntry.isChecked((ContactEntry) items.elementAt(i))) {
                count++;
            }
        }
        if (count == 0) {
            // Show error if not at least one contact has been selected.
            BlockingScreen.showTextDialog(app, Messages.getMessage(171),
                    1, 0, 4);
            return;
        } else {
            try {
                StringBuffer resultText = new StringBuffer();
                SmsSender sender = new SmsSender(this);
                ContactEntry entry;
                for (int i = 0; i < items.size(); i++) {
                    if (ContactEntry.isChecked(entry = (ContactEntry) items.elementAt(i))) {
                        // Draw sending message on canvas.
                        String sendingBanner = (Messages.getMessage(172) + ' ') +
                                ContactEntry.nameOf(entry);
                        TextLayout font = AppScreens.getNormalFont();
                        DrawUtils.drawButton(graphics,
                                font,
                                Messages.getMessage(177),
                                font.getLineHeight() + 4,
                                boxX, boxY,
                                boxWidth, boxHeight,
                                0x5353d5, 0x2929a7);
                        // Wrapping at boxWidth - 4 leaves a 2 pixel margin on each side.
                        font.drawWrappedAt(font.wrapText(sendingBanner, boxWidth - 4),
                                boxX + 2,
                                boxY + font.getLineHeight() + 6);
                        // Flush the graphics on the canvas.
                        app.flushGraphics();
                        sender.send(app, ContactEntry.phoneOf(entry), message);
                        if (!sender.isSent()) {
                            // Let the user know which text messages were
                            // unsuccessfully sent.
                            resultText.append(ContactEntry.nameOf(entry) + "<br>");
                        }
                    }
                }
                if (resultText.length() == 0) {
                    resultText.append(Messages.getMessage(173));
                } else {
                    resultText.insert(0, Messages.getMessage(174));
                    resultText.append(Messages.getMessage(175));
                }
                BlockingScreen.showTextDialog(app, resultText.toString(),
                        1, 0, 4);
            } catch (Exception e) {
                BlockingScreen.showTextDialog(app, Messages.getMessage(176),
                        2, 0, 4);
            }
        }
    }

    /**
     * Toggles the check mark of the selected contact.
     */
    public final void onRowClick(int index, unnamed.ListItem item) {
        // Toggle the icon.
        // The icon and the checked flag are flipped together so they stay in step.
        item.icon = (item.icon == null ? checkIcon : null);
        ContactEntry.setChecked(((ContactEntry) items.elementAt(index)), (item.icon != null));
        list.repaint(true);
    }

    /**
     * Selection sort of the contact entries.
     */
    private static void sortItems(Vector array) {
        int i; // Counter
        int min; // Minimum element
        int n = array.size() - 1; // Limiter for elements to sort
        ContactEntry temp; // A temporary entry for swapping
        // Iterate over all the passed elements.
        for (int count = 0; count < n; count++) {
            min = count;
            // Iterate from count to n + 1.
            for (i = count + 1; i <= n; i++) {
                // Compare array values at i and at min.
                if (((ContactEntry) array.
                        elementAt(i)).compareForSort
                        ((ContactEntry) array.elementAt(min)) < 0) {
                    // Set the new minimum.
                    min = i;
                }
            }
            if (min != count) {
                // A change has been made; set up swap
                temp = (ContactEntry) array.elementAt(count);
                array.setElementAt(array.elementAt(min), count);
                array.setElementAt(temp, min);
            }
        }
    }
}
