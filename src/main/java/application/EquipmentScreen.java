package application;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BaseException;
import unnamed.BlockingScreen;
import unnamed.ContextMenuPanel;
import unnamed.DataStore;
import unnamed.DrawUtils;
import unnamed.EventHandler;
import unnamed.MainCanvas;
import unnamed.MenuItem;
import unnamed.PopupMenu;
import unnamed.Screen;

/**
 * EquipmentScreen.java
 * Team screen with a squad tab and an optional team text tab.
 */
public final class EquipmentScreen extends Screen implements EventHandler {

    private short squadId;  // Squad record ID

    private short teamTextId;       // Team text record ID

    private byte[] squadData; // Raw squad data

    private byte[] teamTextData;      // Raw team text data

    private String title;          // Screen title

    private boolean fromLiveList = false;  // Whether additional record types are requested

    private Vector tabs;           // Collection of tab panels

    /**
     * Tab order is squad first, then the optional team text tab. If the squad tab fails to load,
     * the team text tab becomes index 0.
     */
    private int selectedTab;               // Currently selected tab index from 0 to tabs.size() - 1.

    private EquipmentTab squadTab;     // Squad tab

    private ImagePanel teamTextTab;           // Team text tab

    private Image tabOnImage;              // Active tab image

    private Image tabOffImage;             // Inactive tab image

    // Scroll position of the squad tab, kept between showings
    private int savedSelected;

    private int savedFirstVisible;

    /**
     * Creates a new team screen
     *
     * @param app             The application instance
     * @param params          Configuration parameters:
     *                        [0] - Squad record ID (Short)
     *                        [1] - Team text record ID (Short)
     *                        [2] - Screen title (String)
     */
    public EquipmentScreen(MainCanvas app, Object[] params) {
        // Any failure reading params shows message 2 in a dialog instead of throwing.
        super(app);

        try {
            // Store configuration
            this.squadId = ((Short) params[0]).shortValue();
            this.teamTextId = ((Short) params[1]).shortValue();
            this.title = (String) params[2];

            // Initialize tabs
            this.tabs = new Vector();
            this.selectedTab = 0;
            this.squadTab = null;
            this.teamTextTab = null;

            // Reset scroll positions
            this.savedFirstVisible = -1;
            this.savedSelected = -1;
        } catch (Throwable ex) {
            BlockingScreen.showTextDialog(this.app, Messages.getMessage(2), 1, 0, 4);
        }

        try {
            // Find parent fixture screen to check if we have extra options
            Screen parent = this.app.getCurrentScreen();
            // Walks up to the nearest FixtureScreen ancestor. fromLiveList copies its readOnly
            // field and stays false if there is none or the lookup throws.
            while (parent != null && !(parent instanceof FixtureScreen)) {
                parent = parent.getParent();
            }
            if (parent != null && parent instanceof FixtureScreen) {
                this.fromLiveList = ((FixtureScreen) parent).readOnly;
            }
        } catch (Exception ex) {
            // Ignore exceptions when checking parent screen
        }
    }

    public final void onDestroy() {
    }

    /**
     * Called when screen becomes visible
     * Loads the squad and team text data
     */
    public final void onShow() {
        int currentX;

        try {
            // Tabs are placed left to right from x = 0 at y = 36, each as wide and tall as the
            // tab-on image.
            currentX = 0;

            this.tabOnImage = DrawUtils.loadImage("infoequipo_tab_on");
            this.tabOffImage = DrawUtils.loadImage("infoequipo_tab_off");

            try {
                // Load the squad
                this.squadData = DataStore.loadRecord((byte) 21, this.squadId);
                this.squadTab = new EquipmentTab(this);
                this.squadTab.loadEntries(this.squadData);
                this.squadTab.setBounds(currentX, 36, this.tabOnImage.getWidth(), this.tabOnImage.getHeight());
                this.tabs.addElement(this.squadTab);
                currentX += this.tabOnImage.getWidth();

                // Restore scroll position if available
                if (this.savedSelected != -1 && this.savedFirstVisible != -1 && this.squadTab.list != null) {
                    // Restored only after content is set on the new tab.
                    this.squadTab.list.selectAndScroll(this.savedSelected, this.savedFirstVisible);
                }

            } catch (BaseException ignored) {
                // Failed to load the squad
            }

            try {
                // The team text is optional, so only load if we have a valid id
                if (this.teamTextId != 0) {
                    // Load the team text
                    this.teamTextData = DataStore.loadRecord((byte) 7, this.teamTextId);
                    this.teamTextTab = new ImagePanel(this);
                    this.teamTextTab.setContent(this.teamTextData);
                    this.teamTextTab.setBounds(currentX, 36, this.tabOnImage.getWidth(), this.tabOnImage.getHeight());
                    this.tabs.addElement(this.teamTextTab);
                    currentX += this.tabOnImage.getWidth();
                }

            } catch (BaseException ignored) {
                // The team text is optional, failures are okay
            }
            // A tab that was selected before may not have been built this time.
            if (this.selectedTab >= this.tabs.size()) {
                this.selectedTab = 0;
            }

        } catch (Throwable ex) {
            // Failed to initialize screen
            throw new IllegalStateException(Messages.getMessage(2));
        }
    }

    /**
     * Called when screen is being hidden
     * Saves scroll positions and cleans up resources
     */
    public final void onHide() {
        // Save scroll position if available
        if (this.squadTab != null && this.squadTab.list != null) {
            this.savedSelected = this.squadTab.list.getSelectedIndex();
            this.savedFirstVisible = this.squadTab.list.getFirstVisible();
        }

        // Clean up resources
        if (this.teamTextTab != null) {
            this.teamTextTab.textPanel = null;
        }

        // onShow appends tabs again on every showing, so clearing here prevents duplicates.
        this.tabs.removeAllElements();
        this.tabOnImage = null;
        this.tabOffImage = null;
    }

    public final void onStart() {
    }

    public final void onStop() {
    }

    /**
     * Paints the screen content
     */
    public final void onPaint() {
        // Draw title bar
        AppScreens.drawTitleBar(this.graphics, this.title, 0, 0, 364, 580);

        // Clear tab area
        this.graphics.setColor(0x00000000);
        // Clears a strip two tabs wide, since at most two tabs are built.
        this.graphics.fillRect(0, 36, this.tabOnImage.getWidth() << 1, this.tabOnImage.getHeight());

        // Update tab states
        for (int i = 0; i < this.tabs.size(); i++) {
            ((ScrollableRegion) this.tabs.elementAt(i)).paintTab(i == this.selectedTab);
        }

        // Draw selected tab if available
        if (this.selectedTab < this.tabs.size() && this.tabs.elementAt(this.selectedTab) != null) {
            ((ScrollableRegion) this.tabs.elementAt(this.selectedTab)).paintContent();
        }
    }

    /**
     * Updates the menu layout
     *
     * @param overlay The overlay panel to update
     */
    public final void layout(ContextMenuPanel overlay) {
        // Menu holds commands 11 and 3, with left button 14 and right button 7 from AppScreens
        // labels.
        PopupMenu menu = new PopupMenu(this.app);
        menu.addItem(new MenuItem(11, null, AppScreens.getLabel(11), null));
        menu.addItem(new MenuItem(3, null, AppScreens.getLabel(3), null));
        overlay.reset();
        overlay.setMenu(menu);
        overlay.setLeftButton(14, AppScreens.getLabel(14));
        overlay.setRightButton(7, AppScreens.getLabel(7));
    }

    /**
     * Handles screen events
     *
     * @param cmd  The command ID
     * @param args Additional arguments
     */
    public final void onEvent(int cmd, Object args) {
        switch (cmd) {
            case 3:
                AppScreens.showMessage(197);
                break;

            case 6:
                // Record types 7 and 21 are the team text and squad records loaded in onShow. Type
                // 6 is the record type TrainService reads.
                if (this.fromLiveList) {
                    // Request this screen's records plus further record types
                    BlockingScreen.processServerResponseCode(this.app, new EventRecord[]{
                            new EventRecord((byte) 7, this.teamTextId),
                            new EventRecord((byte) 21, this.squadId),
                            new EventRecord((byte) 6, (short) 0),
                            new EventRecord((byte) 4, (short) 0),
                            new EventRecord((byte) 5, (short) 0),
                            new EventRecord((byte) 8, (short) 0)
                    }, -1);
                } else {
                    // Request just our data
                    BlockingScreen.processServerResponseCode(this.app, new EventRecord[]{
                            new EventRecord((byte) 7, this.teamTextId),
                            new EventRecord((byte) 21, this.squadId)
                    }, 0);
                }
                break;

            default:
                // Shared command handling
                AppScreens.handleCommand(cmd, args);
                break;
        }
    }

    /**
     * Returns the current screen state
     *
     * @return State flags (0x04 if there is a previous tab, 0x08 if there is a next tab, plus the selected tab's own flags)
     */
    public final int getState() {
        // Bit 0x04 means a tab exists to the left and 0x08 one to the right. The selected region's
        // index is ORed in. For example, tab 0 of 2 gives 0x08 plus that index.
        int flags = 0;

        if (this.tabs != null && this.selectedTab >= 0 && this.selectedTab < this.tabs.size()) {
            if (this.selectedTab > 0) {
                flags = 0x04;
            }

            if (this.selectedTab < this.tabs.size() - 1) {
                flags |= 0x08;
            }

            flags |= ((ScrollableRegion) this.tabs.elementAt(this.selectedTab)).getState();
        }

        return flags;
    }

    /**
     * Returns the currently selected tab
     *
     * @return The selected scrollable region
     */
    private ScrollableRegion getSelectedTab() {
        return this.tabs.size() > 0 ? (ScrollableRegion) this.tabs.elementAt(this.selectedTab) : null;
    }

    /**
     * Handles tap events
     *
     * @param x The X coordinate of the tap
     * @param y The Y coordinate of the tap
     */
    public final void onTap(int x, int y) {
        int tabIndex;

        tabIndex = -1;

        if (this.tabs.size() > 0) {
            // Find which tab was tapped
            for (int i = 0; tabIndex == -1 && i < this.tabs.size(); i++) {
                ScrollableRegion tab = (ScrollableRegion) this.tabs.elementAt(i);
                int offsetX = x - tab.x;
                int offsetY = y - tab.y;
                if (offsetX >= 0 && offsetX < tab.width && offsetY >= 0 && offsetY < tab.height) {
                    tabIndex = i;
                }
            }
        }

        // Taps outside the tab headers go to the selected tab with the original coordinates.
        if (tabIndex == -1) {
            // No tab selected, pass tap to current tab
            if (this.getSelectedTab() != null) {
                this.getSelectedTab().handlePress(x, y);
            }
        } else {
            // Update selected tab
            this.app.vibrate(5);
            // Selecting a tab relayouts the menu and repaints at once, then flushes to the
            // display.
            this.selectedTab = (byte) tabIndex;
            this.layout(this.app.getOverlay());
            this.onPaint();
            this.app.getOverlay().paint(this);
            this.app.flushGraphics();
        }
    }

    /**
     * Handles drag events
     *
     * @param x  First drag coordinate
     * @param y  Second drag coordinate
     * @param dx Third drag coordinate
     * @param dy Fourth drag coordinate
     */
    public final void onDrag(int x, int y, int dx, int dy) {
        ScrollableRegion region = this.getSelectedTab();
        if (region != null) {
            region.handleDrag(x, y, dx, dy);
        }
    }

    /**
     * Handles release events
     *
     * @param x The X coordinate of the release event
     * @param y The Y coordinate of the release event
     */
    public final void onRelease(int x, int y) {
        ScrollableRegion region = this.getSelectedTab();
        if (region != null) {
            region.handleRelease(x, y);
        }
    }

    /**
     * Package-level accessors that let helper classes reach this screen's graphics, images and
     * app.
     */
    static Graphics getGraphics(EquipmentScreen screen) {
        return screen.graphics;
    }

    static Image getTabOnImage(EquipmentScreen screen) {
        return screen.tabOnImage;
    }

    static Image getTabOffImage(EquipmentScreen screen) {
        return screen.tabOffImage;
    }

    static MainCanvas getApp(EquipmentScreen screen) {
        return screen.app;
    }
}
