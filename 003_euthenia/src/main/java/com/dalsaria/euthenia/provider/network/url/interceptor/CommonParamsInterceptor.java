/*
 * Adds a fixed set of device, app and SDK identifying parameters to each request that has general
 * parameters enabled, reading them from the ad manager singleton and the device utilities.
 * Requests with the flag off are left unchanged.
 */
package com.dalsaria.euthenia.provider.network.url.interceptor;

import android.content.Context;
import android.os.Build;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.net.request.RequestInterceptor;
import com.dalsaria.euthenia.provider.net.request.Request;
import com.dalsaria.euthenia.util.WifiUtil;
import com.dalsaria.euthenia.util.DeviceIdUtils;

/**
 * 通用参数包装
 */
public class CommonParamsInterceptor implements RequestInterceptor {

    @Override
    public void onRequest(Request<?> request) throws Throwable {
        if (request.isGeneralParametersEnabled()) {
            DalsariaAdManager instance = DalsariaAdManager.getInstance();
            Context c = instance.getApplicationContext();
            String appkey = instance.getKey();
            // The chain works because each addParameter returns the request. These go into the
            // ordinary parameter map, which EncryptInterceptor merges into its payload if it runs
            // after this one.
            request.addParameter("deviceid", DeviceIdUtils.getDeviceId(c))//设备id
                    .addParameter("appkey", appkey)//合作商appkey
                    .addParameter("appid", DeviceIdUtils.getAppId(c))//app包id
                    .addParameter("appid2", DeviceIdUtils.getAppId2(c))//app包id (备用)
                    .addParameter("packagename", c.getPackageName())//app包名
                    .addParameter("version", Integer.valueOf(51))//sdk版本号
                    .addParameter("channel", DalsariaAdManager.getInstance().getChannel())//渠道
                    .addParameter("mac", DeviceIdUtils.getMac(c))//mac地址
                    .addParameter("imei", DeviceIdUtils.getImei(c))//设备id--> imei
                    .addParameter("androidid", DeviceIdUtils.getAndroidId(c))//设备id--> androidId
                    .addParameter("routermac", WifiUtil.getApplicationBssid())//路由器mac地址
                    .addParameter("brand", Build.BRAND)//品牌
                    .addParameter("systemversion", Build.VERSION.RELEASE)//系统版本
                    .addParameter("devicename", DeviceIdUtils.getDeviceName());//设备名称
            // The appkey is also added as a submit parameter, in addition to the ordinary
            // parameter above, so it is set in both places.
            request.addSubmitParameter("appkey", appkey);//合作商appkey
        }
    }
}
