/*
 * Full-size container for a GIF ad. Each constructor builds one GifAdView child that fills the
 * widget, and the rest of the setup comes from BaseWidget.initView. Binders push bytes through
 * setGifImageViewBytes and reach the child through getmGifImageView.
 */
package com.dalsaria.euthenia.ui.style.gif;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalsaria.euthenia.ui.ad2.BaseWidget;
import com.dalsaria.euthenia.ui.widget.gif.GifAdView;

/**
 * View that shows a GIF ad.
 */

public class GifImageAdView extends BaseWidget {

    private GifAdView gifImageView;

    public GifImageAdView(Context context) {
        super(context);
        initView(context);
    }

    public GifImageAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GifImageAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public GifImageAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Final because every constructor calls it. The child is added before super.initView, so any
     * views added later are drawn above it.
     */
    @Override
    public final void initView(Context context) {

        gifImageView = new GifAdView(context);
        gifImageView.setTag("ad_gif");
        // FIT_XY stretches each frame to the full bounds without keeping the aspect ratio; the
        // black background shows until a frame is drawn.
        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        gifImageView.setBackgroundColor(Color.BLACK);
        gifImageView.setLayoutParams(createLayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(gifImageView);

        super.initView(context);
    }

    /**
     * A null view is ignored. Otherwise the new bytes replace the old ones and the animation
     * restarts; null bytes, as recycling passes, clear the view and stop playback.
     */
    public void setGifImageViewBytes(byte[] bytes) {
        if (null != gifImageView) {
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }
    }

    public GifAdView getmGifImageView() {
        return gifImageView;
    }
}
