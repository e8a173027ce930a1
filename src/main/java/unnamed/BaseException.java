package unnamed;

/**
 * Unchecked base of the app's own exceptions.
 */
public class BaseException extends RuntimeException {
  public BaseException(String msg) {
      super(msg);
  }
}
