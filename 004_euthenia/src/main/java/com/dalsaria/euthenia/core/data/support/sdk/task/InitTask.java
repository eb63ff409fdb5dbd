package com.dalsaria.euthenia.core.data.support.sdk.task;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.ad.response.AckResponse;
import com.dalsaria.euthenia.provider.database.SdkPrefs;
import com.dalsaria.euthenia.provider.net.request.Request;
import com.dalsaria.euthenia.provider.net.request.RequestManager;
import com.dalsaria.euthenia.provider.network.url.DomainUrls;
import com.dalsaria.euthenia.provider.network.url.interceptor.CommonParamsInterceptor;
import com.dalsaria.euthenia.provider.network.url.interceptor.EncryptInterceptor;
import com.dalsaria.euthenia.receiver.NetworkChangeReceiver;
import com.dalsaria.euthenia.upload.DeviceInfoUploader;
import com.dalsaria.euthenia.upload.DeviceInfoUploadCallback;
import com.dalsaria.euthenia.util.DeviceIdUtils;
import com.dalsaria.euthenia.util.DeviceInfo;
import com.dalsaria.euthenia.util.ScreenUtil;

/**
 * Start-up once the SDK is configured: the server hosts, the request interceptors, the network
 * watcher that restarts the uploads, the screen size, and the device registration, sent once.
 */
public class InitTask implements Runnable {

    /**
     * Process-wide guard: the interceptors and the receiver are added on the first run only, while
     * hosts and screen sizes are refreshed every run.
     */
    private static boolean started;

    @Override
    public void run() {
        DalsariaAdManager adManager = DalsariaAdManager.getInstance();
        Context appContext = adManager.getApplicationContext();
        DomainUrls.initHosts();
        if (!started) {
            started = true;
            // Common parameters first: the encryption serialises what they added.
            RequestManager.Holder.getInstance().addInterceptor(new CommonParamsInterceptor()).addInterceptor(new EncryptInterceptor());
            // Registered on the application context, so it outlives any single activity.
            appContext.registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // Stores the larger side as screenLong and the smaller as screenShort regardless of
        // orientation, e.g. 1280x672 gives long 1280, short 672.
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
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
        // The aliases take the snapped short side, e.g. 720 for a 672 screen.
        ScreenUtil.screenShortAlias = ScreenUtil.screenShort;
        ScreenUtil.screenLongAlias = ScreenUtil.screenLong;
        // The screen as the views measure it, whose size the splash presenter compares.
        ScreenUtil.screenWidth = metrics.widthPixels;
        ScreenUtil.screenHeight = metrics.heightPixels;

        DeviceInfoUploader uploader = new DeviceInfoUploader();
        // 设备信息尚未上报时，注册设备
        if (!SdkPrefs.isDeviceInfoUploaded()) {
            // Loaded first so that getMemTotal below has a value to send.
            DeviceInfo.loadMemTotal();
            Request<AckResponse> request = Request.newRequest(DomainUrls.deviceRegisterUrl(), new AckResponse())
                    .addParameter("model", Build.VERSION.SDK_INT)
                    .addParameter("mac", DeviceIdUtils.getMacAddress(appContext))
                    .addParameter("cpu", DeviceInfo.readCpuInfo())
                    .addParameter("men", DeviceInfo.getMemTotal())
                    .addParameter("storage", DeviceInfo.getTotalStorage(appContext));
            request.usePost();
            request.setListener(new DeviceInfoUploadCallback(uploader));
            request.execute();
        }
    }
}
