/*
 * Plugs the static image ad into the view factory. It creates an ImageAdView, binds the content's
 * bitmap into its image view, and blanks the image when the view is recycled.
 */
package com.dalsaria.euthenia.ui.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.core.ad.view.factory.AdViewFactory;

/**
 * 静态单图开屏广告实现
 */
public final class ImageAdFactory extends AdViewFactory {


    /**
     * Expects a view made by createView, and other view types throw ClassCastException.
     */
    @Override
    public final void recycleView(View selfView) {
        ((ImageAdView) selfView).setImageBitmap(null);
    }

    @Override
    protected final boolean bindView(View selfView, Request request) {
        ImageAdView adView = (ImageAdView) selfView;
        ImageAdContent data = (ImageAdContent) request;

        // A missing or recycled bitmap is refused, so a recycled bitmap is never handed to the
        // view. Returning false leaves the view as it was.
        if (data == null || null == data.bitmap || data.bitmap.isRecycled()) {
            return false;
        }
        adView.getImageView().setImageBitmap(data.bitmap);

        return true;
    }

    @Nullable
    @Override
    public final View createView(@NonNull Context context) {
        return new ImageAdView(context);
    }
    
}
