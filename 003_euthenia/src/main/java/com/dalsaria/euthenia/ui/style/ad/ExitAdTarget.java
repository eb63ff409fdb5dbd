/*
 * Shows an image ad inside an AdDialog, offering an exit button, a cancel button and a clickable
 * ad image. bindAdView makes this target the click and key listener of those three views and picks
 * the initially focused view from the ad's clickable mode. It then shows the dialog and registers
 * a download watcher. handleClick opens the ad, closes, or confirms exit, and each of those
 * handled paths dismisses the dialog. Back or Escape key-down events also close the dialog through
 * the callback.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.manager.ExitAdDownloadWatcher;
import com.dalsaria.euthenia.adrecord.binding.AdViewBinder;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.provider.cursor.DbCursorUtils;
import com.dalsaria.euthenia.provider.ad.model.Advertisement;
import com.dalsaria.euthenia.provider.queue.ResultReporter;
import com.dalsaria.euthenia.ui.style.ad.widget.AdDialog;
import com.dalsaria.euthenia.ui.style.image.ImageAdEntry;
import com.dalsaria.euthenia.ui.style.h5.H5Loader;
import com.dalsaria.euthenia.util.DownloadHelper;
import com.dalsaria.euthenia.util.PackageUtils;
import com.dalsaria.euthenia.util.StringUtil;
import com.dalsaria.euthenia.util.app.AppLauncher;
import com.dalsaria.euthenia.util.Logger;

/**
 * 控制流程
 */

public class ExitAdTarget extends AdViewBinder
        implements View.OnClickListener {

    /**
     * Set during bindAdView. adItem and context are assigned only after the bitmap check passes
     * and the dialog is shown.
     */
    private Advertisement adInfo;
    private ImageView adImageView;
    private AppInfo adItem;
    private ResultReporter statistics = new ResultReporter();
    private TextView cancelButton;
    private TextView exitButton;
    private Context context;
    /**
     * Clickable mode: 0 keeps the image unfocusable and hides the icon, 1 opens an H5 page, and
     * other values take the launch-or-download path.
     */
    private int adType;
    /**
     * Created anew on every successful bind, and dismissed through AdDialog.dismissDialog from the
     * key and click paths.
     */
    private AdDialog adDialog;

    @Nullable
    @Override
    public View createView(@NonNull Context context) {
        return createAdView(context);
    }

    @Nullable
    public ExitAdView createAdView(@NonNull Context context) {
        return new ExitAdView(context);
    }

    @Override
    protected boolean onBind(View view, AdHolder adHolder) throws Throwable {
        return bindAdView((ExitAdView) view, (ImageAdEntry) adHolder);
    }

    /**
     * Expects a non-null view and holder. Listeners, focus and tip visibility are set before the
     * bitmap check, so a false return still leaves them attached to the view.
     */
    protected boolean bindAdView(ExitAdView exitAdView, ImageAdEntry imageAdEntry) throws Throwable {
        this.adInfo = imageAdEntry.getEntry().getRequiredAdvertisement();
        if (adInfo == null) {
            return false;
        }
        Bitmap bitmap = imageAdEntry.getImageBitmap();
        adImageView = exitAdView.getAdImageView();
        adImageView.setOnClickListener(this);
        adImageView.setOnKeyListener(this);


        cancelButton = exitAdView.getBtCancel();
        cancelButton.setOnClickListener(this);
        cancelButton.setOnKeyListener(this);

        exitButton = exitAdView.getBtExit();
        exitButton.setOnClickListener(this);

        cancelButton.setFocusable(true);
        exitButton.setFocusable(true);
        exitButton.setOnKeyListener(this);
        exitAdView.setSplashAdTipVisible(false);
        adType = adInfo.getClickable();
        exitAdView.setOkTipVisible(adType);

        // A clickable ad takes initial focus on the image. A non-clickable one puts initial focus
        // on the exit button instead.
        if (adType != 0) {
            adImageView.setFocusable(true);
            adImageView.requestFocus();
        } else {
            exitButton.requestFocus();
        }
        // The ad tag is hidden only when getShowAdOr(0) returns 1.
        exitAdView.setAdTagHideEnable(adInfo.getShowAdOr(0) == 1);
        if (null == adImageView || null == bitmap || bitmap.isRecycled()) {
            return false;
        }
        exitAdView.setAdImageBitmap(bitmap);
        // The dialog is shown first and then given the ad view as its content. It has to exist
        // before the click and key paths call dismissDialog.
        adDialog = new AdDialog(exitAdView.getContext());
        adDialog.show();
        adDialog.setContentView(exitAdView);
        context = exitAdView.getContext();
        adItem = adInfo.getAppEntity();
        if (adInfo != null && adItem != null) {
            ExitAdDownloadWatcher.register(new ExitAdDownloadWatcher(adInfo.getAdId(), adInfo, statistics));
        }
        return true;
    }


    @Override
    public void onUnbind(View adView) throws Throwable {
        unbindAdView((ExitAdView) adView);
    }

    /**
     * Only releases widgets and clears the bitmap. The dialog is not touched here.
     */
    public void unbindAdView(ExitAdView exitAdView) throws Throwable {
        if (null != exitAdView) {
            exitAdView.releaseWidgets();
            exitAdView.setAdImageBitmap(null);
        }
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        Logger.debug("ExitAdTarget", "onKey: " + keyEvent + "clickable " + adType);
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKey(view, i, keyEvent);
        }
        if (callback != null) {
            if (i == KeyEvent.KEYCODE_BACK || i == KeyEvent.KEYCODE_ESCAPE) {
                callback.onClose();
                AdDialog.dismissDialog(adDialog);
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // An Exception thrown during the click handling is logged instead of propagating to the
        // view system.
        try {
            handleClick(v);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private boolean handleClick(View v) {
        // The image counts only once an advertisement is bound. It reports onClick, then opens an
        // H5 page for mode 1, or launches or downloads the app with a toast when downloads are
        // enabled.
        if (v == adImageView && adInfo != null) {
            callback.onClick();
            if (adType == 1) {
                String h5Url = StringUtil.extractH5Url(adInfo.getClickParams());
                H5Loader.getInstance().init().open2(h5Url, adInfo.getFullscreen() == 1);
            } else {
                if (ExitAdDownloadWatcher.isDownloadEnabled()) {
                    if (PackageUtils.isPackageInstalled(context, adItem.getPackageName())) {
                        statistics.saveEvent(adInfo.getAdId(), DbCursorUtils.generateUuid(), 0);
                        AppLauncher.launch(context, adItem.getImageLoader());
                        // The toast text appends the app entry's getIconUrl value.
                        Toast.makeText(context, "正在为你跳转至" + adItem.getIconUrl(), Toast.LENGTH_SHORT).show();
                    } else {
                        DownloadHelper.startDownload(context, adInfo, adItem);
                        Toast.makeText(context, "正在下载" + adItem.getIconUrl(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            AdDialog.dismissDialog(adDialog);
            return true;
        } else if (v == cancelButton) {
            callback.onClose();
            AdDialog.dismissDialog(adDialog);
            return true;
        } else if (v == exitButton) {
            // Exit re-requests the ad info and sets the request flag before telling the callback
            // with the message "click exit".
            DalsariaAdManager.getInstance().reQuestinfo();
            DalsariaAdManager.setIsRequest(true);
            callback.onMessage("click exit");
            AdDialog.dismissDialog(adDialog);
            return true;
        }
        // Clicks on any other view are ignored and return false.
        return false;
    }

}
