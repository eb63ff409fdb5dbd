package com.dalsaria.euthenia.ui.gif;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.dalsaria.euthenia.ui.pool.BaseAdView;
import com.dalsaria.euthenia.ui.pool.gif.GifImageView;
import com.dalsaria.euthenia.util.ScreenUtil;

/**
 * Ad view wrapping a single full-size GIF view that stretches to fill.
 */
public final class GifImageAdView extends BaseAdView {

    private GifImageView gifView;

    public GifImageAdView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public final void init(Context context) {
        gifView = new GifImageView(context);
        gifView.setTag("ad_gif");
        gifView.setScaleType(ImageView.ScaleType.FIT_XY);
        gifView.setBackgroundColor(Color.BLACK);
        // Zero offsets with -1 sizes make the GIF fill the ad view.
        gifView.setLayoutParams(ScreenUtil.createLayoutParams(0, 0, -1, -1));
        addView(gifView);
        // Runs after the child is added, so the base setup sees the GIF view.
        super.init(context);
    }

    public final void setGifImageViewBytes(byte[] bytes) {
        // Null bytes are a no-op so recycling does not restart playback.
        if (gifView != null && bytes != null) {
            gifView.setBytes(bytes);
            // Autoplay is set before start so playback begins at once.
            gifView.autoPlay = true;
            gifView.start();
        }
    }
}
