/*
 * Builds a rounded, half-transparent black box holding a label, a countdown in seconds, and a
 * divider and skip text that start hidden. The box is placed directly in the hosting BaseWidget
 * rather than in this widget. attachTo must run first because it creates the views. Callers then
 * set sizes and time, pass five layout params to setLayoutPatams (which also applies the styling),
 * and toggle parts with setAdSkipVisibity and setSkipButtonVisible. release hides the inner layout
 * and clears its reference.
 */
package com.dalsaria.euthenia.ui.splash.overlay.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.euthenia.ui.ad2.BaseWidget;
import com.dalsaria.euthenia.ui.splash.overlay.BaseAdWidget;

/**
 * ad_skip外框
 */
public class AdSkipWidget extends BaseAdWidget {
    private RelativeLayout container;
    private int time;
    private TextView adLabel;
    private TextView countdownView;
    private View dividerView;
    private TextView skipText;
    private int textSize, cornerRadius;


    public AdSkipWidget(Context context) {
        super(context);
    }

    public AdSkipWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSkipWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void attachTo(BaseWidget container) {
        // Views are created only once, so a second attachTo keeps the existing ones and just hides
        // the box again.
        if (this.container == null) {
            this.container = new RelativeLayout(getContext());
            this.adLabel = new TextView(getContext());

            // The divider is a plain TextView used only for its white background color.
            this.dividerView = new TextView(getContext());
            this.countdownView = new TextView(getContext());
            this.skipText = new TextView(getContext());
            this.dividerView.setVisibility(GONE);
            this.skipText.setVisibility(GONE);

            this.container.addView(this.adLabel);
            this.container.addView(this.dividerView);
            this.container.addView(this.countdownView);
            this.container.addView(this.skipText);

            container.addView(this.container);
        }
        // The whole box starts INVISIBLE until a caller shows it.
        setAdSkipVisibity(INVISIBLE);
    }

    @Override
    public void release() {
        if (null != container) {
            // The inner layout stays in the BaseWidget's hierarchy as GONE; only this reference is
            // cleared.
            container.setVisibility(RelativeLayout.GONE);
            container = null;
        }
    }

    @Override
    public void setWidgetLayoutParams(LayoutParams layoutParams) {

    }

    /**
     * The order is fixed: 0 label, 1 divider, 2 countdown, 3 skip text, 4 outer layout. Fewer than
     * five entries throws an exception. After release, when container is null, nothing is laid
     * out or styled.
     */
    public void setLayoutPatams(LayoutParams... layoutParamsArray) {
        if (null != container) {
            container.setLayoutParams(layoutParamsArray[4]);

            adLabel.setLayoutParams(layoutParamsArray[0]);
            dividerView.setLayoutParams(layoutParamsArray[1]);
            countdownView.setLayoutParams(layoutParamsArray[2]);
            skipText.setLayoutParams(layoutParamsArray[3]);

            this.applyStyle();
        }
    }


    /**
     * Sizes come from setSizes, so it must run before setLayoutPatams or the text size and corner
     * radius are 0. The countdown text is the stored time plus "s", for example 5 gives "5s", and
     * among the shown methods it is set only here.
     */
    private void applyStyle() {
        String skipText = "按返回键退出";
        GradientDrawable drawable = new GradientDrawable();
        // ARGB with alpha 0x80, about half-transparent black.
        drawable.setColor(0x80000000);
        drawable.setCornerRadius(getXSize());
        container.setBackgroundDrawable(drawable);

        adLabel.setText("广告");
        adLabel.setTextSize(getTextSize());
        adLabel.setTextColor(0xFFFFFFFF);

        countdownView.setText(getTime() + "s");
        countdownView.setTextSize(getTextSize());
        countdownView.setTextColor(0xFFFFFFFF);

        dividerView.setBackgroundColor(0xFFFFFFFF);

        this.skipText.setText(skipText);
        this.skipText.setTextSize(getTextSize());
        this.skipText.setTextColor(0xFFFFFFFF);
    }

    /**
     * Shows or hides only the skip text and divider, leaving the label and countdown untouched;
     * returns true only for View.VISIBLE.
     */
    public boolean setSkipButtonVisible(int visible) {
        ScaleAnimation scaleAnimation;
        boolean shown = false;
        if (visible == View.VISIBLE) {
            shown = true;
        }

        this.skipText.setVisibility(visible);
        this.dividerView.setVisibility(visible);

        // The animation is configured but never started
        scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(300);
        return shown;
    }

    /**
     * Uses container without a null check, so attachTo must have run and release must not have.
     */
    public void setAdSkipVisibity(int visibity) {
        container.setVisibility(visibity);
        adLabel.setVisibility(visibity);
    }

    public void setSizes(int textSize, int cornerRadius) {
        this.cornerRadius = cornerRadius;
        this.textSize = textSize;
    }

    /**
     * Returned unscaled and passed to TextView.setTextSize, which reads it as sp.
     */
    private float getTextSize() {
        return textSize;
    }

    private float getXSize() {
        return cornerRadius;
    }


    public void setTime(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }
}
