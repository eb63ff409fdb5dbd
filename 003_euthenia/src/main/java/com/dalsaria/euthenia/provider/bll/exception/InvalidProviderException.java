/*
 * ProviderException subtype carrying only a message, so its error code stays CODE_UNKNOWN.
 */
package com.dalsaria.euthenia.provider.bll.exception;

public class InvalidProviderException extends ProviderException {

    public InvalidProviderException(String detailMessage) {
        super(detailMessage);
    }
}
