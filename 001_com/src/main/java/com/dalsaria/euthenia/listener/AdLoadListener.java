/*
 * Callback contract for one ad load: onLoaded delivers the record, which may be null, and onError
 * delivers the failure. Both are annotated for the main thread.
 */
package com.dalsaria.euthenia.listener;

import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.model.AdShowRecord;

public interface AdLoadListener {

    /** 广告加载完成有结果回调 */
    @MainThread
    void onLoaded(@Nullable AdShowRecord ad);

    @MainThread
    void onError(Throwable e);
}
