/*
 * Holds a loaded image ad: the first image's bitmap and pixel size, plus how many seconds each
 * image stays up.
 */
package com.dalsaria.euthenia.ui.image;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.model.AdShowRecord;

public final class ImageAdContent extends Request<AdShowRecord> {

    Bitmap bitmap;
    public int width;
    public int height;
    /**
     * The converter sets this to the ad's total seconds divided by its image count, so it is at
     * least 1.
     */
    int perImageSeconds;

    public ImageAdContent(@NonNull AdShowRecord adShowRecord) {
        super(adShowRecord);
    }

}
