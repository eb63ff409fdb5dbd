package com.dalsaria.euthenia.presenter;

import android.view.View;

import com.dalsaria.euthenia.sdk.ad.common.AdType;
import com.dalsaria.euthenia.sdk.ad.model.AdRequest;
import com.dalsaria.euthenia.sdk.base.data.entity.AdInfo;
import com.dalsaria.euthenia.sdk.base.data.entity.AdShowRecord;
import com.dalsaria.euthenia.ui.widget.AdControlView;
import com.dalsaria.euthenia.util.ScreenUtil;

public class SplashAdPresenter<V extends AdControlView, R extends AdRequest<AdShowRecord>> extends CountdownAdPresenter<V, R> {

    @Override
    public void render(V v, R request) {
        AdInfo info = request.payload.info;
        Integer type = info.getType();
        // Screen saver and video pause ads show no countdown time.
        if (type != AdType.SCREEN_SAVER.code && type != AdType.VIDEO_PAUSE.code)
            v.setTime(request.state);

        // Update the availability of the "Skip ad" button
        if ((type == AdType.SPLASH.code || type == AdType.VIDEO_PRE.code) && info.getDuration() - info.getSkipDelay(0) >= request.state) {
            // Skip is enabled only when the view fills the whole screen. The skippable flag is
            // static, so it is shared across ads.
            if (v.getWidth() == ScreenUtil.screenWidth && v.getHeight() == ScreenUtil.screenHeight) {
                AdInfo.setSkippable(true);
                v.setSkipAdVisible(View.VISIBLE);

                v.invalidate();
            } else {
                AdInfo.setSkippable(false);
                v.setSkipAdVisible(View.INVISIBLE);

            }
        }

        // A null hiddenAdText means the ad text is shown. Only the value 1 hides it.
        int isHide = (info.hiddenAdText == null ? 0 : info.hiddenAdText);
        v.setHiddenAdText(isHide == 1);

        // Give the focus to the control view of focusable ad types
        if ((type == AdType.SPLASH.code || type == AdType.SCREEN_SAVER.code || type == AdType.VIDEO_PRE.code) && v.isFocusRequired()) {
            v.setFocusable(true);
            v.requestFocus();
        } else {
            v.setFocusable(false);
            v.clearFocus();
        }
    }
}
