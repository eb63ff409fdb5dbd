package com.dalsaria.euthenia.ui.style.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.dalsaria.euthenia.core.data.cache.AdVideoCache;
import com.dalsaria.euthenia.core.data.entity.ad.AdContent;
import com.dalsaria.euthenia.core.data.entity.ad.AdSettings;
import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.adrecord.binding.AdViewBinder;
import com.dalsaria.euthenia.core.display.error.AdBindException;
import com.dalsaria.euthenia.core.display.model.AdModel;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.ui.widget.VideoPlayer;
import com.dalsaria.euthenia.util.Logger;

public class VideoAdStyle extends AdViewBinder
        implements MediaPlayer.OnCompletionListener
        , MediaPlayer.OnErrorListener
        , MediaPlayer.OnPreparedListener {
    private VideoPlayer videoView;
    private ImageView backgroundView;
    private AdContent adContent;
    private int adType;

    @Nullable
    @Override
    public View createView(@NonNull Context context) {
        return createLayout(context);
    }

    @Nullable
    public VideoAdLayout createLayout(@NonNull Context context) {
        return new VideoAdLayout(context);
    }

    @Override
    protected boolean checkBindable(View view, AdModel adModel) throws Throwable {
        return bindAd((VideoAdLayout) view, (VideoAdData) adModel);
    }

    protected boolean bindAd(VideoAdLayout videoLayout, VideoAdData data) throws Throwable {

        adContent = (AdContent) data.getInfo().getSettings().getContents().get(0);
        videoView = videoLayout.getVideoView();
        backgroundView = videoLayout.getBackgroundView();
        Bitmap bitmap = data.getBitmap();

        if (null != bitmap) {
            backgroundView.setImageBitmap(bitmap);
        }

        adType = data.getInfo().getSettings().getAdType();

        if (adType == AdPosition.SPLASH.getCode()) {
            videoView.setVideoPath(AdVideoCache.getCachePath(adContent.getSourceUrl()));
        } else {
            videoView.setVideoPath(adContent.getVideoUrl());
        }

        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.start();


        Bitmap coverBitmap = data.getCoverBitmap();
        AdSettings settings = null;
        if (null != coverBitmap && !coverBitmap.isRecycled()) {
            Integer id = data.getInfo().getId();
            settings = data.getInfo().getSettings();
            if (null != id && id != 0) {
                videoLayout.setCoverBitmap(coverBitmap, settings.getAdType() == AdPosition.VIDEO_PAUSE.getCode());
            }
        }

        if (null != settings) {
            videoLayout.setSplashAdTipVisible(settings.isSplashTipVisible(false));
        }

        return true;
    }

    @Override
    public void onRelease(View adView) throws Throwable {
        release((VideoAdLayout) adView);
    }

    public void release(VideoAdLayout videoLayout) throws Throwable {
        videoView.setCompleted(true);
        videoView.setOnErrorListener(null);
        videoView.setOnPreparedListener(null);
        videoView.setOnCompletionListener(null);
        videoView = null;
        backgroundView = null;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (null != callback) {
            Logger.info(TAG, "onCompletion video onCompleted....");
            callback.onUrlAction("video onCompleted.");
        }

        if (videoView != null) {
            videoView.setCompleted(true);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        if (adType == AdPosition.SPLASH.getCode()) {
            AdVideoCache.deleteCache(adContent.getSourceUrl());
        }

        if (null != callback) {
            callback.onError(new AdBindException("media player error"));
        }

        DalsariaAdManager.getInstance().getDalsariaAdPresenter().dismissAd(adContent);

        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            mediaPlayer.start();

            backgroundView.setImageBitmap(null);

        } catch (Throwable e) {
            if (null != callback) {
                callback.onError(e);
            }
        }

    }
}
