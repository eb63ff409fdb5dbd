/*
 * Singleton that starts H5Activity for a non-empty URL and draws a spinner over that activity's
 * layout until the page shows. show needs the context and LoadingView made by init, and hide drops
 * the LoadingView, so init has to run again before each later show.
 */
package com.dalsaria.euthenia.ui.style.h5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.ScreenAdapter;

public class H5Loader {

    private static final String TAG = H5Loader.class.getSimpleName();

    public static H5Loader getInstance() {
        return H5Loader.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static H5Loader INSTANCE = new H5Loader();
    }

    private Context context;
    private LoadingView loadingView;

    private RelativeLayout container;

    public H5Loader init() {
        context = DalsariaAdManager.getInstance().getApplicationContext();
        loadingView = new LoadingView(context);
        return this;
    }

    /**
     * Null or empty URLs are ignored; the flag picks the full-HD or the standard entry point.
     */
    public void open2(String targetUrl, boolean isFullHd) {
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }

        if (isFullHd) {
            H5Activity.startFullHd(targetUrl);
        } else {
            H5Activity.startStandard(targetUrl);
        }
    }

    /**
     * Adds a centred container the size of the web area (1920x1080 or 1280x720 before scaling)
     * with a 200x200 spinner centred inside it. A missing image asset is ignored, leaving the
     * spinner without a background.
     */
    void show(ViewGroup root, boolean isFullHd) {
        container = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams;
        if (isFullHd) {
            layoutParams = new RelativeLayout.LayoutParams(ScreenAdapter.getInstance().scaleWidth(1920), ScreenAdapter.getInstance().scaleHeight(1080));
        } else {
            layoutParams = new RelativeLayout.LayoutParams(ScreenAdapter.getInstance().scaleWidth(1280), ScreenAdapter.getInstance().scaleHeight(720));
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(layoutParams);
        root.addView(container);
        layoutParams = new RelativeLayout.LayoutParams(ScreenAdapter.getInstance().scaleWidth(200), ScreenAdapter.getInstance().scaleHeight(200));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        try {
            loadingView.setBackgroundDrawable(Drawable.createFromStream(context.getAssets().open("db_loading.png"), "db_loading.png"));
        } catch (Throwable e) {
        }
        loadingView.setScaleType(ImageView.ScaleType.FIT_XY);
        loadingView.setLayoutParams(layoutParams);
        container.addView(loadingView);
        loadingView.startLoading();
    }

    /**
     * Repeat calls do nothing because the first one nulls loadingView; H5Activity relies on this,
     * calling it from both the progress and the page-finished callbacks.
     */
    void hide() {
        if (null != loadingView) {
            loadingView.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            loadingView.stopLoading();
            loadingView = null;
        }
    }
}
