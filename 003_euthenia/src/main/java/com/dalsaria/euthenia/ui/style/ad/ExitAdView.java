/*
 * Lays out the exit-ad screen on a dimmed background: a rounded-corner ad image, an icon loaded
 * from assets, exit and cancel text buttons, and a relocated ad tag, all placed with ScreenAdapter
 * coordinates. A bordered frame view is added while the image has focus and removed when it loses
 * focus. The binding target reads the image and buttons through the getters and toggles the icon
 * with setOkTipVisible.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.euthenia.ui.ad2.BaseWidget;
import com.dalsaria.euthenia.ui.splash.overlay.widget.AdTagWidget;
import com.dalsaria.euthenia.util.DrawableUtils;
import com.dalsaria.euthenia.util.ScreenAdapter;

import java.io.InputStream;

/**
 * ImageView的封装
 */

public class ExitAdView extends BaseWidget implements View.OnFocusChangeListener {

    private ImageView adImageView;
    private int backgroundColor;
    private TextView exitButton;
    private TextView cancelButton;
    private ImageView closeIcon;
    private View focusView;

    public ExitAdView(Context context) {
        this(context, null);
    }

    public ExitAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExitAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // backgroundColor must be assigned before initAdTag runs, because initAdTag reads it for
        // the tag background.
        backgroundColor = 0xffffffff;
        initView(context);
    }

    @Override
    public void initView(Context context) {
        adImageView = new ImageView(context);
        // Semi-transparent black fills the whole view behind the image.
        setBackgroundColor(0xcc000000);
        adImageView.setTag("ad_image");
        RelativeLayout.LayoutParams layoutParams =
                ScreenAdapter.getInstance().createLayoutParams(480, 200, 960, 540);
        layoutParams.addRule(14);
        adImageView.setLayoutParams(layoutParams);
        adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(adImageView);

        closeIcon = new ImageView(context);
        closeIcon.setLayoutParams(ScreenAdapter.getInstance().createLayoutParams(510, 660, 250, 50));
        try {
            // A missing or unreadable asset is swallowed, which leaves the icon empty.
            InputStream inputStream = context.getAssets().open("db_icon_exit.png");
            closeIcon.setImageDrawable(Drawable.createFromStream(inputStream, "db_icon_exit.png"));
        } catch (Exception ignored) {
        }
        addView(closeIcon);

        // The base init runs after the image and icon but before the buttons, so the buttons come
        // later in child order.
        super.initView(context);

        exitButton = createButton(ScreenAdapter.getInstance().createLayoutParams(580, 790, 280, 80), "退出");
        this.addView(exitButton);
        cancelButton = createButton(ScreenAdapter.getInstance().createLayoutParams(1060, 790, 280, 80), "再逛逛");
        this.addView(cancelButton);
        setLayoutParams(ScreenAdapter.getInstance().createLayoutParams(510, 660, 250, 50));

        // The frame is built here but attached only by onFocusChange while the image holds focus.
        focusView = new View(getContext());
        focusView.setLayoutParams(ScreenAdapter.getInstance().createLayoutParams(475, 192, 976, 556));
        focusView.setBackgroundDrawable(DrawableUtils.createBorderedLayer(getContext(), 0xff000000, 8, -0x1, 4, 0, ScreenAdapter.getInstance().scaleWidth(6)));
        adImageView.setOnFocusChangeListener(this);
    }


    @Override
    public void initAdTag() {
        AdTagWidget adFontWidget = getAdFontWidget();
        removeView(adFontWidget);
        adFontWidget.setTextSize(ScreenAdapter.getInstance().toDp(20));
        adFontWidget.setWidgetLayoutParams(ScreenAdapter.getInstance().createLayoutParams(1380, 712, 60, 29));
        adFontWidget.getAdTextTv().setTextColor(0xff4d4d4d);
        adFontWidget.getAdTextTv().setBackgroundDrawable(DrawableUtils.createRadiusRect(backgroundColor, 0.0f, 0.0f, ScreenAdapter.getInstance().scaleWidth(6), 0.0f));
        addView(adFontWidget);
    }

    public void setOkTipVisible(Integer clickable) {
        if (closeIcon != null) {
            // Mode 0 hides the icon with INVISIBLE, which keeps its space in the layout. Any other
            // value shows it.
            closeIcon.setVisibility(clickable.intValue() != 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private TextView createButton(RelativeLayout.LayoutParams layoutParams, String text) {

        TextView button = new TextView(getContext());

        button.setTextColor(createTextColors());
        button.setLayoutParams(layoutParams);
        button.setText(text);
        button.setTextSize(ScreenAdapter.getInstance().toDp(32));
        button.setGravity(17);
        button.setBackgroundDrawable(DrawableUtils.createSelector(DrawableUtils.createBorderedLayer(getContext(), 0xff000000, 8, -0x1, 4, -0x1, ScreenAdapter.getInstance().scaleWidth(40)), DrawableUtils.createRoundRect(0xff3c4046, ScreenAdapter.getInstance().scaleWidth(40))));

        return button;
    }

    private ColorStateList createTextColors() {
        // ColorStateList uses the first matching state set, so selected or focused gives black.
        // The empty set at the end is the fallback: 0x99 alpha is 153 of 255, which is 60% white.
        int[] colors = new int[]{0xff000000, 0xff000000, 0x99ffffff};
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{android.R.attr.state_focused};
        states[2] = new int[0];
        return new ColorStateList(states, colors);
    }

    /**
     * 设置广告背景Bitmap
     *
     * @param bitmap
     */
    public void setAdImageBitmap(Bitmap bitmap) {
        // Each call wraps the bitmap in a new anti-aliased drawable with corners scaled from 6
        // width units.
        if (null != adImageView) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(),
                    bitmap);
            drawable.setCornerRadius(ScreenAdapter.getInstance().scaleWidth(6));
            drawable.setAntiAlias(true);
            adImageView.setImageDrawable(drawable);
        }
    }

    public ImageView getAdImageView() {
        return adImageView;
    }


    public TextView getBtExit() {
        return exitButton;
    }

    public TextView getBtCancel() {
        return cancelButton;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (focusView.getParent() == null) {
                addView(focusView);
            }
        } else {
            if (focusView.getParent() != null) {
                removeView(focusView);
            }
        }
    }
}
