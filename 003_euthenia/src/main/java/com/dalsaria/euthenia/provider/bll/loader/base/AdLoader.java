package com.dalsaria.euthenia.provider.bll.loader.base;

import android.graphics.Bitmap;

import com.dalsaria.euthenia.adrecord.RealTimeStatistic;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.ad.model.AppIcon;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.provider.core.thread.scheduler.Scheduler;
import com.dalsaria.euthenia.provider.core.thread.scheduler.Schedulers;
import com.dalsaria.euthenia.util.Logger;
import com.dalsaria.euthenia.util.image.loader.BitmapLoader;

/**
 * Converts a placement into the holder its view binds, on its scheduler, and hands the holder to
 * the callback on the main thread; releases the holder's resources when the ad ends.
 */
public abstract class AdLoader<M extends AdHolder<AdPlacement>> {

    private static final String TAG = AdLoader.class.getSimpleName();

    private final Scheduler scheduler;
    /**
     * Read when the scheduled task runs, not when load is called, so it must be set before any
     * conversion finishes.
     */
    private AdConvertCallback<AdPlacement, M> callback;

    protected AdLoader(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * Takes a raw AdConvertCallback, so the compiler does not check its type arguments against M.
     */
    public void setCallback(AdConvertCallback callback) {
        this.callback = callback;
    }

    public void load(final AdPlacement placement) {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    // convert runs on this loader's scheduler. A Throwable from it or from the
                    // statistic call reaches onConvertFailed on that thread, not the main thread.
                    final M model = convert(placement);
                    RealTimeStatistic.getInstance().markOnConverted();
                    // Only the bind is moved to the main thread. The conversion is already counted
                    // in RealTimeStatistic before the holder is bound.
                    Schedulers.MAIN_THREAD.schedule(new Runnable() {
                        @Override
                        public void run() {
                            callback.bindHolder(model);
                        }
                    });
                } catch (Throwable throwable) {
                    callback.onConvertFailed(throwable);
                }
            }
        });
    }

    /**
     * Pass the holder this loader produced, once its ad has ended.
     */
    public void release(M model) {
        recycle(model);
    }

    protected abstract M convert(AdPlacement placement) throws Throwable;

    /**
     * Frees what the holder took; nothing by default.
     */
    protected void recycle(M model) {
    }

    /**
     * Puts the placement's app icon, when it can be had, into the holder's bitmap.
     */
    protected void loadAppIcon(M model, AppIcon appIcon) {
        if (null != appIcon && null != appIcon.getUrl()) {
            // The bitmap comes back directly, with no callback. Whatever loadBitmap returns, null
            // included, is set on the holder.
            Bitmap icon = BitmapLoader.getInstance().loadBitmap(appIcon.getUrl(),
                    DalsariaAdManager.getInstance().getApplicationContext(), (BitmapLoader.LoadCallback) null);
            model.setBitmap(icon);
        }
    }

    protected void onDownloadTimeout(String md5, String url) {
        Logger.warn(TAG, "image download over time: " + url + " (" + md5 + ")");
        // Sends the current real-time statistics text, so the slow download is reported together
        // with how far loading got.
        DalsariaAdManager.getInstance().getDalsariaAdPresenter().reportRealTimeAd(RealTimeStatistic.getInstance().toString());
    }
}
