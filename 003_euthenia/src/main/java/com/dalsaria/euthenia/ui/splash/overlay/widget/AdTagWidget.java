/*
 * Shows a small centered text tag on a translucent grey background inside this widget, which
 * attachTo adds to the hosting BaseWidget once. The tag view starts INVISIBLE;
 * setWidgetLayoutParams positions and styles it, and the visibility methods show or hide it. After
 * release the view reference is null, so the layout and visibility calls do nothing and
 * getAdTextTv returns null.
 */
package com.dalsaria.euthenia.ui.splash.overlay.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.dalsaria.euthenia.ui.ad2.BaseWidget;
import com.dalsaria.euthenia.ui.splash.overlay.BaseAdWidget;

/**
 * ad_tag
 */

public class AdTagWidget extends BaseAdWidget {
    private TextView tagView;
    private int textSize;

    public AdTagWidget(Context context) {
        super(context);
    }

    public AdTagWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdTagWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void attachTo(BaseWidget container) {
        // Guarded by tagView, so repeated calls neither create a second view nor add this widget
        // to the container twice.
        if (null == tagView) {
            tagView = new TextView(context);
            // The string tag lets the view be found with findViewWithTag.
            tagView.setTag("ad_tag");
            tagView.setVisibility(INVISIBLE);
            this.addView(tagView);
            container.addView(this);
        }
    }

    private void applyStyle() {

        tagView.setTextColor(0xFFFCFDFD);
        tagView.setGravity(Gravity.CENTER);

        tagView.setBackgroundColor(0x66B5BCC2);

        tagView.setText("广告");
        tagView.setTextSize(this.getTextSize());
    }

    @Override
    public void setWidgetLayoutParams(LayoutParams layoutParams) {
        // Outside attachTo and release there is no tag view, and nothing is styled.
        if (null != tagView) {
            tagView.setLayoutParams(layoutParams);
            this.applyStyle();
        }
    }

    @Override
    public void release() {
        if (null != tagView) {
            tagView.setVisibility(GONE);
            tagView = null;
        }
    }

    /**
     * Returns true exactly when it leaves the tag VISIBLE; with no tag view, it changes nothing
     * and returns false.
     */
    public boolean setTagShown(boolean shown) {
        boolean isAdTagVisibility;
        if (null != tagView) {
            if (shown) {
                tagView.setVisibility(GONE);
                isAdTagVisibility = false;
            } else {
                tagView.setVisibility(VISIBLE);
                isAdTagVisibility = true;
            }
        } else {
            isAdTagVisibility = false;
        }
        return isAdTagVisibility;
    }

    /**
     * Sets VISIBLE or GONE only when the current state differs.
     */
    public void setAdTagVisibility(boolean visibility) {
        if (tagView != null) {
            if (!visibility) {
                if (tagView.getVisibility() != GONE) {
                    tagView.setVisibility(GONE);
                }
            } else {
                if (tagView.getVisibility() != VISIBLE) {
                    tagView.setVisibility(VISIBLE);
                }
            }
        }
    }

    public TextView getAdTextTv() {
        return tagView;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Converts the stored pixel size to sp for TextView.setTextSize; for example, 30 px at
     * scaledDensity 1.5 gives 20 sp.
     */
    private float getTextSize() {
        return textSize / getResources().getDisplayMetrics().scaledDensity;
    }

}
