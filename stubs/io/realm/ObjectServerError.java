// Stands in for Realm Java 4.3's io.realm.ObjectServerError, thrown by the stand-in Object Server.
package io.realm;

public class ObjectServerError extends RuntimeException {

    private final ErrorCode errorCode;
    private final String errorMessage;

    public ObjectServerError(ErrorCode errorCode, String errorMessage) {
        super(errorCode + (errorMessage == null ? "" : ": " + errorMessage));
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** No lower exception is ever wrapped, so the error stands for itself. */
    public Throwable getException() {
        return this;
    }
}
