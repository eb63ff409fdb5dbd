/*
 * Full-screen web page for an ad. One of two static entry points starts it with a URL and chooses
 * a standard (1280x720) or full-HD (1920x1080) area, which is centred on a 1920x1080 grid. The
 * WebView sits over a loading spinner from H5Loader, with a pulsing back hint and a download
 * progress bar. WebView progress reveals the page. A link ending in .apk either opens the package
 * if it is already installed or is handed to ApkDownloader, whose progress calls come back into
 * onProgress. The back key is held while the page loads during the first five seconds, and the
 * activity finishes when SystemDialogWatcher reports a dialog closed.
 */
package com.dalsaria.euthenia.ui.style.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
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
import android.widget.TextView;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.receiver.SystemDialogWatcher;
import com.dalsaria.euthenia.util.ScreenAdapter;
import com.dalsaria.euthenia.util.Logger;

import java.util.List;

/**
 * Registered with ApkDownloader in initWebView, so progress of downloads started from web links is
 * drawn by onProgress.
 */
@SuppressWarnings("ALL")
public class H5Activity extends Activity implements ApkDownloader.DownloadListener2 {

    private static final String TAG = H5Activity.class.getSimpleName();

    private WebView webView;

    public static final String EXTRA_TARGET_URL = "target_url";
    public static final int DESIGN_WIDTH = 720;
    public static final int DESIGN_HEIGHT = 1280;

    /**
     * Integer.MIN_VALUE read as an ARGB color is 0x80000000, so the root backdrop set in
     * createLayout is half-transparent black, not colorless.
     */
    private static final int NO_COLOR = Integer.MIN_VALUE;
    private static final int EXIT_DELAY_MS = 5000;

    //横屏宽高
    private int width = DESIGN_HEIGHT;
    private int height = DESIGN_WIDTH;

    //横屏模式下控件左上offsetX
    private int offsetX;
    private int offsetY;

    /**
     * Static so the choice made in startStandard or startFullHd is still there when the new
     * instance's onCreate reads it through updateLayoutSize; whichever start call ran last
     * decides.
     */
    private static boolean isFullHd;

    /**
     * 启动H5页面,标清
     */
    public static void startStandard(String targetUrl) {
        isFullHd = false;
        launch(targetUrl);
    }

    /**
     * 启动H5页面,高清
     */
    public static void startFullHd(String targetUrl) {
        isFullHd = true;
        launch(targetUrl);
    }

    private static void launch(String targetUrl) {
        Context context = DalsariaAdManager.getInstance().getApplicationContext();
        Intent intent = new Intent(context, H5Activity.class);
        // The application context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TARGET_URL, targetUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Start of the five-second window in which onKeyDown may hold the back key.
        createTime = System.currentTimeMillis();

        // createLayout builds webView, and initWebView uses it without a null check, so this call
        // must come first.
        setContentView(createLayout());

        SoftKeyboardResizer.getInstance().attach(this);

        initWebView();
        if (null != webView) {
            // Click sounds stay off until the page reaches 100% in onProgressChanged.
            webView.setSoundEffectsEnabled(false);
            //通过intent加载
            loadUrl();
        }

        //手机主页监听
        initReceiver();
    }

    /**
     * Picks the web area on a 1920x1080 grid and centres it: full HD fills the grid with offsets
     * 0,0; standard is 1280x720, so offsetX = (1920 - 1280) / 2 = 320 and offsetY = (1080 - 720) /
     * 2 = 180.
     */
    private void updateLayoutSize() {
        if (isFullHd) {
            width = 1920;
            height = 1080;
        } else {
            width = DESIGN_HEIGHT;
            height = DESIGN_WIDTH;
        }

        offsetX = (1920 - width) / 2;
        offsetY = (1080 - height) / 2;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != webView) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != webView) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Leaving the page drops an unfinished APK download started from it.
        ApkDownloader.getInstance().discardPartialDownload();

        if (null != webView) {
            webView.destroy();
            webView = null;
        }

        if (null != receiver) {
            receiver.unregister();
        }
    }


    private void loadUrl() {
        String targetUrl = getIntent().getStringExtra(H5Activity.EXTRA_TARGET_URL);
        webView.loadUrl(targetUrl);
    }

    /**
     * Set after the first report so each activity instance reports at most one load error.
     */
    private boolean reported = false;

    /**
     * Both onReceivedError overloads end here, so a page with several failing resources still
     * produces a single report.
     */
    private void reportError(String description) {
        if (!reported) {
            DalsariaAdManager.getInstance().getDalsariaAdPresenter().reportOpenHtmlError(description);
            reported = true;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.setFocusable(true);
        webView.requestFocus();
        WebSettings webSettings = webView.getSettings();

        webSettings.setUseWideViewPort(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSaveFormData(true);

        webView.setWebChromeClient(new WebChromeClient() {

            // Stores the latest progress for onKeyDown; at 100 the spinner goes away, and the
            // page, the back hint and click sounds come on.
            public void onProgressChanged(WebView view, int newProgress) {
                progress = newProgress;
                if (newProgress == 100) {
                    webView.setSoundEffectsEnabled(true);
                    H5Loader.getInstance().hide();
                    webView.setVisibility(View.VISIBLE);
                    backTip.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            // Shows the page even if progress never reported 100; calling H5Loader.hide again
            // after onProgressChanged already did is a no-op because hide clears its view.
            @Override
            public void onPageFinished(WebView view, String url) {
                H5Loader.getInstance().hide();
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                reportError(description);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                reportError(error.toString());
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Treats the text before ".apk" in the last path segment as a package name: for
                // .../files/com.example.game.apk it checks com.example.game, and if that is
                // installed opens it instead of downloading.
                String[] fileNames = url.split("/");
                if (fileNames.length > 0) {
                    String fileNameWithSuffix = fileNames[fileNames.length - 1];
                    int apkIndex = fileNameWithSuffix.indexOf(".apk");
                    if (apkIndex >= 0) {
                        String packageName = fileNameWithSuffix.substring(0, apkIndex);
                        if (isPackageInstalled(packageName)) {
                            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                            // A package without a launcher activity has nothing to start.
                            if (null != intent) {
                                startActivity(intent);
                            }
                            // The page closes once an installed package has been handled, whether
                            // or not it had a launcher entry.
                            finishActivity();
                            return;
                        }
                    }
                }
                // Kept as the divisor for the percentages in onProgress.
                totalSize = contentLength;
                ApkDownloader.getInstance().startDownload(url);
            }
        });

        // Progress of downloads started above comes back to this activity's onProgress.
        ApkDownloader.getInstance().setListener(this);

    }

    /**
     * Linear scan of every installed package fetched with flags 0; a null list counts as not
     * installed.
     */
    private boolean isPackageInstalled(String packagename) {
        List<PackageInfo> pInfo = getPackageManager().getInstalledPackages(0);
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                if (packagename.equals(pInfo.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private ImageView backTip;
    private TextView progressText;
    private ProgressBarView progressBar;
    /**
     * Null until the WebChromeClient first reports progress; onKeyDown only blocks back once it is
     * set.
     */
    private Integer progress;
    private long createTime;
    private float totalSize;
    /**
     * Last fraction shown (0.0 to 1.0), starting at 0, so onProgress can skip repeats of the same
     * whole percent.
     */
    private float lastProgress;

    @SuppressLint("RtlHardcoded")
    private RelativeLayout createLayout() {

        // Must run first: the offsets and sizes used for every child below come from it.
        updateLayoutSize();

        RelativeLayout rlContainer = new RelativeLayout(this);
        rlContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rlContainer.setBackgroundColor(H5Activity.NO_COLOR);
        // The spinner container is added before the WebView, so it lies beneath it and shows while
        // the WebView is invisible.
        H5Loader.getInstance().show(rlContainer, isFullHd);

        webView = new WebView(this);
        webView.setLayoutParams(ScreenAdapter.getInstance().createLayoutParams(offsetX, offsetY, width, height));
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Hidden until load progress hits 100 or the page finishes.
        webView.setVisibility(View.INVISIBLE);
        rlContainer.addView(webView);

        addBackTip(rlContainer);

        progressBar = new ProgressBarView(this);
        progressBar.setBackgroundColor(Color.parseColor("#FF50E3C2"));
        // An 8-unit strip along the bottom edge of the web area: in standard mode y = 180 + 720 -
        // 8 = 892.
        progressBar.setLayoutParams(ScreenAdapter.getInstance().createLayoutParams(offsetX, offsetY + height - 8, width, 8));
        rlContainer.addView(progressBar);

        progressText = new TextView(this);
        // A 90x40 label centred above the strip: standard mode gives x = 320 + (1280 - 90) / 2 =
        // 915 and y = 180 + 720 - 58 = 842.
        progressText.setLayoutParams(ScreenAdapter.getInstance().createLayoutParams(offsetX + (width - 90) / 2, offsetY + height - 58, 90, 40));
        progressText.setGravity(Gravity.LEFT);
        progressText.setTextColor(Color.parseColor("#FF50E3C2"));
        progressText.setTextSize(ScreenAdapter.getInstance().toDp(30));
        progressText.setGravity(Gravity.CENTER);

        progressText.setText("0%");

        rlContainer.addView(progressText);

        // Both stay hidden until onProgress sees the first change of at least one percent.
        progressText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        return rlContainer;
    }


    /**
     * Creates the hint view even if the asset fails to load, but attaches it only when the image
     * loaded; otherwise the later setVisibility in onProgressChanged acts on a detached view.
     */
    private void addBackTip(RelativeLayout layout) {
        if (backTip == null) {
            backTip = new ImageView(this);
        }
        Drawable drawable = null;
        try {
            drawable = Drawable.createFromStream(getAssets().open("db_backtip.png"), "db_backtip.png");
        } catch (Throwable e) {
            Logger.error("ABC", e);
        }
        if (null != drawable) {
            backTip.setImageDrawable(drawable);
            startPulse(backTip);
            // Placed at fixed grid coordinates, not shifted by offsetX or offsetY, so it sits at
            // the same spot in both modes.
            backTip.setLayoutParams(ScreenAdapter.getInstance().createLayoutParams(1600, 810,
                    300, 200));
            backTip.setAlpha(0.7f);
            backTip.setVisibility(View.GONE);
            layout.addView(backTip);
        }
    }

    /**
     * Scales the view between 70% and 100% around its centre, 800 ms each way, reversing forever:
     * one full pulse takes 1.6 s.
     */
    private void startPulse(ImageView imageView) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setDuration(800);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        imageView.startAnimation(scaleAnimation);
    }

    private void finishActivity() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is swallowed only while both hold: fewer than 5000 ms since onCreate and a known
        // progress below 100. With no progress report yet, or after five seconds, back works
        // normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && System.currentTimeMillis() - createTime < EXIT_DELAY_MS) {
            if (null != progress && progress < 100) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    private SystemDialogWatcher receiver;

    /**
     * Registered here and unregistered in onDestroy; only the closed event acts, and it finishes
     * the page.
     */
    private void initReceiver() {
        receiver = new SystemDialogWatcher(this);
        receiver.setCallback(new SystemDialogWatcher.DialogCallback() {
            @Override
            public void onSystemDialogOpened() {

            }

            @Override
            public void onSystemDialogClosed() {
                finishActivity();
            }
        });
        receiver.register();
    }

    @Override
    public void onProgress(final long downloadSize) {
        // A size of 0 leaves nothing to divide by, so progress is ignored when the download
        // reported a length of 0.
        if (totalSize != 0) {
            runOnUiThread(new Runnable() {

                @SuppressLint("SetTextI18n")
                @Override
                public void run() {
                    // Rounds to a whole percent kept as a fraction: 2,500,000 of 10,000,000 bytes
                    // gives round(25.0) = 25, then 0.25, shown as "25%".
                    float curPercent = (float) Math.round(downloadSize / totalSize * 100) / 100;
                    // The same whole percent as last time changes nothing on screen, so the views
                    // update at most once per percent. Because lastProgress starts at 0, a reading
                    // of 0% never reveals them.
                    if (Math.abs(curPercent - lastProgress) < 0.000001) {
                        return;
                    }
                    progressText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressText.setText((int) (curPercent * 100) + "%");
                    lastProgress = curPercent;
                    progressBar.setCurrentProgress(curPercent);
                }
            });
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.debug(TAG, this.toString());
    }
}
