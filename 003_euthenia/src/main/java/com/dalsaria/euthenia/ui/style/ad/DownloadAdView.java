/*
 * Builds a full-size ad image and a round, semi-transparent download button placed with
 * ScreenAdapter coordinates, and lets the binder recolour the button's label background. Focus
 * changes on the button adjust the alpha of the background created by setButtonColor.
 * setButtonColor therefore has to run before the button can gain focus, because onFocusChange
 * reads buttonBackground.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.euthenia.ui.style.ad.widget.DownloadButton;
import com.dalsaria.euthenia.ui.ad2.BaseWidget;
import com.dalsaria.euthenia.util.ScreenAdapter;

/**
 * ImageView的封装
 */

public class DownloadAdView extends BaseWidget implements View.OnFocusChangeListener {
    private DownloadButton exitDownloadWidget;
    private ImageView adImageView;
    private TextView buttonText;
    private GradientDrawable buttonBackground;

    public DownloadAdView(Context context) {
        super(context);
        initView(context);
    }

    public DownloadAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DownloadAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public final void initView(Context context) {
        adImageView = new ImageView(context);
        adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        adImageView.setBackgroundColor(Color.BLACK);
        adImageView.setTag("ad_image");
        adImageView.setLayoutParams(createLayoutParams(0, 0, -1, -1));
        addView(adImageView);
        adImageView.setFocusable(false);

        GradientDrawable mGradientDrawable = new GradientDrawable();
        mGradientDrawable.setShape(GradientDrawable.OVAL);
        // A half-transparent black oval serves as the background of the whole button.
        mGradientDrawable.setColor(Color.parseColor("#80000000"));

        exitDownloadWidget = new DownloadButton(context);
        exitDownloadWidget.setLayoutParams(ScreenAdapter.getInstance().createLayoutParams(687, 725, 180, 180));
        exitDownloadWidget.setBackgroundDrawable(mGradientDrawable);
        addView(exitDownloadWidget);
        exitDownloadWidget.setFocusable(true);
        exitDownloadWidget.setOnFocusChangeListener(this);

        // Kept so that setButtonColor can style the button's label.
        buttonText = exitDownloadWidget.getClickTv();
        super.initView(context);
    }


    /**
     * 设置广告背景Bitmap
     *
     * @param bitmap
     */
    public void setAdImageBitmap(Bitmap bitmap) {
        // Null is accepted and clears the image, which the binder's unbind relies on.
        if (null != adImageView) {
            adImageView.setImageBitmap(bitmap);
        }
    }

    public ImageView getAdImageView() {
        return adImageView;
    }

    public DownloadButton getExitDownLoadwidget() {
        return exitDownloadWidget;
    }

    public void setButtonColor(int i) {
        // Creates a new oval drawable on each call, starting at alpha 180 of 255 for the unfocused
        // look, with white label text.
        buttonBackground = new GradientDrawable();
        buttonBackground.setShape(GradientDrawable.OVAL);
        buttonBackground.setColor(i);
        buttonBackground.setAlpha(180);
        buttonText.setTextColor(0xffffffff);
        buttonText.setBackgroundDrawable(buttonBackground);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A focused button shows the colour fully opaque (255), and an unfocused one shows it at
        // 180.
        buttonBackground.setAlpha(hasFocus ? 255 : 180);
    }
}
