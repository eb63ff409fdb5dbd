package com.dalsaria.euthenia.provider.bll.interactor.report;

import com.dalsaria.euthenia.net.queue.ReportUploader;
import com.dalsaria.euthenia.provider.ad.model.TransmitRequest;
import com.dalsaria.euthenia.provider.ad.response.AckResponse;
import com.dalsaria.euthenia.provider.net.request.LoggingCallback;
import com.dalsaria.euthenia.provider.net.request.Request;
import com.dalsaria.euthenia.provider.network.url.DomainUrls;

import java.util.Collections;

/**
 * Sends one click result (the same upload as the display batches, which deletes the row once the
 * server took it) and the app-jump event of an ad.
 */
public class ResultStore {

    private static final String TAG = ResultStore.class.getSimpleName();

    /**
     * One uploader per store. A single click result takes the batch upload path, wrapped as a list
     * of one.
     */
    private final ReportUploader uploader = new ReportUploader();

    public void handleResult(TransmitRequest transmitRequest) {
        uploader.uploadPlacements(Collections.singletonList(transmitRequest));
    }

    /**
     * The response only reaches a LoggingCallback, and nothing is returned to the caller, so the
     * outcome is not seen here.
     */
    public void handleEvent(long adId, String uuid, int isTriggered) {
        Request.newRequest(DomainUrls.doAppJumpUrl(), new AckResponse())
                .addParameter("adid", adId)
                .addParameter("uuid", uuid)
                .addParameter("istriggered", isTriggered)
                .usePost()
                .setListener(new LoggingCallback(TAG, "app event"))
                .execute();
    }
}
