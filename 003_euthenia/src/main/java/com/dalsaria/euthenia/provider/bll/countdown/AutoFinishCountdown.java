/*
 * Runs a once-per-second countdown on the main-thread handler for a bound ad. bind reads the ad's
 * seconds and, when they are positive, posts countdownTask at once. Each run reposts itself one
 * second later, writes the remaining count into the holder and hands the view to onCountdownTick.
 * When the count reaches zero, the holder is set to 0, the callback gets a finish message and no
 * repost follows. unbind removes any pending run.
 */
package com.dalsaria.euthenia.provider.bll.countdown;

import android.view.View;

import com.dalsaria.euthenia.adrecord.binding.AdViewListener;
import com.dalsaria.euthenia.adrecord.binding.AdViewBinder;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.core.thread.scheduler.MainThreadScheduler;

import java.lang.ref.WeakReference;

public abstract class AutoFinishCountdown<V extends View, R extends AdHolder<AdPlacement>> extends AdTarget<V, R> {

    protected static final String TAG = AutoFinishCountdown.class.getSimpleName();
    protected int originalSeconds;
    protected int remainingSeconds;

    @Override
    public void bind(AdViewBinder<V, R> adTargetListener, R adHolder, WeakReference<V> vWeakReference) {
        super.bind(adTargetListener, adHolder, vWeakReference);
        originalSeconds = adHolder.getEntry().getRequiredAdvertisement().getSecondsOr(0);
        remainingSeconds = originalSeconds;

        // With zero or missing seconds nothing is posted, so neither ticks nor the finish message
        // ever fire.
        if (remainingSeconds > 0) {
            MainThreadScheduler.HANDLER.postDelayed(countdownTask, ZERO_SECOND);
        }
    }

    @Override
    public void unbind() {
        super.unbind();
        MainThreadScheduler.HANDLER.removeCallbacks(countdownTask);
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds > 0) {
                // With 3 seconds, ticks show 3, 2 and 1 at 0s, 1s and 2s, and the run at 3s sends
                // the finish message without reposting.
                MainThreadScheduler.HANDLER.postDelayed(countdownTask, ONE_SECOND);
                tickCountdown(originalSeconds, remainingSeconds);
                remainingSeconds--;
            } else {
                tickCountdown(originalSeconds, remainingSeconds);
            }
        }
    };

    private void tickCountdown(int originalSeconds, int remainingSeconds) {
        if (remainingSeconds > 0) {
            View view = getView();
            // A collected view only skips the drawing, because run still decrements the count.
            if (null != view) {
                try {
                    adHolder.setElapsedSeconds(remainingSeconds);
                    onCountdownTick((V) view, adHolder);
                } catch (Throwable throwable) {
                    // A failing tick is reported through onError, and the countdown continues
                    // because the next run was already posted.
                    AdViewListener callback = listener.getCallback();
                    if (null != callback) {
                        callback.onError(throwable);
                    }
                }
            }
        } else {
            adHolder.setElapsedSeconds(0);
            AdViewListener callback = listener.getCallback();
            if (null != callback) {
                callback.onMessage("Auto finish after " + originalSeconds + " seconds.");
            }
        }
    }
}
