/*
 * Wraps a CircleProgressBar tagged "ad_timer", with a NumberCenterDrawer as its center drawer,
 * inside this widget, which attachTo adds to the hosting BaseWidget once. The bar stays INVISIBLE
 * until showProgress first runs. updateLayout and setWidgetLayoutParams both reposition the bar,
 * and updateLayout also passes its change flag to it. After release the reference is null and
 * these calls do nothing.
 */
package com.dalsaria.euthenia.ui.splash.overlay.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dalsaria.euthenia.ui.ad2.BaseWidget;
import com.dalsaria.euthenia.ui.splash.overlay.BaseAdWidget;
import com.dalsaria.euthenia.ui.style.progress.CircleProgressBar;
import com.dalsaria.euthenia.ui.style.progress.NumberCenterDrawer;

/**
 * ad_timer
 */


public class CountdownWidget extends BaseAdWidget {
    private CircleProgressBar countdownView;

    public CountdownWidget(Context context) {
        super(context);
    }

    public CountdownWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void attachTo(BaseWidget container) {
        if (null == countdownView) {
            countdownView = new CircleProgressBar(context);
            countdownView.setTag("ad_timer");
            this.addView(countdownView);
            countdownView.setVisibility(View.INVISIBLE);
            countdownView.setOnCenterDraw(new NumberCenterDrawer());

            container.addView(this);
        }
    }

    /**
     * Every call makes the bar visible before setting the value, so the first update is what
     * reveals it.
     */
    public void showProgress(int progress) {
        if (countdownView != null) {
            countdownView.setVisibility(View.VISIBLE);
            countdownView.setProgress(progress);
        }
    }


    @Override
    public void release() {
        if (null != countdownView) {
            // Stops any animation set on the bar before hiding it and dropping the reference.
            countdownView.clearAnimation();
            countdownView.setVisibility(GONE);
            countdownView = null;
        }
    }

    public void updateLayout(boolean change, LayoutParams layoutParams) {
        if (null != countdownView) {
            countdownView.setLayoutParams(layoutParams);
            countdownView.setChange(change);
        }
    }

    @Override
    public void setWidgetLayoutParams(LayoutParams layoutParams) {
        if (null != countdownView) {
            countdownView.setLayoutParams(layoutParams);
        }
    }
}
