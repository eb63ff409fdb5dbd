/*
 * Base for an ad countdown target. bind stores the ad holder, the binder and a weak reference to
 * the view, subclasses draw each tick in onCountdownTick, and unbind drops the binder and holder.
 * getView returns null when bind never ran or the view has been collected.
 */
package com.dalsaria.euthenia.provider.bll.countdown;

import android.support.annotation.Nullable;
import android.view.View;

import com.dalsaria.euthenia.adrecord.binding.AdViewBinder;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;

import java.lang.ref.WeakReference;

public abstract class AdTarget<V extends View, R extends AdHolder<AdPlacement>> {
    protected R adHolder;
    protected AdViewBinder<V, R> listener;
    private WeakReference<V> viewRef;
    protected static final long ZERO_SECOND = 0L;
    protected static final long ONE_SECOND = 1000L;

    public void bind(AdViewBinder<V, R> adTargetListener, R adHolder, WeakReference<V> viewRef) {
        this.adHolder = adHolder;
        this.listener = adTargetListener;
        this.viewRef = viewRef;
    }

    public abstract void onCountdownTick(V view, R adHolder) throws Throwable;

    /**
     * viewRef is left in place, so getView can still return the view after unbind.
     */
    public void unbind() {
        this.listener = null;
        this.adHolder = null;
    }

    @Nullable
    public V getView() {
        return null == this.viewRef ? null : this.viewRef.get();
    }
}
