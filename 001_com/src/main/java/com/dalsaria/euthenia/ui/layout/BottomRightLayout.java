/*
 * Pins an ad view to the bottom-right of a RelativeLayout parent. When the request is image or GIF
 * content, the view is sized from that content's own width and height, scaled by ScreenUtil;
 * otherwise it wraps its content.
 */
package com.dalsaria.euthenia.ui.layout;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.ui.gif.GifImageAdContent;
import com.dalsaria.euthenia.ui.image.ImageAdContent;
import com.dalsaria.euthenia.ui.widget.gif.GifAdView;
import com.dalsaria.euthenia.util.ScreenUtil;

/**
 * 添加层
 */
public final class BottomRightLayout<V extends View> implements AdLayout<V> {
    /**
     * Rebuilt on each layout call, so no params carry over from one view to the next.
     */
    private RelativeLayout.LayoutParams layoutParams;

    @Override
    public final void layout(V v, Request request) {
        // Child views are found by tag. A missing tag only skips that styling, so a view without
        // an image or GIF child is still positioned.
        ImageView imageView = (ImageView) v.findViewWithTag("ad_image");
        if (imageView != null) {
            imageView.setBackgroundColor(Color.TRANSPARENT);
            // FIT_END keeps the aspect ratio and aligns the picture to the bottom-right, the same
            // corner the view is pinned to.
            imageView.setScaleType(ImageView.ScaleType.FIT_END);
        }
        GifAdView adGifView = (GifAdView) v.findViewWithTag("ad_gif");
        if (adGifView != null) {
            adGifView.setBackgroundColor(Color.TRANSPARENT);
            adGifView.setScaleType(ImageView.ScaleType.FIT_END);
        }

        if (request instanceof ImageAdContent) {
            ImageAdContent result = (ImageAdContent) request;
            layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.scaleWidth(result.width), ScreenUtil.scaleHeight(result.height));
        } else if (request instanceof GifImageAdContent) {
            GifImageAdContent result = (GifImageAdContent) request;
            layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.scaleWidth(result.width), ScreenUtil.scaleHeight(result.height));
        } else {
            // Other request types fall back to WRAP_CONTENT in both directions.
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // These rules align the view to the bottom-right corner of its RelativeLayout parent.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        v.setLayoutParams(layoutParams);
        v.invalidate();
    }
}
