/*
 * Draws one countdown tick on a BaseWidget according to the ad's position. Screen saver, video
 * pause and video float never show the time; the screen saver instead fades its text, icon and
 * image. Pre-roll and splash reveal their skip control once the skip time has passed and set
 * exit-on-back to match. The view takes focus only for splash, screen saver or pre-roll when
 * skipping is enabled.
 */
package com.dalsaria.euthenia.provider.bll.countdown;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.ad.model.Advertisement;
import com.dalsaria.euthenia.ui.style.image.ImageAdView;
import com.dalsaria.euthenia.ui.ad2.BaseWidget;

public class PositionCountdown<V extends BaseWidget, R extends AdHolder<AdPlacement>> extends AutoFinishCountdown<V, R> {

    @Override
    public void onCountdownTick(V view, R holder) throws Throwable {
        Advertisement ad = holder.getEntry().getAdvertisement();
        Integer position = ad.getAdPosition();
        //判断是否为屏保、暂停页或浮窗， 如果是不显示倒计时
        if (position == AdPosition.SCREEN_SAVER.getId() || position == AdPosition.VIDEO_PAUSE.getId() || position == AdPosition.VIDEO_FLOAT.getId()) {
            if (position == AdPosition.SCREEN_SAVER.getId()) {
                // elapsedSeconds holds seconds left, so the fade-out starts with one second to go.
                // The fade-in runs on the first tick, where the count equals the ad's full length.
                if (holder.getElapsedSeconds() == 1) {
                    setAdAlpha(view, 0.0f);
                } else if (holder.getElapsedSeconds() == ad.getSeconds()) {
                    setAdAlpha(view, 1.0f);
                }
            }
        } else {
            view.setTime(holder.getElapsedSeconds());
        }
        // showAd of 1 lets the ad tag be hidden; splash later forces this to true.
        view.setAdTagHideEnable(ad.getShowAd() == 1);
        if (position == AdPosition.VIDEO_PRE.getId()) {
            int seconds = ad.getSecondsOr(0);
            int skipTime = ad.getSkipTimeOr(0);
            // The skip control shows once the remaining count is at or below seconds minus
            // skipTime. With 15 seconds and skipTime 5, that is from the tick showing 10 onward.
            if (seconds - skipTime >= holder.getElapsedSeconds()) {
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

    //设置广告图标，文字等 view的透明度
    private void setAdAlpha(V view, float alpha) {
        TextView adTextTv = view.getAdTextTv();
        if (null != adTextTv) {
            // Each fade lasts one second and starts without an explicit start call.
            adTextTv.animate().alpha(alpha).setDuration(1000L);
        }
        ImageView appIconView = view.getAppIconView();
        if (null != appIconView) {
            appIconView.animate().alpha(alpha).setDuration(1000L);
        }
        ((ImageAdView)view).getAdImageView().animate().alpha(alpha).setDuration(1000L);
    }
}
