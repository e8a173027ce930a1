// Stand-in for JSR-75 javax.microedition.pim.PIM: the members the app calls. Each list is a text file
// in the folder named by the system property pim.dir (see FilePIMList); the contact list is
// contacts.txt, the event list events.txt.
package javax.microedition.pim;

import java.io.File;

public class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int EVENT_LIST = 2;
    public static final int READ_ONLY = 1;
    public static final int WRITE_ONLY = 2;

    private static final PIM instance = new PIM();

    protected PIM() {
    }

    public static PIM getInstance() {
        return instance;
    }

    public String[] listPIMLists(int pimListType) {
        return new String[] {pimListType == CONTACT_LIST ? "contacts" : "events"};
    }

    public PIMList openPIMList(int pimListType, int mode) throws PIMException {
        return openPIMList(pimListType, mode, listPIMLists(pimListType)[0]);
    }

    public PIMList openPIMList(int pimListType, int mode, String name) throws PIMException {
        String dir = System.getProperty("pim.dir");
        if (dir == null) {
            throw new PIMException("system property pim.dir is not set");
        }
        return new FilePIMList(new File(dir, name + ".txt"), pimListType);
    }
}
