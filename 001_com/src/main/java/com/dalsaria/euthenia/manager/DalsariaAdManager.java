package com.dalsaria.euthenia.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.util.DisplayMetrics;

import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.provider.ad.logic.option.DefaultAdOptions;
import com.dalsaria.euthenia.upload.DeviceInfoUploader;
import com.dalsaria.euthenia.upload.DeviceInfoUploader$1;
import com.dalsaria.euthenia.provider.ad.model.AdRequest;
import com.dalsaria.euthenia.request.params.DeviceParams;
import com.dalsaria.euthenia.request.params.SignedParams;
import com.dalsaria.euthenia.request.core.Request;
import com.dalsaria.euthenia.request.core.RequestManager;
import com.dalsaria.euthenia.net.response.EmptyResponse;
import com.dalsaria.euthenia.ui.IAdContainer;
import com.dalsaria.euthenia.ui.ScreenAdContainer;
import com.dalsaria.euthenia.ui.factory.ImageGifAdFactory;
import com.dalsaria.euthenia.ui.factory.SplashAdFactory;
import com.dalsaria.euthenia.ui.factory.VideoFloatAdFactory;
import com.dalsaria.euthenia.ui.factory.VideoPauseAdFactory;
import com.dalsaria.euthenia.util.DeviceIdUtils;
import com.dalsaria.euthenia.util.DeviceUtils;
import com.dalsaria.euthenia.util.NativeLibLoader;
import com.dalsaria.euthenia.util.ScreenUtil;
import com.dalsaria.euthenia.util.app.core.AppUtilInit;
import com.dalsaria.euthenia.util.state.StateHolder;

/**
 * 广告管理器
 */
public class DalsariaAdManager {

    private static final String TAG = DalsariaAdManager.class.getSimpleName();

    private Context appContext;
    private String appKey;
    private byte[] secretBytes;
    private String channel;
    private boolean initialized = false;

    /**
     * 广告回话
     */
    private AdSession adSession = new AdSession();

    /**
     * Set by the static loader or by the fallback in init; read through isLoadLib.
     */
    private static boolean libLoaded = false;

    static {
        try {
            System.loadLibrary("euthenia-lib");
            // Reached only if loadLibrary did not throw.
            libLoaded = true; // if library load unsuccessfully this line will be skipped
        } catch (Throwable throwable) {
            libLoaded = false;
        }
    }

    /**
     * Replaces the singleton so tests can inject a manager.
     */
    @VisibleForTesting
    public static void setDalsariaAdManager(DalsariaAdManager manager) {
        InstanceHolder.instance = manager;
    }

    public static DalsariaAdManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Lazy holder: the instance is created on first getInstance call.
     */
    private static final class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static DalsariaAdManager instance = new DalsariaAdManager();
    }

    private DalsariaAdManager() {
    }

    /**
     * 此函数会初始化SDK的资源，请尽早调用，包括在应用的Application中加载
     *
     * @param context   上下文
     * @param appId     相应的平台ID，由平台提供
     * @param appSecret 相应的平台密钥，由平台提供
     */
    public static void init(Context context, String appId, String appSecret) {
        DalsariaAdManager adManager = DalsariaAdManager.getInstance();
        String channel = readChannelFromManifest(context);
        // The manifest channel must be exactly "partnerch"; this is checked before the initialized
        // flag, so every call, even a repeat, rereads it and may throw.
        if (!"partnerch".equals(channel)) {
            throw new ProviderException("Androidmanifest---->euthenia_channel = " + channel);
        }
        // Repeat calls after a successful start are ignored, keeping the first key and secret.
        if (adManager.initialized) {
            return;
        }
        checkNotEmpty(appId, "appKey");   //appKey
        checkNotEmpty(appSecret, "appSecret");   //appSecret
        checkNotEmpty(channel, "channel");  //渠道
        // The flag is set before the rest of setup; if a later step throws, the catch below
        // swallows it and the manager still reports initialized.
        adManager.initialized = true;
        adManager.appContext = context.getApplicationContext();
        adManager.appKey = appId;
        try {
            adManager.secretBytes = appSecret.getBytes("UTF-8");
            adManager.channel = channel;

            // Falls back to loading the .so through NativeLibLoader when the static
            // System.loadLibrary failed.
            if (!libLoaded && context != null) {
                try {
                    NativeLibLoader.loadLibraries(context, new String[]{"libeuthenia-lib.so"});
                    libLoaded = true; // if library load unsuccessfully this line will be skipped
                } catch (Throwable throwable) {
                    libLoaded = false;
                }
            }
            StateHolder.markInitialized();

            // Stores the larger side as screenLong and the smaller as screenShort regardless of
            // orientation, e.g. 1280x672 gives long 1280, short 672.
            DisplayMetrics metrics = adManager.appContext.getApplicationContext().getResources().getDisplayMetrics();
            ScreenUtil.screenLong = metrics.widthPixels;
            ScreenUtil.screenShort = metrics.heightPixels;
            if (ScreenUtil.screenShort > ScreenUtil.screenLong) {
                ScreenUtil.screenLong = metrics.heightPixels;
                ScreenUtil.screenShort = metrics.widthPixels;
            } else {
                ScreenUtil.screenLong = metrics.widthPixels;
                ScreenUtil.screenShort = metrics.heightPixels;
            }
            // Heights of 672 and 1008 are snapped to 720 and 1080, so 1280x672 is treated as
            // 1280x720.
            if (ScreenUtil.screenShort == 672) {
                ScreenUtil.screenShort = 720;
            } else if (ScreenUtil.screenShort == 1008) {
                ScreenUtil.screenShort = 1080;
            }
            ScreenUtil.screenShortAlias = ScreenUtil.screenShort;
            ScreenUtil.screenLongAlias = ScreenUtil.screenLong;
            AppUtilInit.init(adManager.appContext);
            // Interceptors are added on every successful first init; their order may matter for
            // the requests they both touch.
            RequestManager.Holder.getInstance().addInterceptor(new DeviceParams()).addInterceptor(new SignedParams());
            DeviceInfoUploader uploader = adManager.adSession.dispatcher;
            // 设备信息尚未上报时，注册设备
            if (!getInstance().getApplicationContext().getSharedPreferences("dbfile", Context.MODE_PRIVATE)
                    .getBoolean("isUploadDeviceInfos", false)) {
                DeviceUtils.loadMemoryInfo();
                Request request = Request.create("https://gameapi.example/gold/v1/deviceRegister.do", new EmptyResponse())
                        .addParam("model", Integer.valueOf(Build.VERSION.SDK_INT))
                        .addParam("mac", DeviceIdUtils.getMacAddress(getInstance().getApplicationContext()))
                        .addParam("cpu", DeviceUtils.getCpuInfo())
                        .addParam("men", DeviceUtils.memoryInfo)
                        .addParam("storage", DeviceUtils.getStorageInfo(getInstance().getApplicationContext()));
                // The method string is "Post" in this exact case.
                request.method = "Post";
                request.callback = new DeviceInfoUploader$1(uploader);
                request.execute();
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * 判断参数是否为空
     *
     * @throws ProviderException 当参数为NULL或者为空时，抛出该异常
     */
    private static void checkNotEmpty(String param, String paramName) {
        // Rejects null and the empty string; whitespace counts as non-empty.
        if (param == null || param.length() <= 0) {
            throw new ProviderException("The parameter `" + paramName + "` can not be empty");
        }
    }

    public static boolean isLoadLib() {
        return libLoaded;
    }

    /**
     * 获取AppKey
     */
    public String getKey() {
        return appKey;
    }

    /**
     * 获取AppSecret
     */
    public byte[] getSecret() {
        // Returns a copy so callers cannot alter the stored secret; throws if init never set it.
        return secretBytes.clone();
    }

    /**
     * 获取应用上下文
     */
    public Context getApplicationContext() {
        return appContext;
    }

    public String getPackageName() {
        return appContext == null ? null : appContext.getPackageName();
    }

    /**
     * 获取广告渠道
     */
    public String getChannel() {
        return channel;
    }

    /**
     * 获取广告版本
     */
    public String getVersion() {
        // Fixed version string reported by the SDK.
        return "{3.2.0_partner - 20}";
    }

    /**
     * 创建闪屏广告容器
     */
    @NonNull
    public IAdContainer createSplashAdContainer(Context context) {
        // Each factory method throws ProviderException if init has not set the initialized flag.
        checkInitialized();
        return new SplashAdFactory(context, AdRequest.SPLASH, new DefaultAdOptions());
    }

    /**
     * 创建屏幕保护程序广告容器
     */
    @NonNull
    public IAdContainer createScreenSaverAdContainer(Context context) {
        checkInitialized();
        return new ScreenAdContainer(context);
    }

    /**
     * 创建影片前广告容器
     */
    @NonNull
    public IAdContainer createVideoPreAdContainer(Context context) {
        checkInitialized();
        return new ImageGifAdFactory(context, AdRequest.VIDEO_PRE, new DefaultAdOptions());
    }

    /**
     * 创建影片暂停广告容器
     */
    @NonNull
    public IAdContainer createVideoPauseAdContainer(Context context) {
        checkInitialized();
        return new VideoPauseAdFactory(context, AdRequest.VIDEO_PAUSE, new DefaultAdOptions());
    }

    /**
     * 创建影片悬浮广告容器
     */
    @NonNull
    public IAdContainer createVideoFloatAdContainer(Context context) {
        checkInitialized();
        return new VideoFloatAdFactory(context, AdRequest.VIDEO_FLOAT, new DefaultAdOptions());
    }

    /**
     * Returns "" if the package or metadata is missing, or null if the key is absent; either fails
     * the channel check in init.
     */
    private static String readChannelFromManifest(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo == null || appInfo.metaData == null ? "" : appInfo.metaData.getString("euthenia_channel");
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new ProviderException("Acme Ad SDK has not initialized!!!!!");
        }
    }
}
