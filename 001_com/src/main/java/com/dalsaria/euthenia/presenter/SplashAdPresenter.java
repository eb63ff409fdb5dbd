/*
 * Renders splash-style ad widgets on each countdown tick. It shows the remaining time, opens the
 * skip button once the skip delay has passed, toggles the ad tag, and gives or removes focus
 * depending on the ad position.
 */
package com.dalsaria.euthenia.presenter;

import android.view.View;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.model.AdInfo;
import com.dalsaria.euthenia.model.AdShowRecord;
import com.dalsaria.euthenia.ui.ad2.BaseWidget;
import com.dalsaria.euthenia.util.ScreenUtil;

public class SplashAdPresenter<V extends BaseWidget, R extends Request<AdShowRecord>> extends CountdownAdPresenter<V, R> {

    @Override
    public void render(V v, R request) {
        AdInfo info = request.payload.getAdvertisement();
        Integer type = info.getAdPosition();
        // Screen saver and video pause ads get no time display.
        if (type != AdPosition.SCREEN_SAVER.getCode() && type != AdPosition.VIDEO_PAUSE.getCode())
            v.setTime(request.state);

        // Update the availability of the "Skip ad" button
        if ((type == AdPosition.SPLASH.getCode() || type == AdPosition.VIDEO_PRE.getCode()) && info.getSeconds() - info.getSkipTimeOrDefault(0) >= request.state) {
            // Skip is shown only when the widget exactly fills the screen. The skippable flag set
            // here is static on AdInfo, so it is shared rather than kept per ad.
            if (v.getWidth() == ScreenUtil.screenWidth && v.getHeight() == ScreenUtil.screenHeight) {
                AdInfo.setSkippable(true);
                v.setSkipAdVisible(View.VISIBLE);

                v.invalidate();
            } else {
                AdInfo.setSkippable(false);
                v.setSkipAdVisible(View.INVISIBLE);

            }
        }

        // A missing showAd counts as 0; only the value 1 enables hiding the ad tag.
        int isHide = (info.showAd == null ? 0 : info.showAd);
        v.setAdTagHideEnable(isHide == 1);

        // Give the focus to the control view of focusable ad types
        if ((type == AdPosition.SPLASH.getCode() || type == AdPosition.SCREEN_SAVER.getCode() || type == AdPosition.VIDEO_PRE.getCode()) && v.isSkipEnabled()) {
            v.setFocusable(true);
            v.requestFocus();
        } else {
            v.setFocusable(false);
            v.clearFocus();
        }
    }
}
