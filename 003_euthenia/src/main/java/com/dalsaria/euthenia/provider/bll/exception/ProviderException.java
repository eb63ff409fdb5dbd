/*
 * Unchecked exception that can carry a numeric error code. Only the three-argument constructor
 * sets that code; the other two leave CODE_UNKNOWN (-1).
 */
package com.dalsaria.euthenia.provider.bll.exception;

public class ProviderException extends RuntimeException {
    public static final int CODE_UNKNOWN = -1;

    private int errorCode = CODE_UNKNOWN;

    public ProviderException(int code, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = code;
    }

    public ProviderException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProviderException(String detailMessage) {
        super(detailMessage);
    }


    public int getErrorCode() {
        return errorCode;
    }
}
