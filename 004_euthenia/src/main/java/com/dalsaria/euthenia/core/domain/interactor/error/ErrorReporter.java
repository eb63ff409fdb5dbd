package com.dalsaria.euthenia.core.domain.interactor.error;

import com.dalsaria.euthenia.provider.ad.response.AckResponse;
import com.dalsaria.euthenia.provider.net.request.LoggingCallback;
import com.dalsaria.euthenia.provider.net.request.Request;
import com.dalsaria.euthenia.provider.network.url.DomainUrls;
import com.dalsaria.euthenia.util.Logger;

/**
 * Reports an error of the SDK (a player, page or validation error, or a real-time ad statistic)
 * with its type code to the activity-info URL.
 */
public class ErrorReporter {

    private static final String TAG = ErrorReporter.class.getSimpleName();

    /**
     * Each constant's code is what goes out as "errortype"; report takes a plain int, so callers
     * pass code() and any int is sent unchecked.
     */
    public enum ErrorType {
        MEDIAPLAYERERROR(1), OPENHTMLERROR(2), VALIDATEERROR(3), REALTIMEAD(4);

        private final int code;

        ErrorType(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }
    }

    /**
     * The content is logged at warn level before sending. The request's outcome is only logged,
     * and nothing here retries a failed report.
     */
    public void report(int type, String content) {
        Logger.warn(TAG, "error " + type + ": " + content);
        Request.newRequest(DomainUrls.postActivityInfoUrl(), new AckResponse())
                .addParameter("errortype", type)
                .addParameter("content", content)
                .usePost()
                .setListener(new LoggingCallback(TAG, "error"))
                .execute();
    }
}
