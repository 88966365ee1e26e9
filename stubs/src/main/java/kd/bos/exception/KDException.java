package kd.bos.exception;

/**
 * Stand-in for the Kingdee platform's business exception: its message is the error code's, a
 * trailing throwable argument its cause.
 */
public class KDException extends RuntimeException {

    public KDException(ErrorCode errorCode, Object... args) {
        super(errorCode.getMessage(), args != null && args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null);
    }
}
