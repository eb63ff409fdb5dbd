package com.dalsaria.euthenia.ui.style.video;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.core.data.entity.ad.AdInfo;
import com.dalsaria.euthenia.core.display.model.AdModel;

public class VideoAdData extends AdModel<AdInfo> {
    private Bitmap bitmap;

    public VideoAdData(@NonNull AdInfo adInfo) {
        super(adInfo);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
