/*
 * Wraps a single GifAdView that fills the widget, stretched with FIT_XY over a black background
 * and tagged "ad_gif". The factory feeds it bytes through setGifImageViewBytes.
 */
package com.dalsaria.euthenia.ui.gif;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.dalsaria.euthenia.ui.ad2.BaseWidget;
import com.dalsaria.euthenia.ui.widget.gif.GifAdView;
import com.dalsaria.euthenia.util.ScreenUtil;

public final class GifImageAdView extends BaseWidget {

    private GifAdView gifView;

    public GifImageAdView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public final void initView(Context context) {
        gifView = new GifAdView(context);
        gifView.setTag("ad_gif");
        gifView.setScaleType(ImageView.ScaleType.FIT_XY);
        gifView.setBackgroundColor(Color.BLACK);
        gifView.setLayoutParams(ScreenUtil.createLayoutParams(0, 0, -1, -1));
        addView(gifView);
        // Base setup runs after the GIF view is added, so any views the base class adds here are
        // layered above it.
        super.initView(context);
    }

    public final void setGifImageViewBytes(byte[] bytes) {
        // Null bytes, as recycling passes, clear the view and stop playback.
        if (gifView != null) {
            gifView.setBytes(bytes);
            // Playback is started again on every call, whether the bytes are new or the same.
            gifView.startAnimation();
        }
    }
}
