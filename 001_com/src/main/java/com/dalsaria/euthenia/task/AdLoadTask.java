/*
 * Runnable that validates a loaded ad record, converts it into a typed request through createAd
 * and delivers it to the listener. Callers set ad and listener before running it; a null ad makes
 * run return without any callback. Success is posted to the main-thread handler. Validation and
 * conversion errors reach onAdError directly on the running thread.
 */
package com.dalsaria.euthenia.task;

import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.b.a.e.filter.Predicate;
import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.model.AdContent;
import com.dalsaria.euthenia.model.AdShowRecord;
import com.dalsaria.euthenia.b.b.a.executor.Dispatcher;
import com.dalsaria.euthenia.b.b.a.executor.MainThreadDispatcher;

public abstract class AdLoadTask<T extends Request<AdShowRecord>> implements Runnable {
    private static final String TAG = AdLoadTask.class.getSimpleName();

    public Dispatcher dispatcher;
    public AdLoadCallback<AdShowRecord, ? super T> listener;

    public AdShowRecord ad;

    @Nullable
    private Predicate<AdShowRecord> validator;

    @Nullable
    private Predicate<AdContent> contentValidator;

    public AdLoadTask(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        if (ad == null)
            return;
        try {
            if (validator != null && !validator.matches())
                throw new ProviderException("Advertisement validate failed");

            if (contentValidator != null) {
                // The content validator is checked once per content entry of the advertisement; an
                // empty contents list skips it.
                for (Object content : ad.getAdvertisement().contents) {
                    if (!contentValidator.matches())
                        throw new ProviderException("Advertisement content validate failed");
                }
            }

            // Conversion happens on the running thread; only delivery moves to the main thread.
            final T request = createAd(ad);

            // Return the result on the UI thread
            if (listener != null) {
                MainThreadDispatcher.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdLoaded(request);
                    }
                });
            }
        } catch (Throwable e) {
            // Errors are not posted, so onAdError runs on the task's own thread.
            if (listener != null) listener.onAdError(e);
        }
    }

    public abstract T createAd(AdShowRecord ad);

    public abstract void onAdReady(T request);

    /**
     * Frees what the model holds once its ad is over; the converters do it in onAdReady.
     */
    public void release(T request) {
        onAdReady(request);
    }
}
