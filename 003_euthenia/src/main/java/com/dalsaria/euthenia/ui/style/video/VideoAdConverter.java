/*
 * Turns an ad placement into VideoAdData for AdLoader. It rejects placements with no contents, a
 * non-positive duration, or a pre-roll position while offline. It then takes the first content's
 * cover image from the bitmap cache or downloads it, and loads the app icon. recycle undoes this
 * by freeing the cover bitmap.
 */
package com.dalsaria.euthenia.ui.style.video;

import android.graphics.Bitmap;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.ad.model.AdContent;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.ad.model.Advertisement;
import com.dalsaria.euthenia.provider.bll.loader.base.AdLoader;
import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.provider.core.thread.scheduler.Scheduler;
import com.dalsaria.euthenia.util.DeviceIdUtils;
import com.dalsaria.euthenia.util.ResourceUtils;
import com.dalsaria.euthenia.util.image.loader.BitmapLoader;

import java.util.List;

public class VideoAdConverter extends AdLoader {


    public VideoAdConverter(Scheduler scheduler) {
        super(scheduler);
    }

    /**
     * 加载图片,并进行合并
     */
    protected VideoAdData convertToVideoAd(AdPlacement adPlacement) throws Throwable {

        VideoAdData videoAdData = new VideoAdData(adPlacement);

        //合并基本数据处理
        Advertisement advertisement = adPlacement.getRequiredAdvertisement();
        final List<AdContent> adContentList = advertisement.getContents();

        // Each failed check throws ProviderException, so no holder is returned for that placement.
        if (null == adContentList || adContentList.isEmpty()) {
            throw new ProviderException("[VideoAdConverter]AdContentList is empty");
        }
        final AdContent adContent;
        // A missing duration reads as 0 and is rejected like any value of 0 or less.
        if (advertisement.getSecondsOr(0) <= 0) {
            throw new ProviderException("VideoAdConverter second can not less then 0");
        }
        // Only the pre-roll position needs a connection here; other positions pass this check
        // offline.
        if (advertisement.getAdPosition() == AdPosition.VIDEO_PRE.getId() && !DeviceIdUtils.isConnected()) {
            throw new ProviderException("VideoPreAd need online to play , Internet is disconnect");
        }

        //合并封面图片
        Bitmap coverBitmap = BitmapLoader.getInstance().getCachedBitmap(adContentList.get(0).getConverUrl());
        if (null == coverBitmap) {
            adContent = adContentList.get(0);
            final String url = adContent.getConverUrl();

            // On a cache miss the cover is fetched. A timeout reports the content's cover MD5 and
            // URL and then throws, so the ad is skipped.
            coverBitmap = BitmapLoader.getInstance().loadBitmap(url, DalsariaAdManager.getInstance().getApplicationContext(), new BitmapLoader.LoadCallback() {
                @Override
                public void onTimeout() {
                    onDownloadTimeout(adContent.getConverMd5(), url);
                    throw new ProviderException("download image over time and skip ad!!!");
                }
            });
        }
        videoAdData.setCoverBitmap(coverBitmap);

        //公共属性处理
        loadAppIcon(videoAdData, adPlacement.getAppIcon());

        return videoAdData;
    }

    /**
     * 释放 图片资源
     */
    protected void recycleBitmap(VideoAdData adData) {
        // The holder's reference is cleared before recycling so it never hands out a recycled
        // bitmap.
        Bitmap bitmap = adData.getCoverBitmap();
        adData.setCoverBitmap(null);

        ResourceUtils.recycleBitmaps(bitmap);
    }

    @Override
    protected void recycle(AdHolder holder) {
        // The cast holds only for holders produced by convert in this class.
        recycleBitmap((VideoAdData) holder);
    }


    @Override
    protected AdHolder convert(AdPlacement adPlacement) throws Throwable {
        return convertToVideoAd(adPlacement);
    }
}
