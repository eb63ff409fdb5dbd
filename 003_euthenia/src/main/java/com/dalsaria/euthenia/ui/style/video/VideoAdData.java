package com.dalsaria.euthenia.ui.style.video;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;

public class VideoAdData extends AdHolder<AdPlacement> {


    private Bitmap bitmap3;


    public VideoAdData(@NonNull AdPlacement entry) {
        super(entry);
    }


    public Bitmap getBitmap3() {
        return bitmap3;
    }

    public void setBitmap3(Bitmap bitmap3) {
        this.bitmap3 = bitmap3;
    }


}
