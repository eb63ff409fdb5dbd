/*
 * Shows an app icon bitmap in an ImageView inside this widget, which attachTo adds to the hosting
 * BaseWidget once. setIcon stores the bitmap and sets visibility, but the image is drawn only when
 * setWidgetLayoutParams next runs, so that call must follow setIcon. createLayoutParams computes
 * params that pin the icon near the bottom-right corner.
 */
package com.dalsaria.euthenia.ui.splash.overlay.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalsaria.euthenia.ui.ad2.BaseWidget;
import com.dalsaria.euthenia.ui.splash.overlay.BaseAdWidget;

public class AppIconWidget extends BaseAdWidget {
    private Bitmap iconBitmap;
    private ImageView iconView;

    public AppIconWidget(Context context) {
        super(context);
    }

    public AppIconWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AppIconWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void attachTo(BaseWidget container) {
        if (null == iconView) {
            iconView = new ImageView(context);

            addView(iconView);
            container.addView(this);
        }
    }


    @Override
    public void setWidgetLayoutParams(LayoutParams layoutParams) {
        if (null != iconView) {
            iconView.setLayoutParams(layoutParams);
            // A recycled bitmap is skipped, leaving the previous image in place.
            if (null != iconBitmap && !iconBitmap.isRecycled()) {
                iconView.setImageBitmap(iconBitmap);
            }
        }
    }

    /**
     * With no icon view, the call is ignored entirely, including storing the bitmap.
     */
    public void setIcon(Bitmap icon, boolean show) {
        if (null != iconView) {
            this.iconBitmap = icon;
            if (show) {
                if (iconView.getVisibility() != VISIBLE) {
                    iconView.setVisibility(VISIBLE);
                }
            } else {
                iconView.setVisibility(INVISIBLE);
            }
        }
    }

    public void release() {
        if (null != iconView) {
            iconView.setVisibility(GONE);
            iconView = null;
        }
    }

    public void show() {
        if (iconView != null) {
            if (iconView.getVisibility() != VISIBLE) {
                iconView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Height is 1/16 of the device height, width keeps the bitmap's aspect ratio, and the margins
     * leave 3% of the width on the right and 6% of the height below. For example, a 1920x1080
     * device with a 200x100 bitmap gives a 134x67 icon at left 1729, top 949. All the integer math
     * truncates, and a bitmap_h of 0 throws ArithmeticException.
     */
    public LayoutParams createLayoutParams(int device_w, int device_h, int bitmap_w, int bitmap_h) {
        int h = device_h / 16;// 屏幕高的1/16作为图片高
        int w = h * bitmap_w / bitmap_h; // 图片宽高比不变
        int translationX = device_w - w - device_w * 3 / 100; // 屏幕宽3%的间距
        int symmertricWidth = device_h - h - device_h * 3 / 50; // 屏幕高3/50的间距
        LayoutParams params = new LayoutParams(w, h);
        params.setMargins(translationX, symmertricWidth, 0, 0);
        return params;
    }

    public ImageView getAppIcon() {
        return iconView;
    }
}
