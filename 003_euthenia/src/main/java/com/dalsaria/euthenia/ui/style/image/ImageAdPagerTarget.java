/*
 * Moves an image ad through its slides on each countdown tick, using the elapsed time kept by
 * PositionCountdown.
 */
package com.dalsaria.euthenia.ui.style.image;

import com.dalsaria.euthenia.provider.bll.countdown.PositionCountdown;
import com.dalsaria.euthenia.provider.ad.model.AdContent;
import com.dalsaria.euthenia.util.image.loader.BitmapLoader;

import java.util.List;

/**
 * 分页广告.
 */

public class ImageAdPagerTarget<V extends ImageAdView, R extends ImageAdEntry> extends PositionCountdown<V, R> {
    @Override
    public void onCountdownTick(V target, R ret) throws Throwable {
        super.onCountdownTick(target, ret);
        int showSeconds = ret.getShowSeconds();
        List<AdContent> imageList = ret.getEntry().getRequiredAdvertisement().getContents();
        // 判断需要显示的是第几个幻灯片
        if ((originalSeconds - remainingSeconds) % showSeconds == 0 && (originalSeconds - remainingSeconds) / showSeconds < imageList.size()) {
            int position = (originalSeconds - remainingSeconds) / showSeconds;
            BitmapLoader.getInstance().display(target.getAdImageView(), imageList.get(position).getAdMediaUrl());
        }
    }
}
