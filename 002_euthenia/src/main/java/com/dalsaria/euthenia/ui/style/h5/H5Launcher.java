/*
 * Opens a web page for an ad in H5Activity, first dimming the ad's view and placing a centred
 * loading indicator in that view's parent. A singleton keeps the target view, the loading view and
 * the ad callback, so init must run before open. hideTip and releaseAd are package-private for
 * other code in this package. hideTip clears the loading view, so another init is needed before
 * open can show it again.
 */
package com.dalsaria.euthenia.ui.style.h5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalsaria.euthenia.adrecord.binding.AdViewListener;
import com.dalsaria.euthenia.manager.DalsariaAdManager;

// h5加载
public class H5Launcher {
    private static final String TAG = H5Launcher.class.getSimpleName();
    private static final float DIM_ALPHA = 0.3f;// 误触遮罩半透明度

    private View targetView;// 添加遮罩的view

    private LoadingView tipView;// 等待提示

    private AdViewListener adCallback;// 广告回调
    private Context context;

    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static H5Launcher INSTANCE = new H5Launcher();
    }

    public static H5Launcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Each call replaces the target and callback and builds a fresh LoadingView; it returns this,
     * so open can be chained.
     */
    public H5Launcher init(View target, AdViewListener callback) {
        context = DalsariaAdManager.getInstance().getApplicationContext();
        this.adCallback = callback;

        targetView = target;

        tipView = new LoadingView(context);

        return this;
    }

    public void open(String targetUrl) {
        // An empty or null URL returns before any dimming or overlay happens.
        if (TextUtils.isEmpty(targetUrl)) return;

        showTip(targetView);

        Intent i = new Intent(context, H5Activity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // H5Activity receives the page address under the extra key "target_url".
        i.putExtra("target_url", targetUrl);
        context.startActivity(i);
    }

    /**
     * The target's parent is cast to FrameLayout, so a different parent type throws
     * ClassCastException; the indicator is centred within that parent.
     */
    private void showTip(View target) {
        target.setAlpha(DIM_ALPHA);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        tipView.setLayoutParams(params);
        ((FrameLayout) target.getParent()).addView(tipView);

        tipView.startLoading();
    }

    void hideTip() {
        if (null != tipView) {
            tipView.setVisibility(View.INVISIBLE);
            tipView.clearAnimation();
            tipView.stopLoading();
            tipView = null;
        }
    }

    void releaseAd() {
        // Calls onClose once and then drops the callback, so repeated calls do nothing.
        if (null != adCallback) {
            adCallback.onClose();
            adCallback = null;
        }
    }
}
