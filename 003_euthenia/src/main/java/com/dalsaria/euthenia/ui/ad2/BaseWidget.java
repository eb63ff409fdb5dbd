/*
 * A full-screen overlay for the splash ad that places its child widgets on a 1920×1080 design grid
 * scaled to the view's real size. initView reads the screen size, builds the widgets through
 * WidgetFactory, then calls the initAdTag hook. Until it runs, layout and setTime find no widgets
 * and return early. Every onDraw re-creates the layout parameters from the current size, so
 * positions follow resizes. setTime feeds the remaining seconds to the skip bar and the countdown
 * ring. The ring converts seconds to a percentage using the first value it receives.
 */
package com.dalsaria.euthenia.ui.ad2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.euthenia.ui.splash.overlay.BaseAdWidget;
import com.dalsaria.euthenia.ui.splash.overlay.WidgetFactory;
import com.dalsaria.euthenia.ui.splash.overlay.WidgetType;
import com.dalsaria.euthenia.ui.splash.overlay.widget.AdSkipWidget;
import com.dalsaria.euthenia.ui.splash.overlay.widget.AdTagWidget;
import com.dalsaria.euthenia.ui.splash.overlay.widget.AppIconWidget;
import com.dalsaria.euthenia.ui.splash.overlay.widget.CountdownWidget;
import com.dalsaria.euthenia.ui.splash.overlay.widget.SkipWidget;
import com.dalsaria.euthenia.util.ScreenAdapter;

/**
 * 广告基类控件 提供尺寸转换 进度转换等
 * 基类控件初始化——》控件工厂对不同控件进行创建
 * 内部定义 controls 《对开屏小部件的管理》
 * 内部定义 AdLayoutHelper 尺寸转换（使用1920×1080为基础尺寸）
 * 对外提供 setTime(int time)方法 更新倒计时进度
 *
 */

@SuppressLint("NewApi")
public class BaseWidget extends RelativeLayout
        implements AdLayoutHelper {
    protected static final String TAG = BaseWidget.class.getSimpleName();
    private int viewWidth;
    private int viewHeight;
    private int screenWidth;
    private int screenHeight;
    /**
     * isFirst is per instance, but index is static and shared by every BaseWidget. The first
     * setTime call on any instance overwrites it, and getIndex exposes it.
     */
    private boolean isFirst = true;
    private static float index;

    private boolean splashTipShow; // default is false
    private boolean showadTAG; // default is false
    /**
     * Set from the return value of the skip widgets' visibility setters; it decides whether the
     * skip prompt reappears on resize and how wide the top bar is laid out.
     */
    private boolean skipShow; // default is false

    //widgets
    private BaseAdWidget mSplashTip;
    private CountdownWidget countdownWidget;
    private SkipWidget skipWidget;
    private AdTagWidget adTagWidget;
    private AppIconWidget appIconWidget;
    private AdSkipWidget adSkipWidget;

    // splash icon bitmap
    private Bitmap mBmp;

    public BaseWidget(Context context) {
        super(context);
        // A RelativeLayout skips onDraw by default; turning drawing on is what makes layoutWidgets
        // run.
        this.setWillNotDraw(false);
    }

    public BaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
    }

    public BaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setWillNotDraw(false);
    }

    public BaseWidget(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Must be called before the widgets exist for any other method. A reported height of 672 is
     * replaced with 720; otherwise a width of 1008 is replaced with 1080. These values are
     * compared with the view size in isScreenSizeMatched.
     */
    public void initView(Context ctx) {
        DisplayMetrics dm = ctx.getApplicationContext().getResources()
                .getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        if (screenHeight == 672) {
            screenHeight = 720;
        } else if (screenWidth == 1008) {
            screenWidth = 1080;
        }
        initWidgets();
        initAdTag();
    }

    /**
     * Hook for a view that places the "ad" tag its own way, once the widgets exist.
     */
    public void initAdTag() {
    }

    /**
     * Whether the skip prompt may show and the view may take focus: only when it covers the
     * screen.
     */
    public boolean isSkipEnabled() {
        return isScreenSizeMatched();
    }

    /**
     * Hides the view once its ad is over.
     */
    public void dismiss() {
        setVisibility(GONE);
    }

    private void initWidgets() {

        // The casts rely on the factory returning the matching widget class for each WidgetType.
        WidgetFactory widgetFactory = new WidgetFactory(this);
        mSplashTip = widgetFactory.create(WidgetType.SPLASH_TIP);
        countdownWidget = (CountdownWidget) widgetFactory.create(WidgetType.COUNTDOWN);
        appIconWidget = (AppIconWidget) widgetFactory.create(WidgetType.APP_ICON);
        adTagWidget = (AdTagWidget) widgetFactory.create(WidgetType.AD_FONT);
        skipWidget = (SkipWidget) widgetFactory.create(WidgetType.SKIP);
        adSkipWidget = (AdSkipWidget) widgetFactory.create(WidgetType.AD_SKIP);
    }

    /**
     * 刷新悬浮对象
     */
    public void refreshOverlay() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Widgets are laid out before the overlay hook and the normal drawing, on every frame
        // drawn.
        layoutWidgets();
        refreshOverlay();
        super.onDraw(canvas);
    }

    private boolean isViewSizeMatched() {
        return this.getWidth() == viewWidth && this.getHeight() == viewHeight;
    }

    public boolean isScreenSizeMatched() {
        return this.getWidth() == screenWidth && this.getHeight() == screenHeight;
    }


    public static float getIndex() {
        return index;
    }

    public ImageView getAppIconView() {
        ImageView aiv = null;
        if (null != appIconWidget) {
            aiv = appIconWidget.getAppIcon();
        }
        return aiv;
    }

    public TextView getAdTextTv() {
        TextView tv = null;
        if (null != adTagWidget) {
            tv = adTagWidget.getAdTextTv();
        }
        return tv;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The new size is stored first, because every scale method divides it by the design size.
        // The skip prompt is shown only if skipShow is already true.
        viewWidth = w;
        viewHeight = h;
        if(isViewSizeMatched() && skipShow){
            setSkipAdVisible(VISIBLE);
        }else{
            setSkipAdVisible(INVISIBLE);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public RelativeLayout.LayoutParams createLayoutParams(int x, int y, int w, int h) {
        int finalX = scaleX(x);
        int finalY = scaleY(y);
        // MATCH_PARENT / WRAP_CONTENT 不做缩放
        int scaledWidth = w;
        int scaledHeight = h;
        // MATCH_PARENT and WRAP_CONTENT are negative flags, not sizes, so they are passed through
        // unscaled.
        if (w == LayoutParams.MATCH_PARENT || w == LayoutParams.WRAP_CONTENT) {
            scaledWidth = w;
        } else {
            scaledWidth = scaleX(w);
        }
        if (h == LayoutParams.MATCH_PARENT || h == LayoutParams.WRAP_CONTENT) {
            scaledHeight = h;
        } else {
            scaledHeight = scaleY(h);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                scaledWidth, scaledHeight);
        // Only the left and top margins are set; for example, (1780, 40) in a 1280×720 view
        // becomes margins of 1186 and 26.
        lp.setMargins(finalX, finalY, 0, 0);
        return lp;
    }

    @Override
    public int scaleX(int designX) {
        // Integer math truncates: 1780 × 1280 / 1920 = 1186. Before the first onSizeChanged the
        // view width is 0, so every result is 0.
        return designX * viewWidth / DESIGN_WIDTH;
    }


    @Override
    public int scaleY(int designY) {
        return designY * viewHeight / DESIGN_HEIGHT;
    }

    @Override
    public int scaleMin(int designSize) {
        // Scales by the shorter side: in a 1280×720 view, 16 × 720 / 1080 = 10, which keeps text
        // proportional whatever the orientation.
        return designSize * Math.min(viewWidth, viewHeight) / Math.min(DESIGN_WIDTH, DESIGN_HEIGHT);
    }

    /**
     * Each widget is released and nulled. Afterwards setTime and layoutWidgets return at their
     * first null check.
     */
    public void releaseWidgets() {
        if (null != appIconWidget) {
            appIconWidget.release();
            appIconWidget = null;
        }
        if (null != mSplashTip) {
            mSplashTip.release();
            mSplashTip = null;
        }
        if (null != skipWidget) {
            skipWidget.release();
            skipWidget = null;
        }
        if (null != adTagWidget) {
            adTagWidget.release();
            adTagWidget = null;
        }
        if (null != countdownWidget) {
            countdownWidget.release();
            countdownWidget = null;
        }
        if (null != adSkipWidget) {
            adSkipWidget.release();
            adSkipWidget = null;
        }
    }

    /**
     * 设置剩余时间，更新跳过按钮、倒计时进度和广告标签
     *
     * @param second
     */
    public void setTime(int second) {
        // Without the skip bar, nothing is updated, not even the countdown ring.
        if (adSkipWidget == null) {
            return;
        }

        adSkipWidget.setTime(second);

        if (countdownWidget == null) {
            return;
        }

        if (isFirst) {
            isFirst = false;
            // The first value fixes the scale: with 5 seconds, index = 100 / 5 = 20.
            index = 100.0f / second;
        }

        // One second is subtracted, so with index 20 the calls for 5, 3 and 1 show 80, 40 and 0
        // percent.
        int nowProgress = (int) ((second - 1) * index);
        countdownWidget.showProgress(nowProgress);
        refreshAdTag();
    }


    public void setAppIconBitmap(Bitmap bmp, boolean showIcon) {
        mBmp = bmp;
        if (null != appIconWidget) {
            appIconWidget.setIcon(mBmp, showIcon);
        }
    }


    /**
     * The app icon is shown again and the ad tag follows the stored showadTAG flag on every tick.
     */
    private void refreshAdTag() {
        appIconWidget.show();
        adTagWidget.setAdTagVisibility(showadTAG);
    }


    public void setSplashAdTipVisible(boolean show) {
        splashTipShow = show;
    }

    /**
     * skipShow is whatever the widget returns, not the requested value.
     */
    public void setSkipAdVisible(int show) {
        if (null != skipWidget) {
             skipShow = skipWidget.setSkipVisible(show);
        }

    }

    public void setSplashSkipAdVisible(int show) {
        if (null != adSkipWidget) {
             skipShow = adSkipWidget.setSkipButtonVisible(show);
        }
    }
    /**
     * The countdown ring and the top skip bar take opposite visibilities: true shows the bar and
     * hides the ring.
     */
    public void setisSplashAdVisible(boolean show) {
        countdownWidget.setVisibility(show ? INVISIBLE : VISIBLE);
        adSkipWidget.setAdSkipVisibity(show ? VISIBLE : INVISIBLE);
    }

    /**
     * Ad 标签是否可以隐藏
     */
    public void setAdTagHideEnable(boolean show) {
        if (adTagWidget != null) {
            showadTAG = adTagWidget.setTagShown(show);
        }
    }

    /**
     * 控件布局
     */
    private void layoutWidgets() {
        // Everything is laid out in design units. The countdown ring is the first check, and the
        // ad tag is the second, which also gates the rest.
        if (countdownWidget == null) {
            return;
        }
        // 右上角倒计时布局
        countdownWidget.updateLayout(isScreenSizeMatched(), createLayoutParams(1780, 40, 120, 120));

        if (adTagWidget == null) {
            return;
        }
        // 右下角广告标签
        adTagWidget.setTextSize(scaleMin(16));
        adTagWidget.setWidgetLayoutParams(createLayoutParams(1866, 1058, 54, 22));

        // The splash tip is placed only while its flag is set.
        if (splashTipShow) {
            mSplashTip.setWidgetLayoutParams(createLayoutParams(1600, 810, 300, 200));
        }
        // 左上角应用图标布局
        if (null != mBmp) {
            // The bitmap's pixel size is treated as a design size, so the icon scales with the
            // view like everything else.
            LayoutParams lp = createLayoutParams(50, 50, mBmp.getWidth(), mBmp.getHeight());
            appIconWidget.setWidgetLayoutParams(lp);
        }
        // 左下角跳过提示布局
        RelativeLayout.LayoutParams skipBackgroundParams = createLayoutParams(50, 1010, 299, 50);

        RelativeLayout.LayoutParams skipIconParams = createLayoutParams(67, 1022, 26, 26);

        RelativeLayout.LayoutParams skipTagParams = createLayoutParams(94, 1016, 240, 30);

        // Three boxes in the lower left make up the skip prompt: background, icon and text. The
        // text size is scaled by the shorter side.
        skipWidget.setTextSize(scaleMin(26));
        skipWidget.layoutViews(this, skipBackgroundParams, skipIconParams, skipTagParams);




        // These pieces of the top bar are placed in design units; the parts with wrapped sizes
        // keep their natural size and only their offsets scale.
        RelativeLayout.LayoutParams adLabelParams = createLayoutParams(30, 12, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        adLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        RelativeLayout.LayoutParams countdownParams = createLayoutParams(124, 12, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams dividerParams = createLayoutParams(203, 12, 2, 50);

        RelativeLayout.LayoutParams skipTextParams = createLayoutParams(232, 12, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams barParams;

        // The bar is 457 design units wide when the skip text is shown and 206 when it is not,
        // leaving room only for the label and countdown.
        if (skipShow){
            barParams = createLayoutParams(0, 0, 457, 70);
        }else {
            barParams = createLayoutParams(0, 0, 206, 70);
        }
        barParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // These margins replace the zero ones from createLayoutParams, so the bar sits 30 design
        // units below the top and 30 in from the right edge.
        barParams.setMargins(0, scaleY(30), scaleX(30), 0);


        adSkipWidget.setLayoutPatams(adLabelParams, dividerParams, countdownParams, skipTextParams, barParams);

        // These two sizes come from ScreenAdapter rather than from this view's design grid.
        adSkipWidget.setSizes(ScreenAdapter.getInstance().toDp(32), ScreenAdapter.getInstance().scaleWidth(4));

    }

    public AdTagWidget getAdFontWidget() {
        return adTagWidget;
    }
}
