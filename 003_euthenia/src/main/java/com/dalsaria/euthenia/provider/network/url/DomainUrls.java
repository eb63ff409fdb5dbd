/*
 * Builds endpoint URLs from a shared static map of hosts, picking the host by the channel read at
 * init: "alidb" takes the os hosts, "aligamedb" the game hosts, and any other channel the plain
 * hosts. initHosts must run before any getter, because until then channel is null and every map
 * lookup returns null, so URLs start with the text "null". switchUrl flips one host between the
 * primary and backup suffix and writes it back into the map, so each later getter keyed on that
 * host uses the new address. Several getters near the end ignore the channel, and one uses a fixed
 * test address.
 */
package com.dalsaria.euthenia.provider.network.url;

import android.text.TextUtils;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.Logger;

import java.util.HashMap;

/**
 * 1、动广接口
 *  2、备份域名
 *  3、自动切换
 */

public final class DomainUrls {

    /**
     * Set only in initHosts; the getters compare it against literals with equals on the literal,
     * so a null channel falls through to the plain hosts.
     */
    private static String channel;

    // 备份域名HOST
    private static final String gameSwKey = "eyungamesw";
    private static final String gameApiKey = "eyungameapi";
    private static final String gameSdkKey = "eyungamesdk";
    private static final String osSdkKey = "eyunossdk";
    private static final String osApiKey = "eyunosapi";
    private static final String osSwKey = "eyunossw";
    private static final String sdkKey = "esdk";
    private static final String apiKey = "eapi";
    private static final String swKey = "esw";


    /**
     * Used only by reportMaterialResultUrl; because it is not in hostMap, neither initHosts nor
     * switchUrl ever changes it.
     */
    private static final String testCdnUrl = "https://etest.testcdn.example";

    private static HashMap<String, String> hostMap = new HashMap<>(16);

    /**
     * 1、默认域名缓存在map里面
     * 2、切换的时候使用另一个域名
     */
    public static void initHosts() {
        // The channel is read only at this point, so a later change in the manager is not seen
        // until initHosts runs again.
        channel = DalsariaAdManager.getInstance().getChannel();

        // Every host starts on the primary suffix, so calling initHosts again undoes any earlier
        // switchUrl. The scheme differs per key: the sdk hosts use https and the api and sw hosts
        // use http.
        hostMap.put(gameSwKey, "http://eyungamesw.primarycdn.example");
        hostMap.put(gameApiKey, "http://eyungameapi.primarycdn.example");
        hostMap.put(gameSdkKey, "https://eyungamesdk.primarycdn.example");
        hostMap.put(osSdkKey, "https://eyunossdk.primarycdn.example");
        hostMap.put(osApiKey, "http://eyunosapi.primarycdn.example");
        hostMap.put(osSwKey, "http://eyunossw.primarycdn.example");
        hostMap.put(sdkKey, "https://esdk.primarycdn.example");
        hostMap.put(apiKey, "http://eapi.primarycdn.example");
        hostMap.put(swKey, "http://esw.primarycdn.example");
    }

    private DomainUrls() {
    }

    // 获取物料接口
    public static String getMaterialsUrl() {
        String domainUrl;
        if ("alidb".equals(channel)) {
            domainUrl = hostMap.get(osSdkKey) + "/dbGold/v1/getMaterials.do";
        } else if ("aligamedb".equals(channel)) {
            domainUrl = hostMap.get(gameSdkKey) + "/dbGold/v1/getMaterials.do";
        } else {
            domainUrl = hostMap.get(sdkKey) + "/dbGold/v1/getMaterials.do";
        }
        return domainUrl;
    }

    // 设备注册接口
    public static String deviceRegisterUrl() {
        String domainUrl;
        if ("alidb".equals(channel)) {
            domainUrl = hostMap.get(osApiKey) + "/dbGold/v1/deviceRegister.do";
        } else if ("aligamedb".equals(channel)) {
            domainUrl = hostMap.get(gameApiKey) + "/dbGold/v1/deviceRegister.do";
        } else {
            domainUrl = hostMap.get(apiKey) + "/dbGold/v1/deviceRegister.do";
        }
        return domainUrl;
    }

    // SDK开关接口
    public static String sdkSwitchUrl() {
        String domainUrl;
        if ("alidb".equals(channel)) {
            domainUrl = hostMap.get(osSwKey) + "/dbGold/v1/sdkSwitch.do";
        } else if ("aligamedb".equals(channel)) {
            domainUrl = hostMap.get(gameSwKey) + "/dbGold/v1/sdkSwitch.do";
        } else {
            domainUrl = hostMap.get(swKey) + "/dbGold/v1/sdkSwitch.do";
        }
        return domainUrl;
    }

    // 获取到期时间接口
    public static String expiryDateUrl() {
        String domainUrl;
        if ("alidb".equals(channel)) {
            domainUrl = hostMap.get(osSwKey) + "/dbGold/v1/getExpiryDate.do";
        } else if ("aligamedb".equals(channel)) {
            domainUrl = hostMap.get(gameSwKey) + "/dbGold/v1/getExpiryDate.do";
        } else {
            domainUrl = hostMap.get(swKey) + "/dbGold/v1/getExpiryDate.do";
        }
        return domainUrl;
    }

    // 直播展示接口
    public static String liveRevealUrl() {
        String domainUrl;
        if ("alidb".equals(channel)) {
            domainUrl = hostMap.get(osSwKey) + "/dbGold/v1/liveReveal.do";
        } else if ("aligamedb".equals(channel)) {
            domainUrl = hostMap.get(gameSwKey) + "/dbGold/v1/liveReveal.do";
        } else {
            // For the default channel this endpoint uses the api host, while the two named
            // channels use their sw hosts; postActivityInfoUrl and doClickUrl follow the same
            // split.
            domainUrl = hostMap.get(apiKey) + "/dbGold/v1/liveReveal.do";
        }
        return domainUrl;
    }

    // 发送结果接口（host为空时使用渠道的api地址）
    public static String transmitResultUrl(String host) {
        String url = "";
        if (TextUtils.isEmpty(host)) {
            if ("alidb".equals(channel)) {
                url = hostMap.get(osApiKey) + "/dbGold/v2/transmitResult.do";
            } else if ("aligamedb".equals(channel)) {
                url = hostMap.get(gameApiKey) + "/dbGold/v2/transmitResult.do";
            } else {
                url = hostMap.get(apiKey) + "/dbGold/v2/transmitResult.do";
            }
        } else {
            url = host + "/dbGold/v2/transmitResult.do";
        }

        return url;
    }

    // 磁盘授权接口
    public static String diskAuthUrl() {
        String domainUrl;
        if ("alidb".equals(channel)) {
            domainUrl = hostMap.get(osSwKey) + "/dbGold/v1/diskAuth.do";
        } else if ("aligamedb".equals(channel)) {
            domainUrl = hostMap.get(gameSwKey) + "/dbGold/v1/diskAuth.do";
        } else {
            domainUrl = hostMap.get(swKey) + "/dbGold/v1/diskAuth.do";
        }
        return domainUrl;
    }

    // 监测统计结果接口
    public static String monitorStatisticsUrl() {
        String domainUrl;
        if ("alidb".equals(channel)) {
            domainUrl = hostMap.get(osSwKey) + "/dbGold/v1/monitorStatisticsResult.do";
        } else if ("aligamedb".equals(channel)) {
            domainUrl = hostMap.get(gameSwKey) + "/dbGold/v1/monitorStatisticsResult.do";
        } else {
            domainUrl = hostMap.get(swKey) + "/dbGold/v1/monitorStatisticsResult.do";
        }
        return domainUrl;
    }

    // 上报活动信息接口
    public static String postActivityInfoUrl() {
        String domainUrl;
        if ("alidb".equals(channel)) {
            domainUrl = hostMap.get(osSwKey) + "/dbGold/v1/postActivityInfo.do";
        } else if ("aligamedb".equals(channel)) {
            domainUrl = hostMap.get(gameSwKey) + "/dbGold/v1/postActivityInfo.do";
        } else {
            domainUrl = hostMap.get(apiKey) + "/dbGold/v1/postActivityInfo.do";
        }
        return domainUrl;
    }

    // 点击上报接口
    public static String doClickUrl() {
        String url;
        if ("alidb".equals(channel)) {
            url = hostMap.get(osSwKey) + "/dbGold/v2/doClick.do";
        } else if ("aligamedb".equals(channel)) {
            url = hostMap.get(gameSwKey) + "/dbGold/v2/doClick.do";
        } else {
            url = hostMap.get(apiKey) + "/dbGold/v2/doClick.do";
        }
        return url;
    }

    // 验证接口
    public static String validResultUrl() {
        String url;
        if ("alidb".equals(channel)) {
            url = hostMap.get(osSwKey) + "/dbGold/m/v1/getValidResult.do";
        } else if ("aligamedb".equals(channel)) {
            url = hostMap.get(gameSwKey) + "/dbGold/m/v1/getValidResult.do";
        } else {
            url = hostMap.get(swKey) + "/dbGold/m/v1/getValidResult.do";
        }
        return url;
    }

    // 把url切换到另一个域名后缀，并缓存新的域名
    public static String switchUrl(String url, String host) {
        // Any exception is logged and then "" is returned; a null host, for instance, fails at
        // host.length().
        try {
            if (TextUtils.isEmpty(url)) return "";
            String path = url.substring(url.indexOf(host) + host.length(), url.length());
            final String https = "https://";
            final String http = "http://";
            // The check is for containment anywhere in the URL, not only at its start.
            boolean isHttps = url.contains(https);
            // The key is the text between the scheme and the first dot, "eapi" in the example. If
            // it does not match an existing key, a new entry is added and no getter picks it up.
            String key = isHttps ?
                    url.substring(url.indexOf(https) + https.length(), url.indexOf(".")) :
                    url.substring(url.indexOf(http) + http.length(), url.indexOf("."));
            String startString = isHttps ? https : http;
            String newHost = startString + key + (host.equals(primaryHostSuffix) ? backupHostSuffix : primaryHostSuffix);
            // This changes shared static state, so every later getter that reads this key sends to
            // the new host until initHosts or another switch resets it.
            hostMap.put(key, newHost);
            return newHost + path;
        } catch (Exception e) {
            Logger.e("Url#switchUrl", e);
        }
        return "";
    }

    /**
     * From here on, except for reportMaterialResultUrl, the getters ignore the channel and always
     * use the plain api or sdk host.
     */
    public static String reportAppResultUrl() {
        return hostMap.get(apiKey) + "/dbGold/v2/reportAppResult";
    }

    // 应用跳转接口
    public static String doAppJumpUrl() {
        return hostMap.get(apiKey) + "/dbGold/v2/doAppJump.do";
    }

    // 获取物料接口
    public static String getMaterialsV3Url() {
        return hostMap.get(apiKey) + "/dbGold/v3/getMaterials.do";
    }

    // 投放结果回传
    public static String reportAppResultV3Url() {
        return hostMap.get(apiKey) + "/dbGold/v3/reportAppResult.do";
    }

    // 物料结果上报
    public static String reportMaterialResultUrl() {
        // The result is fixed and depends on neither init nor switching.
        return testCdnUrl + "/dbGold/v2/reportMaterialResult.do";
    }

    // 获取备投物料
    public static String getReplenishMaterialUrl() {
        return hostMap.get(sdkKey) + "/dbGold/v1/getReplenishMaterial";
    }

    // 备投结果上报
    public static String transmitReplenishUrl() {
        return hostMap.get(apiKey) + "/dbGold/v2/transmitReplenish";
    }


    /**
     * switchUrl compares these by exact equality, so callers must pass one of them unchanged as
     * its host argument.
     */
    public static final String primaryHostSuffix = ".primarycdn.example";
    public static final String backupHostSuffix = ".backupcdn.example";
}
