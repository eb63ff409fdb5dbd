/*
 * Full-size container for a single image ad. Each constructor builds one ImageView that fills the
 * widget before BaseWidget.initView runs. Binders reach it through getAdImageView or
 * setAdImageBitmap.
 */
package com.dalsaria.euthenia.ui.style.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalsaria.euthenia.ui.ad2.BaseWidget;

/**
 * Image广告View.
 */

public class ImageAdView extends BaseWidget{

    private ImageView adImageView;

    public ImageAdView(Context context) {
        super(context);
        initView(context);
    }

    public ImageAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Final because the constructors call it. FIT_XY stretches the image to the bounds, and the
     * black background shows while no bitmap is set.
     */
    @Override
    public final void initView(Context context) {
        adImageView = new ImageView(context);
        adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        adImageView.setBackgroundColor(Color.BLACK);
        adImageView.setTag("ad_image");
        adImageView.setLayoutParams(createLayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(adImageView);

        super.initView(context);
    }

    /**
     * Passing null, as recycling does, empties the image view.
     */
    public void setAdImageBitmap(Bitmap bitmap) {
        if (null != adImageView) {
            adImageView.setImageBitmap(bitmap);
        }
    }

    public ImageView getAdImageView() {
        return adImageView;
    }

}
