/*
 * Builds the skip hint: a background image and a skip icon loaded from assets, plus a text line
 * with one orange span. All three views are added straight to the hosting BaseWidget and exposed
 * through the subElements map under SkipElement keys. attachTo creates and hides the views.
 * layoutViews then takes three layout params, sets the images and text, and keeps the hint hidden
 * when the container reports skipping disabled. setSkipVisible toggles all three views together;
 * release hides them and clears the references.
 */
package com.dalsaria.euthenia.ui.splash.overlay.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.euthenia.ui.ad2.BaseWidget;
import com.dalsaria.euthenia.ui.splash.overlay.BaseAdWidget;

/**
 * db_icon_bg
 * db_icon_skip
 * key tag
 */
public class SkipWidget extends BaseAdWidget {
    private ImageView backgroundView, iconView;
    private TextView tagView;
    private Drawable backgroundDrawable, iconDrawable;
    private int textSize;


    public SkipWidget(Context context) {
        super(context);
    }

    public SkipWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SkipWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void attachTo(BaseWidget container) {
        // Assets are reloaded on every attachTo. A failed open is swallowed, leaving that drawable
        // null or at its earlier value, so layoutViews may set no image.
        try {
            backgroundDrawable = Drawable.createFromStream(context.getAssets().open("db_icon_bg.png"), "db_icon_bg.png");
            iconDrawable = Drawable.createFromStream(context.getAssets().open("db_icon_skip.png"), "db_icon_skip.png");
        } catch (Throwable throwable) {

        }
        // The views are added straight to the container, not to this widget
        if (null == backgroundView) {
            backgroundView = new ImageView(context);
            container.addView(backgroundView);
        }
        if (null == iconView) {
            iconView = new ImageView(context);
            container.addView(iconView);
        }
        if (null == tagView) {
            tagView = new TextView(context);
            container.addView(tagView);
        }

        // The views stay hidden until a caller shows them. Repeated attachTo calls reuse the views
        // and overwrite the same three map entries.
        setSkipVisibility(INVISIBLE);
        subElements.put(SkipElement.SKIP_AD_BG, backgroundView);
        subElements.put(SkipElement.SKIP_AD_ICON, iconView);
        subElements.put(SkipElement.SKIP_AD_TAG, tagView);

    }


    @Override
    public void setWidgetLayoutParams(LayoutParams layoutParams) {

    }


    /**
     * The params go in order background, icon, text, and fewer than three throws. attachTo must
     * have run and release must not have, since the views are used without checks.
     */
    public void layoutViews(BaseWidget container, LayoutParams... layoutParamses) {
        backgroundView.setLayoutParams(layoutParamses[0]);
        iconView.setLayoutParams(layoutParamses[1]);
        tagView.setLayoutParams(layoutParamses[2]);
        iconView.setImageDrawable(iconDrawable);
        this.backgroundView.setImageDrawable(backgroundDrawable);

        this.setUpSkipWidget(container);
    }

    private void setUpSkipWidget(BaseWidget container) {
        String skiptag = "按 \"右键\" 跳过广告";
        String tag = "\"右键\"";
        // indexOf finds the quoted key at index 2, and the key is 4 chars long, so the orange span
        // covers indexes 2 to 6 (end exclusive). SPAN_EXCLUSIVE_INCLUSIVE also extends the span
        // over text inserted at its end.
        int changeColorStart = skiptag.indexOf(tag);
        int changeColorEnd = changeColorStart + tag.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(skiptag);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFFFF8A00);
        builder.setSpan(redSpan, changeColorStart, changeColorEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tagView.setText(builder);
        tagView.setTextColor(0xFFFFFFFF);
        tagView.setTextSize(this.getTextSize());
        if (!container.isSkipEnabled()) {
            setSkipVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void release() {
        // Acts only when all three views exist; the subElements map still holds the old views
        // afterwards.
        if (null != backgroundView && null != iconView && null != tagView) {
            backgroundView.setVisibility(GONE);
            iconView.setVisibility(GONE);
            tagView.setVisibility(GONE);
            backgroundView = null;
            iconView = null;
            tagView = null;
        }
    }

    private void setSkipVisibility(int visiblity) {
        backgroundView.setVisibility(visiblity);
        iconView.setVisibility(visiblity);
        tagView.setVisibility(visiblity);
    }


    public boolean setSkipVisible(int visible) {
        boolean shown = false;
        if (visible == View.VISIBLE) {
            shown = true;
        }
        setSkipVisibility(visible);
        return shown;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Converts pixels to sp as in AdTagWidget; for example, 30 px at scaledDensity 1.5 gives 20
     * sp.
     */
    private float getTextSize() {
        return textSize / getResources().getDisplayMetrics().scaledDensity;
    }


    public enum SkipElement {
        SKIP_AD_BG,
        SKIP_AD_ICON,
        SKIP_AD_TAG
    }

}
