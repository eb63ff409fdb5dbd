package com.dalsaria.euthenia.provider.bll.service.stats;

import com.dalsaria.euthenia.provider.ad.model.PushApp;
import com.dalsaria.euthenia.provider.ad.response.AckResponse;
import com.dalsaria.euthenia.provider.ad.response.MaterialResponse;
import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.provider.core.thread.pool.SafeObserver;
import com.dalsaria.euthenia.provider.net.request.LoggingCallback;
import com.dalsaria.euthenia.provider.net.request.Request;
import com.dalsaria.euthenia.provider.net.request.ResultCallback;
import com.dalsaria.euthenia.provider.network.url.DomainUrls;

/**
 * Fetches the app to push after an exit ad, and reports what became of a pushed app.
 */
public class AdStatsReporter {

    private static final String TAG = AdStatsReporter.class.getSimpleName();

    /**
     * Hands the push app the server offers now to the observer, or the reason there is none.
     */
    public void subscribe(final SafeObserver<PushApp> observer) {
        // Each outcome of the request ends in one observer call, either onNext or onError.
        Request.newRequest(DomainUrls.getMaterialsV3Url(), new MaterialResponse())
                .setListener(new ResultCallback<MaterialResponse>() {
                    @Override
                    public void onSuccess(MaterialResponse response) {
                        // A success code without materials is treated the same as having no push
                        // app.
                        if (response.isSuccess() && null != response.getMaterials()) {
                            observer.onNext(response.getMaterials());
                        } else {
                            observer.onError(new ProviderException("no push app, code = " + response.getCode()));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message, Throwable throwable) {
                        // statusCode and message are not passed on; onError gets the throwable
                        // exactly as delivered.
                        observer.onError(throwable);
                    }
                })
                .execute();
    }

    /**
     * Reports an event of a pushed app, such as 4 when its pop-up was shown.
     */
    public void report(int apid, int type) {
        // Sent by POST. The reply is only logged, so callers get no result back.
        Request.newRequest(DomainUrls.reportMaterialResultUrl(), new AckResponse())
                .addParameter("apid", apid)
                .addParameter("type", type)
                .usePost()
                .setListener(new LoggingCallback(TAG, "push app report"))
                .execute();
    }
}
