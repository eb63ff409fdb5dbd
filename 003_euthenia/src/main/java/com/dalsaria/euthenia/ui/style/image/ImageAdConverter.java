/*
 * Turns an ad placement into an ImageAdEntry for a slideshow of images. convert checks that there
 * is at least one content item and enough display seconds to give each one at least a second. It
 * then loads the first image's bitmap through BitmapLoader, records its size, splits the total
 * seconds evenly between the slides and loads the app icon. recycle later frees the bitmap that
 * convert loaded.
 */
package com.dalsaria.euthenia.ui.style.image;

import android.graphics.Bitmap;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.provider.bll.loader.base.AdLoader;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.provider.ad.model.AdContent;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.core.thread.scheduler.Scheduler;
import com.dalsaria.euthenia.util.ResourceUtils;
import com.dalsaria.euthenia.util.image.loader.BitmapLoader;

import java.util.List;

/**
 * Image广告转换为广告实体.
 */

public class ImageAdConverter extends AdLoader<ImageAdEntry> {
    private static final String TAG = ImageAdConverter.class.getName();

    public ImageAdConverter(Scheduler scheduler) {
        super(scheduler);
    }

    @Override
    protected ImageAdEntry convert(AdPlacement adPlacement) throws Throwable {
        List<AdContent> mediaEntryList = adPlacement.getRequiredAdvertisement().getContents();
        if (null == mediaEntryList || mediaEntryList.isEmpty()) {
            throw new ProviderException("[ImageAdConverter]AdContentList is empty");
        }
        int seconds = adPlacement.getRequiredAdvertisement().getSecondsOr(0);
        // A missing seconds value reads as 0 and is rejected like a negative one.
        if (seconds <= 0) {
            throw new ProviderException("second can not less then 0");
        }
        // Each slide needs at least one second: 3 images fit in 3 seconds, but 4 do not.
        if (mediaEntryList.size() > seconds) {
            throw new ProviderException("image show time must more than 1 second");
        }
        ImageAdEntry adEntry = new ImageAdEntry(adPlacement);

        AdContent adMedia = mediaEntryList.get(0);
        final String url = adMedia.getAdMediaUrl();
        final String md5 = adMedia.getMd5();
        // On timeout the callback passes the MD5 and URL to onDownloadTimeout and then throws a
        // ProviderException that ends this conversion.
        Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(url, DalsariaAdManager.getInstance().getApplicationContext(), new BitmapLoader.LoadCallback() {
            @Override
            public void onTimeout() {
                onDownloadTimeout(md5, url);
                throw new ProviderException("download image over time and skip ad!!!");
            }
        });
        if (null == bitmap) {
            throw new ProviderException("[ImageAdConverter]bitmap is null");
        }

        adEntry.setImageBitmap(bitmap);
        adEntry.setWidth(bitmap.getWidth());
        adEntry.setHeight(bitmap.getHeight());
        // Integer division: 10 seconds over 3 images gives 3 seconds each, and 1 second goes
        // unused.
        adEntry.setShowSeconds(seconds / mediaEntryList.size()); // 每张幻灯片显示的秒数

        loadAppIcon(adEntry, adPlacement.getAppIcon());
        return adEntry;
    }

    /**
     * The field is cleared before the bitmap is recycled, so the entry never hands out a recycled
     * bitmap.
     */
    public void recycleBitmap(ImageAdEntry entry) {
        Bitmap bitmap = entry.getImageBitmap();
        entry.setImageBitmap(null);
        ResourceUtils.recycleBitmaps(bitmap);
    }

    @Override
    public void recycle(ImageAdEntry adEntryHolder) {
        // The bitmap is recycled and unset once the ad is released.
        recycleBitmap((ImageAdEntry) adEntryHolder);
    }
}
