package com.dalsaria.euthenia.core.domain.interactor.info;

import com.dalsaria.euthenia.b.b.a.pool.ResultCallback;
import com.dalsaria.euthenia.provider.ad.response.SwitchResponse;
import com.dalsaria.euthenia.provider.database.SdkPrefs;
import com.dalsaria.euthenia.provider.net.request.Request;
import com.dalsaria.euthenia.provider.network.url.DomainUrls;

/**
 * Asks the server whether the SDK may run (the SDK switch) and tells the callback true or false.
 * The answer is kept in SdkPrefs until the time the server gives for the next check.
 */
public class AdInfoRequester {

    /**
     * The callback always gets SdkPrefs.isSdkSwitchOff(), whether it comes from the stored answer
     * or a fresh one, or an error. It is never given the raw status.
     */
    public void request(String channel, String appKey, final ResultCallback callback) {
        // No request is made until the stored answer's next-check time has passed.
        if (!SdkPrefs.isSdkSwitchExpired()) {
            callback.deliverResult(SdkPrefs.isSdkSwitchOff());
            return;
        }
        Request.newRequest(DomainUrls.sdkSwitchUrl(), new SwitchResponse())
                .addParameter("channel", channel)
                .addParameter("appkey", appKey)
                .setListener(new com.dalsaria.euthenia.provider.net.request.ResultCallback<SwitchResponse>() {
                    @Override
                    public void onSuccess(SwitchResponse response) {
                        // Saved before delivering, so the callback and later calls read the same
                        // stored value.
                        SdkPrefs.saveSdkSwitch(response.getNextTime(), response.getStatus());
                        callback.deliverResult(SdkPrefs.isSdkSwitchOff());
                    }

                    @Override
                    public void onFailure(int statusCode, String message, Throwable throwable) {
                        // A failed check leaves the stored value as it was, and the callback gets
                        // the error, not the stale value.
                        callback.deliverError(throwable);
                    }
                })
                .execute();
    }
}
