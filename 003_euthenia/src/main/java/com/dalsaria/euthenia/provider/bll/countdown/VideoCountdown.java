/*
 * Counts down a video ad by the player's reported position instead of by wall clock. bind finds
 * the child tagged "ad_video", reads the ad's seconds and, when they are positive, starts
 * countdownTask on the main-thread handler. Each run reposts itself after one second and calls
 * onTick, which stores the planned length minus the played seconds in the holder and draws via
 * onCountdownTick. When the count is zero, each later tick sends the finish message. A tick
 * counter stops the loop at about 1.5 times the planned length by setting remainingSeconds to -1.
 * unbind removes any pending run.
 */
package com.dalsaria.euthenia.provider.bll.countdown;

import android.view.View;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.adrecord.binding.AdViewListener;
import com.dalsaria.euthenia.adrecord.binding.AdViewBinder;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.ad.model.Advertisement;
import com.dalsaria.euthenia.provider.core.thread.scheduler.MainThreadScheduler;
import com.dalsaria.euthenia.ui.ad2.AdVideoView;
import com.dalsaria.euthenia.ui.ad2.BaseWidget;
import com.dalsaria.euthenia.util.Logger;

import java.lang.ref.WeakReference;

public class VideoCountdown<V extends BaseWidget, R extends AdHolder<AdPlacement>> extends AdTarget<V, R> {

    private static final String TAG = VideoCountdown.class.getSimpleName();
    private int originalSeconds;
    protected int remainingSeconds;
    private AdVideoView adVideoView;
    /**
     * Counts onTick calls and is used only for the 1.5x limit.
     */
    private int elapsedTicks;
    private int playedSeconds;

    @Override
    public void unbind() {
        super.unbind();
        MainThreadScheduler.HANDLER.removeCallbacks(countdownTask);
    }

    @Override
    public void bind(AdViewBinder<V, R> adTargetListener, R adHolder, WeakReference<V> viewRef) {
        super.bind(adTargetListener, adHolder, viewRef);
        // The view must still be alive at bind, because viewRef.get() is dereferenced directly. A
        // missing tagged child leaves adVideoView null.
        adVideoView = (AdVideoView) viewRef.get().findViewWithTag("ad_video");
        originalSeconds = adHolder.getEntry().getRequiredAdvertisement().getSecondsOr(0);
        remainingSeconds = originalSeconds;
        if (remainingSeconds > 0) {
            MainThreadScheduler.HANDLER.postDelayed(countdownTask, 0);
        }

    }

    @Override
    public void onCountdownTick(V view, R holder) throws Throwable {
        Advertisement ad = holder.getEntry().getAdvertisement();
        Integer position = ad.getAdPosition();
        //判断是否为屏保或暂停页， 如果是不显示倒计时
        if (holder.getElapsedSeconds() > 0 && position != AdPosition.SCREEN_SAVER.getId() && position != AdPosition.VIDEO_PAUSE.getId()) {
            view.setTime(holder.getElapsedSeconds());
        }
        view.setAdTagHideEnable(ad.getShowAd() == 1);

        if (position == AdPosition.VIDEO_PRE.getId()) {
            int seconds = ad.getSecondsOr(0);
            // For pre-roll a null skip time leaves the skip control untouched. Splash below
            // defaults skipTime to 0, so its control updates on every tick.
            Integer skipTime = ad.getSkipTime();
            if (null != skipTime && seconds - skipTime >= holder.getElapsedSeconds()) {
                if (view.isSkipEnabled()) {
                    listener.setExitOnBack(true);
                    view.setSkipAdVisible(View.VISIBLE);
                    view.invalidate();
                } else {
                    listener.setExitOnBack(false);
                    view.setSkipAdVisible(View.INVISIBLE);
                }
            }
            view.setisSplashAdVisible(false);
        } else if (position == AdPosition.SPLASH.getId()) {
            int seconds = ad.getSecondsOr(0);
            int skipTime = ad.getSkipTimeOr(0);
            if (seconds - skipTime >= holder.getElapsedSeconds()) {
                if (view.isSkipEnabled()) {
                    listener.setExitOnBack(true);
                    view.setSplashSkipAdVisible(View.VISIBLE);
                    view.invalidate();
                } else {
                    listener.setExitOnBack(false);
                    view.setSplashSkipAdVisible(View.INVISIBLE);
                }
            }
            view.setisSplashAdVisible(true);
            view.setAdTagHideEnable(true);
        }

        if ((position == AdPosition.SPLASH.getId() || position == AdPosition.SCREEN_SAVER.getId() || position == AdPosition.VIDEO_PRE.getId()) && view.isSkipEnabled()) {
            view.setFocusable(true);
            view.requestFocus();
        } else {
            view.setFocusable(false);
            view.clearFocus();
        }
    }

    private void onTick() {
        AdViewListener callback = listener.getCallback();
        //计时超过原时长的 1.5 倍时强制结束
        if (elapsedTicks++ > originalSeconds * 1.5) {
            if (null != callback) {
                callback.onMessage("video play time over 50% of originSecond after " + elapsedTicks);
            }
            // The run already posted before this tick sees -1, returns without reposting and so
            // ends the loop.
            remainingSeconds = -1;
            return;
        }

        if (remainingSeconds > 0) {
            V view = getView();
            if (null != view) {
                try {
                    //剩余时长按视频实际播放进度计算
                    if (adVideoView != null) {
                        // The position is divided by 1000 and rounded, so 4600 gives 5 played
                        // seconds.
                        playedSeconds = Math.round(adVideoView.getCurrentPosition() / 1000F);
                    }
                    // When no player view was found, playedSeconds stays 0, so remaining never
                    // drops and only the 1.5x limit ends the loop. A player past the planned
                    // length gives 0, so the next tick still sends the finish message.
                    remainingSeconds = Math.max(0, originalSeconds - playedSeconds);
                    adHolder.setElapsedSeconds(remainingSeconds);
                    onCountdownTick(view, adHolder);
                } catch (Throwable throwable) {
                    if (null != callback) {
                        callback.onError(throwable);
                    }
                }

            }
        } else {
            // Once the count is 0, every later run repeats this message until unbind or the 1.5x
            // limit.
            adHolder.setElapsedSeconds(0);
            if (null != callback) {
                Logger.log(TAG, "onTargetCountDownTrigger second <0  and null !=onAdTargetListener 222222");
                callback.onMessage("Auto finish after " + originalSeconds + " seconds.");
            }
        }
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds < 0) {
                return;
            }
            if (remainingSeconds >= 0) {
                // The repost happens before onTick, so a tick that sets -1 still leaves exactly
                // one pending run, and that run returns at the check above.
                MainThreadScheduler.HANDLER.postDelayed(countdownTask, ONE_SECOND);
            }
            onTick();
        }
    };
}
