package com.dalsaria.euthenia.provider.net.request;

import com.dalsaria.euthenia.provider.ad.response.AckResponse;
import com.dalsaria.euthenia.util.Logger;

/**
 * For reports sent once and not retried: success needs nothing, a failure is only logged.
 */
public class LoggingCallback implements ResultCallback<AckResponse> {

    private final String tag;
    private final String what;

    public LoggingCallback(String tag, String what) {
        this.tag = tag;
        this.what = what;
    }

    @Override
    public void onSuccess(AckResponse response) {
    }

    @Override
    public void onFailure(int statusCode, String message, Throwable throwable) {
        // message may be null and is then logged as the text "null". statusCode and throwable are
        // not used.
        Logger.warn(tag, what + " not sent: " + message);
    }
}
