/*
 * Carries one ad's data to its view: the placement entry, an optional display record, a countdown
 * value and the loaded image. The countdown classes write the seconds left into elapsedSeconds on
 * each tick, so it reads 0 when finished and -1 before any tick.
 */
package com.dalsaria.euthenia.provider.bll.holder;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.adrecord.AdDisplayRecord;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;

import java.io.Serializable;

/**
 * 广告数据持有者，用于广告数据与广告视图的绑定
 * 持有本次广告需要的信息（包括数据、状态、图片等）
 */
public class AdHolder<T extends AdPlacement> implements Serializable {
    private T entry; //广告的实际数据
    private AdDisplayRecord filter; //本次需要显示的广告的状态，可为空
    private int elapsedSeconds = -1; //倒计时秒数，默认为 -1
    private Bitmap bitmap; // 广告图片

    public AdHolder(@NonNull T adEntry) {
        this.entry = adEntry;
    }

    @NonNull
    public T getEntry() {
        return this.entry;
    }

    public void setFilter(AdDisplayRecord adFilter) {
        this.filter = adFilter;
    }

    public AdDisplayRecord getFilter() {
        return filter;
    }

    public int getElapsedSeconds() {
        return this.elapsedSeconds;
    }

    public void setElapsedSeconds(int elapsedSeconds) {
        this.elapsedSeconds = elapsedSeconds;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, so an image once set cannot be cleared.
        if (bitmap != null) {
            this.bitmap = bitmap;
        }
    }
}
