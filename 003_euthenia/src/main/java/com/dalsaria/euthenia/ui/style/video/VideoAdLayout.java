/*
 * Ad widget with two full-size children: the video view and an image view. The image view is added
 * after the video view, so it draws on top and shows the cover until playback starts.
 */
package com.dalsaria.euthenia.ui.style.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalsaria.euthenia.ui.ad2.AdVideoView;
import com.dalsaria.euthenia.ui.ad2.BaseWidget;

public class VideoAdLayout extends BaseWidget {

    private AdVideoView videoView;
    private ImageView backgroundView;

    public VideoAdLayout(Context context) {
        super(context);
        init(context);
    }


    public VideoAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public VideoAdLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    public VideoAdLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Runs from every constructor. Because of the null checks, a repeated call reuses the existing
     * children instead of adding more, while the layout params and the transparent video
     * background are reapplied each time.
     */
    public final void init(Context context) {
        if (videoView == null) {
            videoView = new AdVideoView(context);
            this.addView(videoView);
            videoView.setTag("ad_video");

        }
        if (backgroundView == null) {
            backgroundView = new ImageView(context);
            backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
            backgroundView.setBackgroundColor(Color.TRANSPARENT);
            this.addView(backgroundView);
        }
        // Both children get the same params, so the cover lies exactly over the video area.
        backgroundView.setLayoutParams(createLayoutParams(0, 0, -1, -1));
        videoView.setLayoutParams(createLayoutParams(0, 0, -1, -1));
        videoView.setBackgroundColor(Color.TRANSPARENT);
        // BaseWidget's own setup runs last, after both children are in place.
        super.initView(context);
    }

    public ImageView getBackgroundView() {
        return backgroundView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    public AdVideoView getVideoView() {
        return videoView;
    }



}
