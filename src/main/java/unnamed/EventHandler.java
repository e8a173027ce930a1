/*
 * Callback contract for delivering a numbered event with an arbitrary cookie object.
 */
package unnamed;

public interface EventHandler {
  void onEvent(int eventId, Object cookie);
}
