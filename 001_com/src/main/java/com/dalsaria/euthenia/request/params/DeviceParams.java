/*
 * Adds device and app identity values to each outgoing request, acting as an interceptor. It reads
 * the application context, key and channel from the shared ad manager singleton and adds the
 * identifiers from DeviceIdUtils as plain parameters. The app key is also added as a submit
 * parameter, the only kind GetTask and PostTask actually send, so it goes out even when nothing
 * later packs the plain parameters.
 */
package com.dalsaria.euthenia.request.params;

import android.content.Context;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.net.request.Request;
import com.dalsaria.euthenia.provider.net.request.RequestInterceptor;
import com.dalsaria.euthenia.util.DeviceIdUtils;

/**
 * Adds the common device and app parameters to a request.
 */
public final class DeviceParams implements RequestInterceptor {

    @Override
    public final void onRequest(Request<?> request) {
        DalsariaAdManager manager = DalsariaAdManager.getInstance();
        Context applicationContext = manager.getApplicationContext();
        String appKey = manager.getKey();

        // These go into the plain parameter map, which the tasks never send directly. They reach
        // the server only when an interceptor such as SignedParams copies them into a submit
        // parameter, so this interceptor has to run before that one.
        request.addParameter("deviceid", DeviceIdUtils.getDeviceId(applicationContext))
                .addParameter("appkey", appKey)
                .addParameter("appid", DeviceIdUtils.getAppId(applicationContext))
                .addParameter("appid2", DeviceIdUtils.getAppId2(applicationContext))
                .addParameter("packagename", applicationContext.getPackageName())
                .addParameter("version", 20)
                .addParameter("channel", DalsariaAdManager.getInstance().getChannel())
                .addParameter("mac", DeviceIdUtils.getMac(applicationContext))
                .addParameter("imei", DeviceIdUtils.getImei(applicationContext))
                .addParameter("androidid", DeviceIdUtils.getAndroidId(applicationContext))
                .addParameter("devicename", DeviceIdUtils.getDeviceName());
        request.addSubmitParameter("appkey", appKey);
    }
}
