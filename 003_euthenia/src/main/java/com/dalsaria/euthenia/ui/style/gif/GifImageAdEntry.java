/*
 * Carries a GIF ad's raw bytes and first-frame size from GifImageAdConverter to GifImageAdTarget,
 * next to the placement held by the AdHolder base.
 */
package com.dalsaria.euthenia.ui.style.gif;

import android.support.annotation.NonNull;

import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;

/**
 * Holds the GIF bytes and size of a GIF ad.
 */

public class GifImageAdEntry extends AdHolder<AdPlacement> {
    /**
     * May be null; GifImageAdTarget then downloads the GIF itself.
     */
    private byte[] gifBytes;
    /**
     * Width and height of the decoded first frame, in pixels.
     */
    private int width;
    private int height;

    public GifImageAdEntry(@NonNull AdPlacement entry) {
        super(entry);
    }

    public byte[] getGifBytes() {
        return gifBytes;
    }

    public void setGifBytes(byte[] gifBytes) {
        this.gifBytes = gifBytes;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
