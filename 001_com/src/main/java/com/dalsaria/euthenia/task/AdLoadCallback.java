/*
 * Callback for a typed ad load. AdLoadTask posts onAdLoaded to the main thread but calls onAdError
 * on whatever thread ran the task.
 */
package com.dalsaria.euthenia.task;

import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;

import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.model.AdShowRecord;

public interface AdLoadCallback<F extends AdShowRecord, M extends Request<F>> {

    /**
     * 广告加载完成有结果回调
     */
    @MainThread
    void onAdLoaded(M ad);

    @AnyThread
    void onAdError(Throwable e);
}
