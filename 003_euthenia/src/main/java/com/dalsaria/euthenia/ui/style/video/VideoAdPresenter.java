/*
 * Binds a VideoAdData to a VideoAdLayout and runs its playback. bindAd plays the cached video file
 * if there is one. Otherwise it starts a preload with this presenter as the callback, and apply
 * plays the file only if it arrived within five seconds of the miss. MediaPlayer events drive the
 * rest: prepared starts playback and clears the cover, completion notifies the listener and
 * dismisses the layout, and an error retries once by streaming before it is reported. onBind and
 * onUnbind route to bindAd and release.
 */
package com.dalsaria.euthenia.ui.style.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.ad.model.AdContent;
import com.dalsaria.euthenia.provider.ad.model.Advertisement;
import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.adrecord.binding.AdViewListener;
import com.dalsaria.euthenia.adrecord.binding.AdViewBinder;
import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.provider.core.thread.scheduler.Schedulers;
import com.dalsaria.euthenia.provider.core.video.VideoCache;
import com.dalsaria.euthenia.ui.ad2.AdVideoView;
import com.dalsaria.euthenia.util.Logger;
import com.dalsaria.euthenia.util.function.Function;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class VideoAdPresenter extends AdViewBinder
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, Function<String, String> {

    public static final String TAG = VideoAdPresenter.class.getSimpleName();
    private AdVideoView videoView;//自定义的播放控件
    private ImageView backgroundView;
    private VideoAdData adData;
    private AdContent videoAd;
    /**
     * Never reset, so each presenter instance retries at most one playback error.
     */
    private boolean errorRetried;
    private int adPosition;

    /**
     * Time of the last cache miss in playVideo; it stays 0 if no miss occurred, which makes apply
     * reject any download.
     */
    private long startTime;
    protected VideoAdLayout adLayout;

    @Nullable
    @Override
    public View createView(@NonNull Context context) {
        return createLayout(context);
    }

    @Nullable
    public VideoAdLayout createLayout(@NonNull Context context) {
        VideoAdLayout adLayout = new VideoAdLayout(context);
        return adLayout;
    }


    /**
     * 绑定广告信息
     */
    protected boolean bindAd(VideoAdLayout adLayout, VideoAdData adData) throws Throwable {
        this.adLayout = adLayout;
        this.adData = adData;
        boolean ready = true;

        //视频广告处理
        videoAd = adData.getEntry().getRequiredAdvertisement().getContents().get(0);
        videoView = adLayout.getVideoView();
        adPosition = adData.getEntry().getRequiredAdvertisement().getAdPosition();
        videoAd.setAdId(adData.getEntry().getAdId());
        // Splash videos are cached under the content's MD5, all others under the stream URL. A
        // miss makes this return false and leaves playback to apply once the preload finishes.
        if (adPosition == AdPosition.SPLASH.getId()) {
            if (!playVideo(VideoCache.getCachePath(videoAd.getMd5()))) {
                ready = false;
                //没有缓存
                VideoCache.preloadWithCallback(true, videoAd, this);
            }
        } else {
            if (!playVideo(VideoCache.getCachePath(videoAd.getM3u8Url()))) {
                ready = false;
                //没有缓存
                VideoCache.preloadWithCallback(true, videoAd, this);
            }
        }

        //填充3图做背景
        backgroundView = adLayout.getBackgroundView();
        Bitmap midBitmap;
        // The cover fills the background view, hiding the video until onPrepared clears it.
        if (null != (midBitmap = adData.getCoverBitmap())) {
            backgroundView.setImageBitmap(midBitmap);
        }

        Advertisement advertisement = null;
        Bitmap bitmap;
        // The app icon is shown only when its bitmap is present and not recycled and the
        // placement's switch is non-zero; the flag marks the pause position.
        if (null != (bitmap = adData.getBitmap()) && !bitmap.isRecycled()) {
            Integer appIconSwitch = adData.getEntry().getAppIconSwitch();
            advertisement = adData.getEntry().getRequiredAdvertisement();
            if (appIconSwitch != null && appIconSwitch != 0) {
                adLayout.setAppIconBitmap(bitmap, advertisement.getAdPosition() == AdPosition.VIDEO_PAUSE.getId());
            }
        }

        adLayout.setAdTagHideEnable(adData.getEntry().getAdvertisement().getShowAdOr(0) == 1);
        // advertisement is set only inside the icon branch, so the splash tip visibility is left
        // untouched when there is no usable icon bitmap.
        if (null != advertisement) {
            adLayout.setSplashAdTipVisible(advertisement.isClickableOr(false));
        }
        return ready;
    }


    /**
     * Returns true only when the file exists and a video view is bound; a missing file also stamps
     * startTime for the five-second check in apply.
     */
    private boolean playVideo(String videoUrl) {
        if (new File(videoUrl).exists()) {
            //播放缓存
            if (videoView != null) {
                videoView.setVideoPath(videoUrl);
                videoView.setOnErrorListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnPreparedListener(this);
                videoView.start();
                return true;
            }
        } else {
            //开始等待下载的时间
            startTime = System.currentTimeMillis();
        }
        return false;
    }


    /**
     * Does nothing once videoView is null, so a second call leaves the layout alone; clearing the
     * listeners stops late player events from reaching this presenter.
     */
    public void release(VideoAdLayout adLayout) throws Throwable {
        //停止播放
        if (videoView != null) {
            videoView.release(true);
            videoView.setOnErrorListener(null);
            videoView.setOnPreparedListener(null);
            videoView.setOnCompletionListener(null);
            videoView = null;
            backgroundView = null;
            adLayout.dismiss();
        }
    }


    /**
     * Notifies the listener, then frees the player and dismisses the layout; videoView stays set,
     * so a later release still runs.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (null != callback) {
            Logger.debug(TAG, "onCompletion video onCompleted....");
            callback.onMessage("video onCompleted.");
        }
        if (videoView != null) {
            videoView.release(true);
        }
        if (adLayout != null) {
            adLayout.dismiss();
        }

    }

    @Override
    public boolean onError(final MediaPlayer mediaPlayer, int what, int extra) {

        // On the first error the failed player is released and playback restarts once from the
        // stream URL; returning true tells the player the error was handled.
        if (!errorRetried) {
            errorRetried = true;
            try {
                mediaPlayer.release();
                // Once more, streamed: no cached file exists under the stream's name.
                videoView.setVideoPath(videoAd.getM3u8Url());
                videoView.start();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Once the retry is spent, a splash video's cached file is deleted so the same file is not
        // played again.
        if (adPosition == AdPosition.SPLASH.getId()) {
            VideoCache.deleteCache(videoAd.getMd5());
        }
        if (null != callback) {
            ProviderException throwable = new ProviderException("media player error=" + what + ",i1=" + extra);
            callback.onError(throwable);

        }
        //推送错误
        DalsariaAdManager.getInstance().getDalsariaAdPresenter().reportMediaPlayerError(videoAd);
        // Returning false reports the error to the media player as unhandled.
        return false;
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        try {
            //开始播放
            mediaPlayer.start();
            // The cover is cleared 200 ms after playback starts, so it stays over the first
            // frames.
            backgroundView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (backgroundView != null) {
                            backgroundView.setImageBitmap(null);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            }, 200);

        } catch (Throwable throwable) {
            if (null != callback) {
                callback.onError(throwable);
            }
        }
    }

    /**
     * Preload callback from VideoCache; its work runs on the main thread. An empty URL means the
     * download failed. Otherwise the file plays only if startTime is set and the download finished
     * within 5 s of the miss: with a miss at 0 s, a file ready at 3.2 s is played and rebound,
     * while one at 6 s is reported as a timeout.
     */
    @Override
    public String apply(final String url) {
        Schedulers.MAIN_THREAD.schedule(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(url)) {
                    AdViewListener listener = getCallback();
                    if (listener != null) {
                        listener.onError(new ProviderException("video download fail"));
                    }
                } else {
                    long t = System.currentTimeMillis() - startTime;
                    Logger.debug(TAG, "***************" + t);
                    //下载完成时间差，视频开始播放
                    if (startTime > 0 && System.currentTimeMillis() - startTime <= TimeUnit.SECONDS.toMillis(5)) {
                        if (playVideo(url)) {
                            bindSafely(adLayout, adData);
                        } else {
                            AdViewListener listener = getCallback();
                            if (listener != null) {
                                listener.onError(new ProviderException("play video error"));
                            }
                        }
                    } else {
                        AdViewListener listener = getCallback();
                        if (listener != null) {
                            listener.onError(new ProviderException("download video time out"));
                        }
                    }
                }
            }
        });
        return null;
    }

    @Override
    public void onUnbind(View view) throws Throwable {
        release((VideoAdLayout) view);
    }

    /**
     * onBind and onUnbind cast to the types this presenter works with, so it must only be given
     * VideoAdLayout views and VideoAdData holders.
     */
    @Override
    protected boolean onBind(View view, AdHolder holder) throws Throwable {
        return bindAd((VideoAdLayout) view, (VideoAdData) holder);
    }


}
