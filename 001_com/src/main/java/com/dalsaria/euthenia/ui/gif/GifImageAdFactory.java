/*
 * Supplies the view factory hooks for GIF ads. It creates a GifImageAdView, binds a
 * GifImageAdContent's bytes into it, and passes null bytes when the view is recycled.
 */
package com.dalsaria.euthenia.ui.gif;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.core.ad.view.factory.AdViewFactory;

public final class GifImageAdFactory extends AdViewFactory {

    /**
     * Expects a view made by createView, and any other view type throws ClassCastException.
     */
    @Override
    public final void recycleView(View selfView) {
        ((GifImageAdView) selfView).setGifImageViewBytes(null);
    }

    @Override
    protected final boolean bindView(View selfView, Request ad) {
        GifImageAdView adView = (GifImageAdView) selfView;
        GifImageAdContent data = (GifImageAdContent) ad;

        // Returns false and leaves the view untouched when there is no content or its bytes were
        // never set.
        if (data == null || null == data.bytes) {
            return false;
        }
        adView.setGifImageViewBytes(data.bytes);

        return true;
    }

    @Nullable
    @Override
    public final View createView(@NonNull Context context) {
        return new GifImageAdView(context);
    }
}
