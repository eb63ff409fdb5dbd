/*
 * Binds a GifImageAdEntry to a GifImageAdView. onBind plays the entry's bytes when it has them.
 * When it does not, onBind keeps the first content item and fetches the GIF on a new thread. That
 * thread checks the MD5, stores the bytes in the BitmapLoader disk cache and hands them back on
 * the main thread, or else reports an error through the binder's callback. onBind also sets the
 * clickable tip and, for a non-zero app icon switch, the app icon. onUnbind releases the widgets
 * and clears the GIF.
 */
package com.dalsaria.euthenia.ui.style.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.adrecord.binding.AdViewBinder;
import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.provider.ad.model.AdContent;
import com.dalsaria.euthenia.provider.ad.model.Advertisement;
import com.dalsaria.euthenia.provider.core.thread.scheduler.Schedulers;
import com.dalsaria.euthenia.util.Md5Util;
import com.dalsaria.euthenia.util.image.loader.BitmapLoader;
import com.dalsaria.euthenia.util.fetch.DefaultFetcher;

/**
 * Binds a GIF ad entry to its view.
 */

public class GifImageAdTarget extends AdViewBinder<GifImageAdView, GifImageAdEntry> {
    /**
     * First content item of the most recent onBind. The download thread reads it when it runs, so
     * it always reflects the latest bind.
     */
    private AdContent adContent;

    @Nullable
    @Override
    public GifImageAdView createView(@NonNull Context context) {
        return new GifImageAdView(context);
    }

    @Override
    protected boolean onBind(final GifImageAdView gifImageAdView, GifImageAdEntry gifImageAdEntry) throws Throwable {

        if (gifImageAdEntry == null || gifImageAdView == null) {
            return false;
        }

        byte[] gifBytes = gifImageAdEntry.getGifBytes();
        if (null != gifBytes) {
            gifImageAdView.setGifImageViewBytes(gifBytes);
        }

        Advertisement advertisement = gifImageAdEntry.getEntry().getRequiredAdvertisement();
        if (advertisement == null) {
            return false;
        }
        adContent = advertisement.getContents().get(0);
        // The download starts only once adContent, which it reads, is set.
        if (gifBytes == null && gifImageAdView.getmGifImageView() != null) {
            downloadGif(gifImageAdView);
        }

        // The tip shows only when the ad is marked clickable; a missing flag counts as not
        // clickable.
        gifImageAdView.setSplashAdTipVisible(advertisement.isClickableOr(false));

        Bitmap bg = gifImageAdEntry.getBitmap();
        if (null != bg && !bg.isRecycled()) {
            Integer appIconSwitch = gifImageAdEntry.getEntry().getAppIconSwitch();
            // The app icon is shown only when its switch is set and is non-zero.
            if (null != appIconSwitch && appIconSwitch != 0) {
                // The second argument is true only for the video-pause position.
                gifImageAdView.setAppIconBitmap(bg, (advertisement.getAdPosition().intValue() == AdPosition.VIDEO_PAUSE.getId()));
            }
        }


        return true;
    }

    /**
     * Downloads the GIF in the background, checks its md5 and caches it before showing it.
     */
    private void downloadGif(final GifImageAdView gifImageAdView) {
        // Runs on a new thread because the fetch blocks; view updates and error callbacks are
        // posted back to the main thread.
        Schedulers.NEW_THREAD.schedule(new Runnable() {
            @Override
            public void run() {
                DefaultFetcher bytesLoader = new DefaultFetcher();
                final byte[] bytes = bytesLoader.fetch(adContent.getAdMediaUrl(), null);
                // Bytes are accepted only when they are non-empty and their MD5 matches the one in
                // the ad content. Everything else, including a failed fetch, takes the error
                // branch.
                if (bytes != null && bytes.length > 0
                        && adContent.getMd5().equals(Md5Util.getInstance().md5Bytes(bytes))) {
                    // Stored under the media URL as the key before the bytes are shown.
                    BitmapLoader.getInstance().getDiskCache().put(adContent.getAdMediaUrl(), bytes);
                    Schedulers.MAIN_THREAD.schedule(new Runnable() {
                        @Override
                        public void run() {
                            gifImageAdView.setGifImageViewBytes(bytes);
                        }
                    });
                } else {
                    Schedulers.MAIN_THREAD.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // No error is reported if no callback is set when this runs.
                            if (getCallback() != null) {
                                getCallback().onError(new ProviderException("Download gif fail"));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 回收View.
     */
    public void recycleView(GifImageAdView gifImageAdView) throws Throwable {
        // A null view is ignored. Otherwise the widgets are released first, then the GIF view gets
        // null bytes so it drops its data.
        if (null != gifImageAdView) {
            gifImageAdView.releaseWidgets();
            gifImageAdView.setGifImageViewBytes(null);
        }
    }

    @Override
    public void onUnbind(View view) throws Throwable {
        // The view is cast to GifImageAdView, the type this binder creates; any other type fails
        // the cast.
        recycleView((GifImageAdView) view);
    }
}
