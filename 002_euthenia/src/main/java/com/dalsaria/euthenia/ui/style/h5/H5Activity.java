package com.dalsaria.euthenia.ui.style.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.receiver.HomeReceiver;
import com.dalsaria.euthenia.util.Logger;

public class H5Activity extends Activity {
    private static final int FADE_IN_DURATION = 4000;// 浏览控件淡入时长
    private static final int BACKGROUND_COLOR = 0x0D000000;// 背景颜色
    private static final int BACK_PRESS_WINDOW_MS = 5 * 1000;

    private long startTime;// 创建时间

    private Integer loadProgress;// 加载进度

    private WebView webView;// 浏览控件

    private ImageView tipView;// 提示View

    private boolean errorReported = false;// 异常处理

    private HomeReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        startTime = System.currentTimeMillis();

        setContentView(createLayout());// 创建布局

        KeyboardLayoutAdjuster.getInstance().attach(this);

        configureWebView();// 浏览器配置

        if (null != webView) {// 首次加载地址
            webView.setSoundEffectsEnabled(false);
            loadTargetUrl();
        }

        initReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != webView) {
            webView.onPause();
        }

        if (null != receiver) {
            receiver.unregister();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != webView) {
            webView.destroy();
            webView = null;
        }
    }

    private void loadTargetUrl() {
        String targetUrl = getIntent().getStringExtra("target_url");

        webView.loadUrl(targetUrl);
    }

    private void reportError(String error) {
        if (!errorReported) {
            DalsariaAdManager.getInstance().getDalsariaAdPresenter().reportError(error);

            errorReported = true;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {

        //请求焦点
        webView.setFocusable(true);
        webView.requestFocus();

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);

        webSettings.setJavaScriptEnabled(true); // 可用JS
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置 缓存模式
        webSettings.setDefaultTextEncodingName("UTF-8");

        webSettings.setAllowContentAccess(true);

        webSettings.setDomStorageEnabled(true); // 开启DOM storage API 功能
        // 支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);

        // 支持缩放
        webSettings.setSupportZoom(true);

        // 开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);
        // 保存表单
        webSettings.setSaveFormData(true);


        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                loadProgress = newProgress;

                if (newProgress == 100) {
                    webView.setSoundEffectsEnabled(true);
                    H5Launcher.getInstance().hideTip();
                    tipView.setVisibility(View.VISIBLE);
                }

            }
        };

        // 设置setWebChromeClient对象
        webView.setWebChromeClient(wvcc);
        // webview加载Client
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                reportError(description);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                reportError(error.toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                H5Launcher.getInstance().releaseAd();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                H5Launcher.getInstance().hideTip();
            }
        });

        // 监听文件下载
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                FileDownloader.getInstance().download(url);
            }
        });
    }

    private RelativeLayout createLayout() {
        //RelativeLayout
        RelativeLayout layout = new RelativeLayout(this);
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(BACKGROUND_COLOR);// 背景颜色

        //WebView
        webView = new WebView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webView.setBackgroundColor(Color.TRANSPARENT);// 透明背景

        layout.addView(webView);

        new ViewFader().fadeIn(webView, FADE_IN_DURATION);

        addBackTip(layout);

        return layout;
    }

    private void addBackTip(RelativeLayout layout) {
        if (tipView == null) {
            tipView = new ImageView(this);
        }

        Drawable drawable = null;
        try {
            drawable = Drawable.createFromStream(getAssets().open("db_backtip.png"), "db_backtip.png");
        } catch (Throwable e) {
            Logger.error("BackTip", e);
        }

        if (null != drawable) {
            tipView.setImageDrawable(drawable);
            startPulse(tipView);
            tipView.setLayoutParams(buildLayoutParams(50, 810, 300, 200));
            tipView.setAlpha(0.7f);
            tipView.setVisibility(View.GONE);

            layout.addView(tipView);
        }
    }

    private void startPulse(ImageView icon) {
        ScaleAnimation scaleHelpAnimation = new ScaleAnimation(0.7f, 1.0f, 0.7f,
                1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleHelpAnimation
                .setInterpolator(new AccelerateDecelerateInterpolator());
        scaleHelpAnimation.setDuration(800);// 动画播放时长
        scaleHelpAnimation.setRepeatCount(Animation.INFINITE);// 动画重复次数
        scaleHelpAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        icon.startAnimation(scaleHelpAnimation);

    }

    /**
     * RelativeLayout 布局参数
     */
    public ViewGroup.LayoutParams buildLayoutParams(int left, int top, int width, int height) {
        // 左
        int newLeft = scaleWidth(left);
        // 上
        int newTop = scaleHeight(top);
        // 宽
        int newWidth = (width == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : width == -2 ? ViewGroup.LayoutParams.WRAP_CONTENT : scaleWidth(width));
        // 高
        int newHeight = (height == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : height == -2 ? ViewGroup.LayoutParams.WRAP_CONTENT : scaleHeight(height));

        // 布局参数
        RelativeLayout.LayoutParams lpOne = new RelativeLayout.LayoutParams(newWidth, newHeight);
        lpOne.setMargins(newLeft, newTop, 0, 0);
        return lpOne;
    }

    public int scaleWidth(int width) {
        int dw = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        if (dw == 1008) {
            dw = 1080;
        }

        return width * dw / 1920;
    }

    public int scaleHeight(int height) {
        int dh = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        if (dh == 672) {
            dh = 720;
        }

        return height * dh / 1080;
    }

    private void finishActivity() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && (System.currentTimeMillis() - startTime < BACK_PRESS_WINDOW_MS)
                && null != loadProgress && loadProgress < 100) {// 回退事件拦截
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initReceiver() {
        receiver = new HomeReceiver(this);
        receiver.setListener(new HomeReceiver.Listener() {
            @Override
            public void onHome() {
                finishActivity();
            }

            @Override
            public void onDismiss() {

            }
        });
        receiver.register();
    }
}
