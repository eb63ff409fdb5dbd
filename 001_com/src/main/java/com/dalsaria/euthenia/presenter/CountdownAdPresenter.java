/*
 * Runs a per-second countdown on the main-thread handler for a bound ad. bind reads the ad's
 * seconds and posts a repeating task. Each tick stores the remaining seconds in the request's
 * state and calls render, and the final tick reports the end to the controller's display listener.
 * unbind has to be called to stop the task, because ticks use the request and controller that
 * unbind clears.
 */
package com.dalsaria.euthenia.presenter;

import android.view.View;

import com.dalsaria.euthenia.sdk.ad.common.display.AdDisplayController;
import com.dalsaria.euthenia.sdk.ad.common.display.AdDisplayListener;
import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.model.AdShowRecord;
import com.dalsaria.euthenia.b.b.a.executor.MainThreadDispatcher;

import java.lang.ref.WeakReference;

public abstract class CountdownAdPresenter<V extends View, R extends Request<AdShowRecord>> extends AdViewPresenter<V, R> {
    private static final String TAG = CountdownAdPresenter.class.getSimpleName();

    protected int currentSeconds;
    protected int remainingSeconds;

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds > 0) {
                // Rescheduling before the tick keeps the one-second cadence even when rendering is
                // slow. With 3 seconds, ticks run with 3, 2 and 1, and a fourth run at 0 reports
                // the finish.
                MainThreadDispatcher.handler.postDelayed(this, 1000L);

                onCountdownTick(currentSeconds, remainingSeconds);
                remainingSeconds--;
            } else {
                // Countdown finished, report the final tick
                onCountdownTick(currentSeconds, remainingSeconds);
            }
        }
    };

    @Override
    public final void bind(AdDisplayController<V, R> adListener, R request, WeakReference<V> viewReference) {
        super.bind(adListener, request, viewReference);
        // Prepare for countdown task of the ad
        int time = request.payload.getAdvertisement().getSeconds();
        remainingSeconds = time;
        // currentSeconds stays at the total for every tick; only remainingSeconds counts down.
        currentSeconds = time;

        // With zero or negative seconds no task is posted, so neither render nor onDisplayFinished
        // is reached through this class.
        if (time > 0) MainThreadDispatcher.handler.postDelayed(countdownTask, 0L);
    }

    @Override
    public final void unbind() {
        super.unbind();
        MainThreadDispatcher.handler.removeCallbacks(countdownTask);
    }

    public final void onCountdownTick(int total, int remaining) {
        if (remaining > 0) {
            V v = getView();        // Only render the screen when the view of the ad has not been released
            if (null != v) {
                try {
                    ad.state = remaining;
                    render(v, ad);
                } catch (Throwable e) {
                    AdDisplayListener displayListener = listener.getDisplayListener();
                    if (displayListener != null) displayListener.onDisplayError(e);
                }
            }
        } else {
            // Reached on the last run; state 0 marks the ad as finished before the listener is
            // told.
            ad.state = 0;
            AdDisplayListener displayListener = listener.getDisplayListener();
            if (displayListener != null) {
                displayListener.onDisplayFinished();
            }
        }
    }
}
