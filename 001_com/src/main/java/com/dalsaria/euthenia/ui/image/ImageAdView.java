/*
 * Wraps one ImageView that fills the widget, stretched with FIT_XY over a black background, and
 * exposes it to the factory and the slideshow binder.
 */
package com.dalsaria.euthenia.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.dalsaria.euthenia.ui.ad2.BaseWidget;
import com.dalsaria.euthenia.util.ScreenUtil;

public final class ImageAdView extends BaseWidget {

    private ImageView imageView;

    public ImageAdView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public final void initView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setLayoutParams(ScreenUtil.createLayoutParams(0, 0, -1, -1));
        addView(imageView);
        // Base setup runs after the image view is added, so any views the base class adds here are
        // layered above it.
        super.initView(context);
    }

    public final void setImageBitmap(Bitmap bitmap) {
        // Null clears the image, and this is how ImageAdFactory recycles the view.
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Callers use this view directly: ImageAdFactory sets the first bitmap on it and ImageAdBinder
     * swaps in later images.
     */
    public final ImageView getImageView() {
        return imageView;
    }

}
