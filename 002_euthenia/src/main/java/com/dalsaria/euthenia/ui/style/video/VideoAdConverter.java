package com.dalsaria.euthenia.ui.style.video;

import android.graphics.Bitmap;

import com.dalsaria.euthenia.core.data.entity.ad.AdContent;
import com.dalsaria.euthenia.core.data.entity.ad.AdInfo;
import com.dalsaria.euthenia.core.data.entity.ad.AdSettings;
import com.dalsaria.euthenia.core.data.source.config.AdConfig;
import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.core.display.convert.base.AdConverter;
import com.dalsaria.euthenia.core.display.error.AdBindException;
import com.dalsaria.euthenia.core.display.model.AdModel;
import com.dalsaria.euthenia.util.IoUtils;
import com.dalsaria.euthenia.util.NetworkUtils;
import com.dalsaria.euthenia.util.image.cache.ImageCache;

import java.util.List;

/**
 * 视频广告
 */
public class VideoAdConverter extends AdConverter {

    public VideoAdConverter(AdConfig config) {
        super(config);
    }

    @Override
    protected AdModel convert(AdInfo adInfo) throws Throwable {
        return createAd(adInfo);
    }

    @Override
    protected void recycle(AdModel adModel) {
        recycleBitmap((VideoAdData) adModel);
    }

    /**
     * 视频广告
     *
     * @param adInfo 广告信息
     * @return 广告信息
     * @throws Throwable Throwable
     */
    protected VideoAdData createAd(AdInfo adInfo) throws Throwable {
        VideoAdData data = new VideoAdData(adInfo);
        AdSettings settings = adInfo.getSettings();
        List<AdContent> contents = settings.getContents();

        if (null == contents || contents.isEmpty()) {
            throw new AdBindException("[VideoAdConverter]AdContentList is empty");
        }
        if (settings.getDuration(0) <= 0) {
            throw new AdBindException("VideoAdConverter second can not less then 0");
        }
        if (settings.getAdType() == AdPosition.VIDEO_PRE.getCode() && !NetworkUtils.isNetworkAvailable()) {
            throw new AdBindException("VideoPreAd need online to play , Internet is disconnect");
        }

        Bitmap bitmap;
        if (settings.getAdType() != AdPosition.SPLASH.getCode()) {
            bitmap = ImageCache.getInstance().getBitmap(contents.get(0).getImageUrl());
            if (bitmap == null) {
                throw new AdBindException("VideoAdConverter bitmap is null");
            }
            data.setBitmap(bitmap);
        }

        bindSource(data, adInfo.getExtra());
        return data;
    }

    /**
     * 回收图片资源 释放内存
     *
     * @param data AdModel
     */
    protected void recycleBitmap(VideoAdData data) {
        Bitmap recycled = data.getBitmap();
        data.setBitmap(null);

        IoUtils.recycle(recycled);
    }
}
