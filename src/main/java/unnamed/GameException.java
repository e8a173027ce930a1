package unnamed;

/**
 * A record store operation failed; the message is the RMS error.
 */
public final class GameException extends AppException {
  public GameException(String msg) {
      super(msg);
  }
}
