package unnamed;

/**
 * A failure of the data store; GameException narrows it.
 */
public class AppException extends BaseException {
  public AppException(String msg) {
      super(msg);
  }
}
