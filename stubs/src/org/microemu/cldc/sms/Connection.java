// Stand-in for a phone's JSR-120 "sms://" connection under MicroEmulator, whose Connector.open finds a
// scheme's connection as the class org.microemu.cldc.SCHEME.Connection. A sent text message is appended
// to outbox.txt in the folder named by the system property pim.dir, one message a line:
// "NUMBER;TEXT", with the text's line breaks written as \n.
package org.microemu.cldc.sms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        return this;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message msg) throws IOException {
        Text text = (Text) msg;
        String dir = System.getProperty("pim.dir");
        if (dir == null) {
            throw new IOException("system property pim.dir is not set");
        }
        synchronized (Connection.class) {
            try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, "outbox.txt"), true), "UTF-8")) {
                out.write(text.address.substring("sms://".length()) + ";" + text.payload.replace("\n", "\\n") + "\n");
            }
        }
    }

    public void close() {
    }

    static final class Text implements TextMessage {
        String address;
        String payload;

        public void setAddress(String addr) {
            address = addr;
        }

        public void setPayloadText(String data) {
            payload = data;
        }
    }
}
