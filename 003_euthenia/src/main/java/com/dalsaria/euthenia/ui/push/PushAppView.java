/*
 * Builds, in code, a rounded overlay card for one pushed app. The card holds an icon, a title, a
 * divider, recommendation text, a focusable download button and a back-key hint, all sized through
 * ScreenAdapter from fixed design numbers. Heights and offsets depend on whether the
 * recommendation text is longer than 13 characters, and this is decided once while building.
 * setData later fills the title and recommendation text and loads the icon on a background thread.
 * Download-button clicks go to the PushAppListener from setListener, which must be set before the
 * first click.
 */
package com.dalsaria.euthenia.ui.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.euthenia.provider.ad.model.PushApp;
import com.dalsaria.euthenia.util.Logger;
import com.dalsaria.euthenia.util.ScreenAdapter;
import com.dalsaria.euthenia.util.image.loader.BitmapLoader;
import com.dalsaria.euthenia.b.b.a.pool.ResultCallback;

import java.io.IOException;

import org.json.JSONException;

/**
 *         Description : 推送-盖板
 */
public class PushAppView extends RelativeLayout {

    private static final String TAG = "PushAppView";

    private ImageView backgroundImage;
    private ImageView iconImage;
    private ImageView closeIcon;
    private TextView closeHint;
    private RelativeLayout container;
    private TextView titleView;
    //推广语
    private TextView recommendText;
    private TextView downloadButton;

    private View divider;

    /**
     * Receives download clicks, and the click handler calls it without a null check.
     */
    private PushAppListener listener;
    /**
     * Written on the loader thread in setData and read by the task posted to the icon view.
     */
    private Bitmap iconBitmap;

    public PushAppView(@NonNull Context context) {
        super(context);
        initViews(context);

    }

    /**
     * Only the one-argument constructor builds the child views; this constructor and the next
     * leave every view field null.
     */
    public PushAppView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PushAppView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews(Context context) {

        // Created first because the length of its text decides the card height and the offsets of
        // the button, close icon and hint. The placeholder has 13 characters, so every "> 13" test
        // below picks the shorter values. Text set later by setData does not redo these sizes.
        recommendText = new TextView(context);
        RelativeLayout.LayoutParams params = new LayoutParams(
                ScreenAdapter.getInstance().scaleWidth(416),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(ScreenAdapter.getInstance().scaleWidth(190),
                ScreenAdapter.getInstance().scaleHeight(133), 0, 0);
        recommendText.setLayoutParams(params);
        recommendText.setText("这里是推荐语，最多十三个字");

        // The later call sets the limit, so the text shows at most two lines.
        recommendText.setMaxLines(13);
        recommendText.setMaxLines(2);

        recommendText.setTextColor(Color.parseColor("#99FFFFFF"));
        recommendText.setTextSize(ScreenAdapter.getInstance().toDp(32));

        container = new RelativeLayout(context);
        GradientDrawable containerBackground = new GradientDrawable();
        containerBackground.setCornerRadius(ScreenAdapter.getInstance().scaleWidth(16));
        containerBackground
                .setColor(Color.parseColor("#1FFFFFFF"));
        container.setBackgroundDrawable(containerBackground);


        // The card's last argument is 394 with the placeholder text and 442 when the text exceeds
        // 13 characters.
        LayoutParams containerParams = ScreenAdapter
                .getInstance()
                .createLayoutParams(
                        0,
                        0,
                        656,
                        recommendText.getText().length() > 13 ? 394 + 48 : 394);


        container.setLayoutParams(containerParams);
        addView(container);

        backgroundImage = new ImageView(context);
        LayoutParams backgroundImageParams = ScreenAdapter
                .getInstance()
                .createLayoutParams(
                        0,
                        0,
                        636,
                        recommendText.getText().length() > 13 ? 374 + 48 : 374);

        // A margin of 10 on the left with width 636 leaves 10 on each side of the 656-wide card,
        // and 374 plus 10 twice gives 394. The image therefore sits inset, and both heights grow
        // by the same 48.
        backgroundImageParams.setMargins(ScreenAdapter.getInstance().scaleWidth(10),
                ScreenAdapter.getInstance().scaleHeight(10),
                0,
                0);
        backgroundImage.setLayoutParams(backgroundImageParams);
        // If the asset cannot be opened, the error is logged and the image gets a null drawable,
        // which leaves it blank.
        Drawable backgroundImageDrawable = null;
        try {
            backgroundImageDrawable = Drawable.createFromStream(context
                    .getAssets().open("db_push_app_bg.jpg"), "db_push_app_bg.jpg");
        } catch (IOException e) {
            Logger.error(TAG, e);
        }
        backgroundImage.setImageDrawable(backgroundImageDrawable);
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        backgroundImage.setAlpha(0.9f);
        GradientDrawable backgroundImageBackground = new GradientDrawable();
        backgroundImageBackground.setCornerRadius(ScreenAdapter.getInstance().scaleWidth(16));
        backgroundImage.setBackgroundDrawable(backgroundImageBackground);
        container.addView(backgroundImage);

        // The icon is a square of 120 placed at 50 from the top-left corner. Its white background
        // shows until a bitmap is set, and stays if loading fails.
        iconImage = new ImageView(context);
        LayoutParams iconImageParams = ScreenAdapter
                .getInstance()
                .createLayoutParams(
                        0,
                        0,
                        120,
                        120);
        iconImageParams.setMargins(ScreenAdapter.getInstance().scaleWidth(50),
                ScreenAdapter.getInstance().scaleHeight(50),
                0,
                0);
        iconImage.setLayoutParams(iconImageParams);
        iconImage.setBackgroundColor(Color.WHITE);
        container.addView(iconImage);

        titleView = new TextView(context);
        LayoutParams titleViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The text column starts at 190, which is the icon's 50 margin plus its 120 width plus 20.
        // The title at 56, the divider at 112 and the recommendation at 133 stack down that
        // column.
        titleViewParams.setMargins(ScreenAdapter.getInstance().scaleWidth(190),
                ScreenAdapter.getInstance().scaleHeight(56), 0, 0);
        titleView.setLayoutParams(titleViewParams);
        titleView.setTextColor(Color.parseColor("#FFFFFFFF"));
        titleView.setTextSize(ScreenAdapter.getInstance().toDp(36));
        titleView.setText("示例应用");

        container.addView(titleView);

        divider = new View(context);

        LayoutParams dividerParams = ScreenAdapter.getInstance().createLayoutParams(
                0,
                0,
                416,
                1);

        dividerParams.setMargins(ScreenAdapter.getInstance().scaleWidth(190),
                ScreenAdapter.getInstance().scaleHeight(112), 0, 0);
        divider.setLayoutParams(dividerParams);


        Drawable dividerDrawable = null;
        try {
            dividerDrawable = Drawable.createFromStream(context
                    .getAssets().open("db_push_line.png"), "db_push_line.png");
        } catch (IOException e) {
            Logger.error(TAG, e);
        }
        divider.setBackgroundDrawable(dividerDrawable);
        container.addView(divider);



        // This is the same gradient as the focused state in setupFocus, so the button starts with
        // the focused look.
        GradientDrawable downloadButtonBackground2 = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor("#FF315FF5"),
                        Color.parseColor("#FF3193F5")}
        );
        downloadButtonBackground2.setCornerRadius(ScreenAdapter.getInstance().scaleWidth(12));

        downloadButton = new TextView(context);
        LayoutParams downloadButtonParams = ScreenAdapter
                .getInstance()
                .createLayoutParams(
                        0,
                        0,
                        556,
                        76);
        // A width of 556 at 50 from the left leaves 50 on the right of the 656 card. The top moves
        // from 210 to 258 for long text, the same 48 the card grows by.
        downloadButtonParams.setMargins(ScreenAdapter.getInstance().scaleWidth(50),
                ScreenAdapter.getInstance().scaleHeight(recommendText.getText().length() > 13 ? 210 + 48 : 210),
                0,
                0);
        downloadButton.setLayoutParams(downloadButtonParams);

        downloadButton.setText("立即下载");
        downloadButton.setTextColor(Color.parseColor("#99FFFFFF"));
        downloadButton.setTextSize(ScreenAdapter.getInstance().toDp(32));
        downloadButton.setGravity(Gravity.CENTER);
        downloadButton.setBackgroundDrawable(downloadButtonBackground2);
        container.addView(downloadButton);

        Drawable closeIconDrawable = null;
        try {
            closeIconDrawable = Drawable.createFromStream(context
                    .getAssets().open("db_push_back.png"), "db_push_back.png");
        } catch (IOException e) {
            Logger.error(TAG, e);
        }

        closeIcon = new ImageView(context);
        LayoutParams closeIconParams = ScreenAdapter
                .getInstance()
                .createLayoutParams(
                        0,
                        0,
                        26,
                        26);
        // For long text the close icon's top moves from 317 to 365 (48), and the hint's top moves
        // from 316 to 354 (38).
        closeIconParams.setMargins(ScreenAdapter.getInstance().scaleWidth(200),
                ScreenAdapter.getInstance().scaleHeight(recommendText.getText().length() > 13 ? 269 + 96 : 317),
                0,
                0);
        closeIcon.setLayoutParams(closeIconParams);
        closeIcon.setBackgroundDrawable(closeIconDrawable);
        container.addView(closeIcon);

        closeHint = new TextView(context);
        LayoutParams closeHintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeHintParams.setMargins(ScreenAdapter.getInstance().scaleWidth(232),
                ScreenAdapter.getInstance().scaleHeight(recommendText.getText().length() > 13 ? 258 + 96 : 316),
                0, 0);
        closeHint.setLayoutParams(closeHintParams);
        closeHint.setText("按返回键关闭弹窗");
        closeHint.setTextSize(ScreenAdapter.getInstance().toDp(28));
        closeHint.setTextColor(Color.parseColor("#99FFFFFF"));
        container.addView(closeHint);


        // Added last, so it is drawn above earlier children where they overlap.
        container.addView(recommendText);
        // Must run after downloadButton exists, because it configures that view.
        setupFocus();
    }

    /**
     * Makes the download button focusable and clickable. It uses translucent white when unfocused
     * and the blue gradient when focused, and it forwards clicks to the listener.
     */
    private void setupFocus() {
        final GradientDrawable untouchedBackground = new GradientDrawable();
        untouchedBackground.setCornerRadius(ScreenAdapter.getInstance().scaleWidth(12));
        untouchedBackground.setColor(Color.parseColor("#1AFFFFFF"));

        final GradientDrawable touchedBackground = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor("#FF315FF5"),
                        Color.parseColor("#FF3193F5")}
        );
        touchedBackground.setCornerRadius(ScreenAdapter.getInstance().scaleWidth(12));

        downloadButton.setFocusable(true);
        downloadButton.setClickable(true);
        // Focus is requested before the focus listener is attached, so this request swaps no
        // background. The gradient set earlier already matches the focused look.
        downloadButton.requestFocus();
        downloadButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                downloadButton.setBackgroundDrawable(hasFocus ? touchedBackground : untouchedBackground);
            }
        });

        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDownloadClick();
            }
        });
    }

    /**
     * Fills the card from one PushApp. A null argument is ignored, and the placeholder texts stay.
     */
    public void setData(final PushApp adInfo) {
        if (adInfo == null) {
            return;
        }
        // The title takes getImageUrl and the recommendation takes getExtra. Neither changes the
        // sizes fixed in initViews.
        titleView.setText(adInfo.getImageUrl());
        recommendText.setText(adInfo.getExtra());

        // 在后台线程加载图标，加载完成后切回图标控件所在线程显示
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loads by getApid. The bitmap passed to onResult only decides whether to post;
                // the posted task shows the iconBitmap field, which holds loadBitmap's return
                // value.
                iconBitmap = BitmapLoader.getInstance().loadBitmap(adInfo.getApid(),   getContext(), new ResultCallback<Bitmap>() {
                    @Override
                    public void onResult(Bitmap bitmap) throws JSONException {
                        if (bitmap != null) {
                            iconImage.post(new Runnable() {
                                @Override
                                public void run() {
                                    iconImage.setImageBitmap(iconBitmap);

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a warning is logged, so the icon keeps its white
                        // background.
                        Logger.warn(TAG, e.toString());
                    }

                });
            }
        }).start();

    }

    /**
     * Must be called before the download button is clicked; PushAppDialog does this right after
     * creating the view.
     */
    public void setListener(PushAppListener listener) {
        this.listener = listener;
    }

    /**
     * The single callback that PushAppDialog implements to start a download and close itself.
     */
    public interface PushAppListener {
        void onDownloadClick();
    }
}
