// Stand-in: the platform's business exception.
package kd.bos.exception;

public class KDBizException extends KDException {
    public KDBizException(String message) {
        super(message, null);
    }

    /**
     * Here the args are ignored and the error code's message is used unformatted, unlike the
     * platform, which formats the args into it.
     */
    public KDBizException(ErrorCode errorCode, Object... args) {
        super(errorCode.getMessage(), errorCode);
    }
}
