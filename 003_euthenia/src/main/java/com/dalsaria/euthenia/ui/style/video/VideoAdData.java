/*
 * Ad holder that adds a cover bitmap to the placement: VideoAdConverter fills it, VideoAdPresenter
 * shows it as the background, and recycleBitmap clears it.
 */
package com.dalsaria.euthenia.ui.style.video;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;

public class VideoAdData extends AdHolder<AdPlacement> {


    private Bitmap coverBitmap;


    public VideoAdData(@NonNull AdPlacement entry) {
        super(entry);
    }


    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
    }


}
