/*
 * Binds a DownloadAdView to an image ad and handles clicks on its round download button.
 * bindAdView stores the advertisement, app entry and context in fields, shows the ad bitmap, hides
 * the button for non-clickable ads and registers a download watcher. That watcher broadcasts
 * progress through ListenerHub. onClick later reads the stored fields to open an H5 page, launch
 * the installed app or start a download, so a successful bind has to come before a click. onUnbind
 * releases the view's widgets, destroys the button and clears the image.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ant.downloader.entities.DownloadEntry;
import com.dalsaria.euthenia.manager.ExitAdDownloadWatcher;
import com.dalsaria.euthenia.adrecord.binding.AdViewBinder;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.provider.cursor.DbCursorUtils;
import com.dalsaria.euthenia.provider.ad.model.Advertisement;
import com.dalsaria.euthenia.provider.queue.ResultReporter;
import com.dalsaria.euthenia.receiver.ListenerHub;
import com.dalsaria.euthenia.ui.style.ad.widget.DownloadButton;
import com.dalsaria.euthenia.ui.style.image.ImageAdEntry;
import com.dalsaria.euthenia.ui.style.h5.H5Loader;
import com.dalsaria.euthenia.util.DownloadHelper;
import com.dalsaria.euthenia.util.PackageUtils;
import com.dalsaria.euthenia.util.StringUtil;
import com.dalsaria.euthenia.util.app.AppLauncher;

/**
 * 控制流程
 */

public class DownloadAdTarget extends AdViewBinder implements View.OnClickListener {

    /**
     * Filled by bindAdView and read by onClick. adInfo and context are set only after the bitmap
     * check passes.
     */
    private AppInfo adInfo;
    private Advertisement adEntry;
    private DownloadButton downloadButton;
    /**
     * A single reporter per target, shared with the registered download listener and used for the
     * launch event in onClick.
     */
    private ResultReporter statistics = new ResultReporter();
    private Context context;
    /**
     * Set through setButtonColor before binding, and applied to the view on every bind.
     */
    private int buttonColor;
    /**
     * Clickable mode taken from the advertisement: 0 hides the button, 1 opens an H5 page on
     * click, and any other value takes the launch-or-download path.
     */
    private int adType;

    @Nullable
    @Override
    public View createView(@NonNull Context context) {
        return createAdView(context);
    }


    @Nullable
    public DownloadAdView createAdView(@NonNull Context context) {
        return new DownloadAdView(context);
    }

    @Override
    protected boolean onBind(View view, AdHolder adHolder) throws Throwable {
        return bindAdView((DownloadAdView) view, (ImageAdEntry) adHolder);
    }

    /**
     * Returns false when the holder, view or required advertisement is missing, or when the image
     * view is absent or the bitmap is null or recycled. The button listener, visibility and tag
     * flag are applied before the bitmap check, so they remain even when this returns false.
     */
    protected boolean bindAdView(DownloadAdView exitAdView, ImageAdEntry imageAdEntry) throws Throwable {
        if (null == imageAdEntry || null == exitAdView) {
            return false;
        }
        adEntry = imageAdEntry.getEntry().getRequiredAdvertisement();
        if (adEntry == null) {
            return false;
        }
        Bitmap bitmap = imageAdEntry.getImageBitmap();
        ImageView adImageView = exitAdView.getAdImageView();
        downloadButton = exitAdView.getExitDownLoadwidget();

        exitAdView.setButtonColor(buttonColor);

        downloadButton.setClickable(true);
        downloadButton.setOnClickListener(this);
        adType = adEntry.getClickable();
        if (adType == 0) {
            downloadButton.setVisibility(View.GONE);
        }
        // The ad tag hide flag is enabled only when showAd equals 1.
        exitAdView.setAdTagHideEnable(adEntry.getShowAd() == 1);
        if (null == adImageView || null == bitmap || bitmap.isRecycled()) {
            return false;
        }
        exitAdView.setAdImageBitmap(bitmap);
        adInfo = adEntry.getAppEntity();
        context = exitAdView.getContext();
        if (adEntry != null && adInfo != null) {
            // A watcher keyed by the ad id is registered on each successful bind that has an app
            // entry.
            ExitAdDownloadWatcher.register(new DownloadProgressListener(adEntry.getAdId(), adEntry, statistics));
        }
        return true;
    }


    @Override
    public void onUnbind(View adView) throws Throwable {
        setBindListener((DownloadAdView) adView);
    }

    /**
     * Ignores a null view. Otherwise it releases widgets, destroys the button and forgets it so
     * the next bind fetches it from the view again, then clears the displayed bitmap.
     */
    public void setBindListener(DownloadAdView exitAdView) throws Throwable {
        if (null != exitAdView) {
            exitAdView.releaseWidgets();
            if (null != downloadButton) {
                downloadButton.destroy();
                downloadButton = null;
            }
            exitAdView.setAdImageBitmap(null);
        }
    }

    @Override
    public void onClick(View v) {
        // The callback receives onCancel first on every click, before any action is taken.
        callback.onCancel();
        if (adType == 1) {
            // The H5 URL is extracted from the click params and opened full screen only when
            // getFullscreen returns 1.
            String h5Url = StringUtil.extractH5Url(adEntry.getClickParams());
            H5Loader.getInstance().init().open2(h5Url,
                    adEntry.getFullscreen() == 1);
        } else {
            // adInfo (and context) stay null when bind stopped early, e.g. for a missing bitmap.
            if (ExitAdDownloadWatcher.isDownloadEnabled() && adInfo != null) {
                // An installed package is logged with a fresh UUID and 0, then launched. A package
                // that is not installed is handed to DownloadHelper instead.
                if (PackageUtils.isPackageInstalled(context, adInfo.getPackageName())) {
                    statistics.saveEvent(adEntry.getAdId(), DbCursorUtils.generateUuid(), 0);
                    AppLauncher.launch(context,
                            adInfo.getImageLoader());
                } else {
                    DownloadHelper.startDownload(context, adEntry, adInfo);
                }
            }
        }
    }

    public void setButtonColor(int i) {
        buttonColor = i;
    }

    /**
     * Download watcher that, after the base handling, turns the download status into a progress
     * label and percentage for ListenerHub listeners.
     */
    class DownloadProgressListener extends ExitAdDownloadWatcher {

        public DownloadProgressListener(long parseLong, Advertisement adEntry, ResultReporter statistics) {
            super(parseLong, adEntry, statistics);

        }

        @Override
        public void notifyUpdate(DownloadEntry entity) {
            super.notifyUpdate(entity);
            Log.d(DownloadAdTarget.TAG, "notifyUpdate: " + entity.status + "下载进度" + (int) entity.progress);
            // Example: status downloading with progress 42.7 dispatches the text with 42 and the
            // value 42, because the cast truncates. completed always sends 100, and every other
            // status sends nothing.
            switch (entity.status) {
                case downloading:
                    ListenerHub.getInstance().dispatchEvent("正在下载\n" + (int) entity.progress + "%", (int) entity.progress);
                    break;
                case completed:
                    ListenerHub.getInstance().dispatchEvent("正在下载\n100%", 100);
                    break;
                default:
                    break;
            }
        }
    }
}
