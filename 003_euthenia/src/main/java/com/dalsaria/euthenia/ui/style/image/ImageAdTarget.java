/*
 * Binds an ImageAdEntry to an ImageAdView. onBind reads the ad position to pick the display
 * variant, sets the app icon and the clickable tip, and then shows the entry's bitmap. It returns
 * false when the entry, view, advertisement, image view or a usable bitmap is missing. onUnbind
 * releases the widgets and clears the image.
 */
package com.dalsaria.euthenia.ui.style.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.adrecord.binding.AdViewBinder;
import com.dalsaria.euthenia.provider.ad.model.Advertisement;
import com.dalsaria.euthenia.util.Logger;

/**
 * Image广告展现类.
 */

public class ImageAdTarget extends AdViewBinder<ImageAdView, ImageAdEntry> {

    @Nullable
    @Override
    public ImageAdView createView(@NonNull Context context) {
        return new ImageAdView(context);
    }

    @Override
    protected boolean onBind(ImageAdView view, ImageAdEntry imageAdEntry) throws Throwable {
        if (imageAdEntry == null || view == null) {
            return false;
        }
        final Advertisement advertisement = imageAdEntry.getEntry().getRequiredAdvertisement();
        if (advertisement == null) {
            return false;
        }
        boolean appear = (advertisement.getAdPosition().intValue() == AdPosition.VIDEO_PAUSE.getId());  //是否是暂停出现的广告.
        boolean BKG_transparent = ((advertisement.getAdPosition().intValue() == AdPosition.SCREEN_SAVER.getId()));//是否是背景透明的广告。
        boolean corner = (advertisement.getAdPosition().intValue() == AdPosition.VIDEO_FLOAT.getId());//角标广告


        Bitmap bkgBitmap = imageAdEntry.getImageBitmap(), appIcon = imageAdEntry.getBitmap();
        ImageView adImageView = view.getAdImageView(), appIconView = view.getAppIconView();

        // The app icon is set only for a non-zero app icon switch and a bitmap that is not recycled.
        if (null != appIcon && !appIcon.isRecycled()) {
            Integer appIconSwitch = imageAdEntry.getEntry().getAppIconSwitch();
            if (null != appIconSwitch && appIconSwitch != 0) {
                // The flag passed is true for the video-pause and screen-saver positions.
                view.setAppIconBitmap(appIcon, appear || BKG_transparent);
                if (BKG_transparent && null != appIconView) {
                    appIconView.setAlpha(0);
                }
            }
        }
        // The tip is set before the bitmap check, so it is applied even when the bind then returns
        // false.
        view.setSplashAdTipVisible(advertisement.isClickableOr(false));
        if (null == adImageView || null == bkgBitmap || bkgBitmap.isRecycled()) {
            return false;
        }

        adImageView.setImageBitmap(bkgBitmap);

        // Screen-saver ads start with both the image and the app icon fully transparent.
        if (BKG_transparent) {
            adImageView.setAlpha(0);
        }

        return true;
    }

    /**
     * 回收View.
     */
    public void recycleView(ImageAdView view) throws Throwable {
        // A null view is ignored. Otherwise setting a null bitmap drops the view's reference to
        // the entry's bitmap.
        if (null != view) {
            view.releaseWidgets();
            view.setAdImageBitmap(null);
        }
    }


    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only logs the key code; handling stays with the base binder.
        Logger.debug("ImageAdTarget", "onKey.keyCode = " + keyCode);

        return super.onKey(view, keyCode, event);
    }

    @Override
    public void onUnbind(View view) throws Throwable {
        recycleView((ImageAdView) view);
    }
}
