/*
 * Carries a loaded GIF ad: its raw bytes and the first frame's pixel size, tied to its show
 * record.
 */
package com.dalsaria.euthenia.ui.gif;

import android.support.annotation.NonNull;

import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.model.AdShowRecord;

public final class GifImageAdContent extends Request<AdShowRecord> {

    /**
     * Package-private: the converter sets it and the factory reads it when binding.
     */
    byte[] bytes;
    public int height;
    public int width;

    public GifImageAdContent(@NonNull AdShowRecord adShowRecord) {
        super(adShowRecord);
    }
}
