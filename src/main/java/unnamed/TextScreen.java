/*
 * Exception type carrying only a message, passed to BaseException.
 */
package unnamed;

public final class TextScreen extends BaseException {
  public TextScreen(String msg) {
      super(msg);
  }
}
