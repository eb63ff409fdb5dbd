/*
 * Shows a tip image from assets inside this widget, which attachTo adds to the hosting BaseWidget
 * once, and keeps it pulsing. The image is set only by setWidgetLayoutParams, so the drawable
 * loaded in attachTo appears only after that call. release stops the pulse, hides the view and
 * clears its reference.
 */
package com.dalsaria.euthenia.ui.splash.overlay.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.ui.ad2.BaseWidget;
import com.dalsaria.euthenia.ui.splash.overlay.BaseAdWidget;

/**
 * db_icon_splash
 */
public class SplashTipWidget extends BaseAdWidget {

    private ImageView tipView;
    private Drawable tipDrawable;

    public SplashTipWidget(Context context) {
        super(context);
    }

    public SplashTipWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashTipWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void attachTo(BaseWidget container) {
        // A failed asset open is swallowed, leaving tipDrawable null or at its earlier value; the
        // asset is reloaded on every call.
        try {
            tipDrawable = Drawable.createFromStream(context.getAssets().open("db_icon_splash.png"), "db_icon_splash.png");
        } catch (Throwable throwable) {

        }
        if (null == tipView) {
            tipView = new ImageView(context);

            this.addView(tipView);
            container.addView(this);
        }
        // Runs on every attachTo, replacing the view's current animation with a fresh one.
        startPulse();
    }

    private void startPulse() {
        // Scales from 70% to full size about the view's center over 800 ms, then reverses and
        // repeats forever, so the tip keeps shrinking and growing.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setDuration(800);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        tipView.startAnimation(scaleAnimation);

    }

    @Override
    public void setWidgetLayoutParams(LayoutParams layoutParams) {
        if (null != tipView) {
            tipView.setLayoutParams(layoutParams);
            tipView.setImageDrawable(tipDrawable);
        }
    }


    @Override
    public void release() {
        if (null != tipView) {
            tipView.clearAnimation();
            tipView.setVisibility(RelativeLayout.GONE);
            tipView = null;
        }
    }

}
