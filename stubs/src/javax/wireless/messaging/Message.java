// Stand-in for JSR-120 javax.wireless.messaging.Message: the member the app calls.
package javax.wireless.messaging;

public interface Message {
    void setAddress(String addr);
}
