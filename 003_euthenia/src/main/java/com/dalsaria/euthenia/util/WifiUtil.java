/*
 * Reads the BSSID of the connected Wi-Fi access point, and reads the eth0 MAC address from sysfs.
 * getApplicationBssid obtains its context from the DalsariaAdManager singleton. Every public
 * method returns an empty string on failure instead of throwing.
 */
package com.dalsaria.euthenia.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Wifi工具类
 *
 */
public final class WifiUtil {

    private static final String TAG = WifiUtil.class.getSimpleName();

    private WifiUtil() {
    }

    /*
    * 获取BSSID
    * */
    public static String getApplicationBssid() {
        String strBssid = "";
        try {
            Context context = DalsariaAdManager.getInstance().getApplicationContext();
            strBssid = getWifiBssid(context);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return strBssid;
    }

    /**
     * 获取BSSID
     *
     * @param context 应用上下文
     * @return BSSID
     */
    public static String getWifiBssid(Context context) {
        String strBssid = "";

        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr != null) {
                strBssid = matchBssid(wifiMgr);
            }
        } catch (Throwable e) {
            Logger.logException(TAG, e);
        }

        return strBssid;
    }

    /**
     * 匹配BSSID
     *
     * @param wifiMgr WifiManager对象
     * @return BSSID字符串
     */
    private static String matchBssid(WifiManager wifiMgr) {
        ScanResult scanResult;
        String bssid = "";

        try {
            List<ScanResult> scanResults = wifiMgr.getScanResults();
            WifiInfo connectInfo = wifiMgr.getConnectionInfo();
            // The BSSID is returned only when the connected BSSID also appears in the latest scan
            // results; without a matching scan entry the result is "".
            if (scanResults != null && connectInfo != null) {
                int nSize = scanResults.size();
                for (int nLoop = 0; nLoop < nSize; nLoop++) {
                    scanResult = scanResults.get(nLoop);
                    // A null connected BSSID throws here, which is caught, and "" is returned.
                    if (connectInfo.getBSSID().equals(scanResult.BSSID)) {
                        return scanResult.BSSID;
                    }
                }
            }
        } catch (Throwable e) {
            Logger.logException(TAG, e);
        }

        return bssid;
    }

    /**
     * 读取文件内容转为字符串
     *
     * @param filePath 文件路径
     * @return 文件里面信息
     * @throws IOException
     */
    private static String readFileText(String filePath) throws IOException {
        StringBuilder sb = new StringBuilder(1000);
        BufferedReader bufferedReader;
        char[] bufferedChar = new char[1024];
        int readLen;
        try {
            // Despite the throws clause, read errors are caught, so a failure returns whatever
            // text was read before it, possibly "".
            bufferedReader = new BufferedReader(new FileReader(filePath));

            while ((readLen = bufferedReader.read(bufferedChar)) != -1) {
                sb.append(String.valueOf(bufferedChar, 0, readLen));
            }

            // 关闭文件
            bufferedReader.close();
        } catch (Throwable e) {
            Logger.logException(TAG, e);
        }

        return sb.toString();
    }

    /**
     * 获取以太网卡的Mac地址
     *
     * @return String Mac地址：00:11:22:33:44:55 获取失败则返回空
     */
    public static String getEthernetMac() {
        String strMacAddress = "";

        try {
            // substring(0, 17) keeps the six colon-separated hex pairs, for example
            // "00:11:22:33:44:55", and drops the trailing newline. A shorter or empty read throws
            // StringIndexOutOfBoundsException, which is caught, and the result stays "".
            strMacAddress = readFileText("/sys/class/net/eth0/address")
                    .toUpperCase(Locale.ENGLISH).substring(0, 17);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

        return strMacAddress;
    }
}
