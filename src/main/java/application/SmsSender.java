/*
 * Sends one text SMS on a worker thread and blocks the caller until it finishes, then reports
 * success through isSent.
 */
package application;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.MainCanvas;

/**
 * Sends SMS using javax.wireless.messaging.
 */
public final class SmsSender implements Runnable {
    private MessageConnection conn;

    private String address;
    private String payload;
    private boolean sent;

    public SmsSender(ContactPickerScreen owner) {
    }

    public final void send(MainCanvas parent, String addr, String body) {
        this.address = "sms://" + addr;
        this.payload = body;
        Thread t = new Thread(this);
        t.start();
        try {
            // Joining makes send synchronous. If the wait is interrupted, send returns before run
            // has finished, so isSent may not yet reflect the outcome.
            t.join();
        } catch (InterruptedException e) {
            // ignore
        }
    }

    public final synchronized void run() {
        try {
            conn = (MessageConnection) Connector.open(address);
            TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setAddress(address);
            msg.setPayloadText(payload);
            conn.send(msg);
            sent = true;
        } catch (Throwable t) {
            t.getMessage();
            sent = false;
        } finally {
            try {
                // The connection is closed whether or not sending succeeded.
                if (conn != null) conn.close();
            } catch (IOException ignore) {
                // ignore
            }
        }
    }

    public final boolean isSent() {
        return sent;
    }
}
