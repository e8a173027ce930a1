// Stand-in for JSR-120 javax.wireless.messaging.TextMessage: the member the app calls.
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String data);
}
