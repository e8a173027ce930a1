package unnamed;

/**
* The result of a data update: the server's result code and message, and what follows from them.
*/
public final class MenuEntry {
    public boolean exitApp;
    public int resultCode = 0;
    public String message;

    public boolean resetSetup;

    public boolean focused;

    public boolean dataReceived;
    public boolean restartApp;

    /**
    * Creates a result with the given code and message
    */
    public MenuEntry(int resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
        // New entries start with every flag false.
        resetSetup = false;
        focused = false;
        exitApp = false;
    }
}
