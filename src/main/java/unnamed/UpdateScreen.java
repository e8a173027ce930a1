package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import application.AppScreens;
import application.EventRecord;
import application.GameConfig;

/**
 * Modal download screen of processServerResponse (kind 100), drawn as a small box with the
 * spinner over the screen beneath. It posts the request to the descriptor's Data-Server-URL and
 * stores what the answer carries; the result is the MenuEntry the callers read.
 *
 * Request body: "u=USER&l=LANGUAGE&a=CODE&m=MODEL&e=IMEI&s=IMSI&n=NETWORK&c=COUNTRY&lc=LOCALE"
 * (CODE: the stored code of setting 7 through CodeEncoder with the user id as client id, or empty;
 * the device fields from DrawUtils, each empty where the phone has no such property)
 * + buildQuery ("&k=KINDS&i=IDS", none for a plain sync)
 * + buildQueryString ("&cc=" and the binary cache inventory). Answer, big-endian: int result
 * (0 = ok) | text | byte count of settings, each [byte number | text] | u16 count of records, each
 * [byte kind | short id | int length | data]; a text is [u16 length | bytes].
 */
public class UpdateScreen extends BlockingScreen implements EventHandler {
    private EventRecord[] records;
    private boolean started;
    private MenuEntry result = new MenuEntry(0, "");

    public UpdateScreen(MainCanvas app, Object[] args) {
        super(app);
        modal = true;
        records = (EventRecord[]) args[2];
    }

    protected final Object getResult() {
        return result;
    }

    /**
     * Runs the exchange on the caller's thread (never the event thread: the start-up thread, a
     * tap's worker or the refresh timer), so the screen stays up and the spinner turns until the
     * answer is stored. Called again when a dialog above closes; the exchange runs only once.
     */
    public final void onStart() {
        if (!started) {
            started = true;
            app.startSpinner();
            exchange();
            app.stopSpinner();
        }
    }

    private void exchange() {
        HttpConnection connection = null;
        DataInputStream in = null;
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            String code = DataStore.readString((byte) 7);
            if (code.length() > 0) {
                code = new CodeEncoder().encode(code, Integer.parseInt(DataStore.readString((byte) 1)));
            }
            body.write(("u=" + DataStore.readString((byte) 1) + "&l=" + DrawUtils.readLanguageId()
                    + "&a=" + code + "&m=" + DrawUtils.getDeviceModel(app.getMidlet()) + "&e=" + DrawUtils.getImei()
                    + "&s=" + DrawUtils.getImsi() + "&n=" + DrawUtils.getNetworkId() + "&c=" + DrawUtils.getCountryCode()
                    + "&lc=" + DrawUtils.getLocaleLanguage() + AppScreens.buildQuery(records, "k", "i")).getBytes());
            body.write(GameConfig.buildQueryString());
            connection = (HttpConnection) Connector.open(app.getMidlet().getAppProperty("Data-Server-URL"));
            connection.setRequestMethod(HttpConnection.POST);
            OutputStream out = connection.openOutputStream();
            out.write(body.toByteArray());
            out.close();
            in = connection.openDataInputStream();
            result.resultCode = in.readInt();
            result.message = readText(in);
            for (int n = in.readUnsignedByte(); n > 0; n--) {
                DataStore.writeString(in.readByte(), readText(in));
            }
            DataStore.save();
            for (int n = in.readUnsignedShort(); n > 0; n--) {
                byte kind = in.readByte();
                short id = in.readShort();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                // The home screen reloads its menu when 1/1 or 2/1 changed.
                if ((kind == 1 || kind == 2) && !same(DataStore.readRecord(kind, id), data)) {
                    app.menuReloadPending = true;
                }
                GameConfig.storeRecord(kind, id, true, false, data, 0, data.length);
                // The current screen reloads what it shows after a successful download.
                result.dataReceived = true;
            }
        } catch (Exception e) {
            // No connection or no readable answer: message 78, or nothing on a background refresh.
            result.resultCode = -1;
            result.message = "";
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {
            }
        }
    }

    private static String readText(DataInputStream in) throws IOException {
        byte[] text = new byte[in.readUnsignedShort()];
        in.readFully(text);
        return new String(text);
    }

    private static boolean same(byte[] a, byte[] b) {
        if (a == null || a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    public final void onPaint() {
        // a box around the spinner, which MainCanvas centres on the screen
        graphics.setColor(0x104711);
        graphics.fillRect(132, 272, 96, 96);
        graphics.setColor(0xffffff);
        graphics.drawRect(132, 272, 95, 95);
    }

    public final void layout(ContextMenuPanel panel) {
    }

    public final void onEvent(int id, Object param) {
    }

    public final int getState() {
        return 0;
    }

    public final void onDestroy() {
    }

    public final void onShow() {
    }

    public final void onHide() {
    }

    public final void onStop() {
    }

    public final void onTap(int x, int y) {
    }

    public final void onDrag(int x, int y, int dx, int dy) {
    }

    public final void onRelease(int x, int y) {
    }
}
