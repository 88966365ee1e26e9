package kd.bos.exception;

/**
 * Stand-in for the Kingdee platform's error code.
 */
public class ErrorCode {

    private final String message;

    public ErrorCode(String code, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
