/*
 * Carries an image ad from ImageAdConverter to ImageAdTarget and ImageAdPagerTarget. It holds the
 * first image's bitmap and size, plus how long each slide stays on screen.
 */
package com.dalsaria.euthenia.ui.style.image;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;

/**
 * Holds the bitmap, size and per-slide show time of an image ad.
 */

public class ImageAdEntry extends AdHolder<AdPlacement> {
    /**
     * Seconds per slide, which is the total seconds divided by the image count; it is at least 1
     * when ImageAdConverter built the entry.
     */
    private int showSeconds;
    /**
     * Held by the entry until ImageAdConverter.recycle recycles it and sets it to null.
     */
    private Bitmap imageBitmap;
    private int width;
    private int height;

    public ImageAdEntry(@NonNull AdPlacement entry) {
        super(entry);
    }

    public int getShowSeconds() {
        return showSeconds;
    }

    public void setShowSeconds(int showSeconds) {
        this.showSeconds = showSeconds;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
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
