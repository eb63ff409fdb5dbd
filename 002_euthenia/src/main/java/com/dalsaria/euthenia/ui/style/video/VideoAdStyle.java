/*
 * Binds a video ad to a VideoAdLayout and acts as its MediaPlayer listener. bindAd takes the first
 * content of the required advertisement, shows the cover bitmap, and picks the source: a local
 * cache file keyed by the content's md5 for splash ads, the m3u8 URL otherwise. It then starts
 * playback. The fields set during binding are shared with the player callbacks: onPrepared clears
 * the cover, onError deletes the splash cache and reports, and onCompletion reports and releases.
 * onUnbind detaches the listeners and drops the views.
 */
package com.dalsaria.euthenia.ui.style.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.dalsaria.euthenia.provider.core.video.VideoCache;
import com.dalsaria.euthenia.provider.ad.model.AdContent;
import com.dalsaria.euthenia.provider.ad.model.Advertisement;
import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.adrecord.binding.AdViewBinder;
import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.ui.ad2.AdVideoView;
import com.dalsaria.euthenia.util.Logger;

public class VideoAdStyle extends AdViewBinder
        implements MediaPlayer.OnCompletionListener
        , MediaPlayer.OnErrorListener
        , MediaPlayer.OnPreparedListener {
    /**
     * The fields hold state from the latest bind and are read later by the player callbacks;
     * release sets the two view fields to null.
     */
    private AdVideoView videoView;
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
    protected boolean onBind(View view, AdHolder adModel) throws Throwable {
        return bindAd((VideoAdLayout) view, (VideoAdData) adModel);
    }

    protected boolean bindAd(VideoAdLayout videoLayout, VideoAdData data) throws Throwable {

        // Only the first content is used; an empty list throws here, and the Throwable propagates
        // out of onBind.
        adContent = (AdContent) data.getEntry().getRequiredAdvertisement().getContents().get(0);
        videoView = videoLayout.getVideoView();
        backgroundView = videoLayout.getBackgroundView();
        Bitmap bitmap = data.getBitmap();

        if (null != bitmap) {
            backgroundView.setImageBitmap(bitmap);
        }

        adType = data.getEntry().getRequiredAdvertisement().getAdType();

        if (adType == AdPosition.SPLASH.getCode()) {
            // Splash ads play from the local cache file named by the content's md5 rather than
            // from the network.
            videoView.setVideoPath(VideoCache.getCachePath(adContent.getMd5()));
        } else {
            videoView.setVideoPath(adContent.getM3u8Url());
        }

        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        // Playback is requested here and again in onPrepared once the player is ready.
        videoView.start();


        Bitmap coverBitmap = data.getBitmap();
        Advertisement settings = null;
        // settings is filled only when the bitmap exists and is not recycled, so without a cover
        // the tip visibility below is left untouched.
        if (null != coverBitmap && !coverBitmap.isRecycled()) {
            Integer appIconSwitch = data.getEntry().getAppIconSwitch();
            settings = data.getEntry().getRequiredAdvertisement();
            // The icon is set only for a non-null, non-zero switch; the second argument is true
            // for VIDEO_PAUSE ad types.
            if (null != appIconSwitch && appIconSwitch != 0) {
                videoLayout.setAppIconBitmap(coverBitmap, settings.getAdType() == AdPosition.VIDEO_PAUSE.getCode());
            }
        }

        if (null != settings) {
            videoLayout.setSplashAdTipVisible(settings.isClickableOr(false));
        }

        return true;
    }

    @Override
    public void onUnbind(View adView) throws Throwable {
        release((VideoAdLayout) adView);
    }

    public void release(VideoAdLayout videoLayout) throws Throwable {
        // Releases the player first, then removes the listeners, so callbacks after unbinding see
        // null views.
        videoView.release(true);
        videoView.setOnErrorListener(null);
        videoView.setOnPreparedListener(null);
        videoView.setOnCompletionListener(null);
        videoView = null;
        backgroundView = null;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // callback is inherited from AdViewBinder; a null callback only skips the message, and the
        // player is still released.
        if (null != callback) {
            Logger.info(TAG, "onCompletion video onCompleted....");
            callback.onMessage("video onCompleted.");
        }

        if (videoView != null) {
            videoView.release(true);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // For splash ads, the cached file for this md5 is deleted.
        if (adType == AdPosition.SPLASH.getCode()) {
            VideoCache.deleteCache(adContent.getMd5());
        }

        if (null != callback) {
            callback.onError(new ProviderException("media player error"));
        }

        DalsariaAdManager.getInstance().getDalsariaAdPresenter().reportMediaPlayerError(adContent);

        // Returning false is MediaPlayer's signal that the error was not handled here.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            // A failure while starting or clearing the cover goes to the callback instead of
            // propagating to the player.
            mediaPlayer.start();

            backgroundView.setImageBitmap(null);

        } catch (Throwable e) {
            if (null != callback) {
                callback.onError(e);
            }
        }

    }
}
