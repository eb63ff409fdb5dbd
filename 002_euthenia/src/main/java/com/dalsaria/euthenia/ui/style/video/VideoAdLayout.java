package com.dalsaria.euthenia.ui.style.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalsaria.euthenia.ui.widget.BaseAdLayout;
import com.dalsaria.euthenia.ui.widget.VideoPlayer;

public class VideoAdLayout extends BaseAdLayout {
    private VideoPlayer videoView;
    private ImageView backgroundView;

    public VideoAdLayout(Context context) {
        super(context);
        setupViews(context);
    }

    public VideoAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public VideoAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    public VideoAdLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    public final void setupViews(Context context) {
        if (videoView == null) {
            videoView = new VideoPlayer(context);
            addView(videoView);
            videoView.setTag("ad_video");
        }

        if (backgroundView == null) {
            backgroundView = new ImageView(context);
            backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
            backgroundView.setBackgroundColor(Color.TRANSPARENT);
            addView(backgroundView);
        }

        backgroundView.setLayoutParams(buildLayoutParams(0, 0, -1, -1));
        videoView.setLayoutParams(buildLayoutParams(0, 0, -1, -1));
        videoView.setBackgroundColor(Color.TRANSPARENT);
        super.setupViews(context);
    }

    public ImageView getBackgroundView() {
        return backgroundView;
    }

    public VideoPlayer getVideoView() {
        return videoView;
    }
}
