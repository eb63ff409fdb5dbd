/*
 * Finds the device's first non-loopback IPv4 address by walking the network interfaces, then maps
 * that address back to its interface to read the hardware MAC. The MAC is formatted as
 * colon-separated hex. All helpers except getMacAddress are private, and every failure ends in an
 * empty or default string instead of an exception.
 */
package com.dalsaria.euthenia.util;

import android.text.TextUtils;

import com.dalsaria.euthenia.util.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Nerwork工具类
 *
 */
public final class NetworkUtil {

    private static final String TAG = NetworkUtil.class.getSimpleName();

    private NetworkUtil() {
    }

    /**
     * 判断是否是ipv4地址
     *
     * @return true，ipv4；
     * false, 非ipv4
     */
    private static boolean isValidIpv4(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }

        // 切割ip
        String[] ips = address.split("\\.");

        // 格式不正确
        if (ips.length != 4) {
            return false;
        }

        for (int i = 0; i < ips.length; i++) {
            // 值不在0~255，ip无效
            try {
                // A non-numeric part such as "a" throws NumberFormatException and is rejected,
                // while "-1" parses and fails the range check.
                int value = Integer.parseInt(ips[i]);
                if (value < 0 || value > 255) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }

        return true;
    }

    /**
     * 获取本地IP地址
     *
     * @return IP地址，获取失败则返回"0.0.0.0"
     */
    private static String getLocalIpAddress() {
        String defaultIp = "0.0.0.0";

        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses have no dots, so they fail the IPv4 test and the scan moves
                    // on; the first match in enumeration order wins.
                    if (!inetAddress.isLoopbackAddress()) {
                        // 判断是ipv4地址
                        if (isValidIpv4(inetAddress.getHostAddress())) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

        return defaultIp;
    }

    /**
     * 获取本地Mac地址
     *
     * @return Mac地址，获取失败则返回""
     */
    public static String getMacAddress() {
        String macAddress = "";

        try {
            String strIp = getLocalIpAddress();
            if (!isValidIpv4(strIp)) {
                return macAddress;
            }

            InetAddress ip = InetAddress.getByName(strIp);
            if (ip == null) {
                return macAddress;
            }

            NetworkInterface network = NetworkInterface.getByInetAddress(ip);
            // A null interface or a null hardware address throws here or at the length check,
            // which is caught, and "" is returned.
            byte[] mac = network.getHardwareAddress();

            if (mac.length > 0) {
                macAddress = bytesToMacString(mac);
            }
        } catch (Throwable e) {
            Logger.logException(TAG, e);
        }

        return macAddress;
    }

    /**
     * byte 转换成 mac地址字符串
     *
     * @param bytes byte数组
     * @return mac地址字符串
     */
    private static String bytesToMacString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int len = bytes.length;

        StringBuffer stringBuffer = new StringBuffer(len);
        String strHex;
        try {
            for (int i = 0; i < len; i++) {
                // Masking with 0xFF keeps a negative byte positive, so -1 gives "ff", and single
                // digits get a zero prefix.
                strHex = Integer.toHexString(bytes[i] & 0xFF);
                // 长度不够，补0
                if (strHex.length() == 1) {
                    stringBuffer = stringBuffer.append("0").append(strHex);
                } else {
                    stringBuffer = stringBuffer.append(strHex);
                }
            }
        } catch (Throwable e) {
            Logger.logException(TAG, e);
        }

        // 每隔3个放一个":"
        StringBuffer withColons = new StringBuffer(stringBuffer);
        // The loop checks the growing length, so a colon goes before every two hex digits.
        // Example: "001122334455" becomes ":00:11:22:33:44:55", and substring(1) then removes the
        // leading colon.
        for (int i = 0; i < withColons.length(); i++) {
            if (i % 3 == 0) {
                withColons.insert(i, ':');
            }
        }

        return withColons.toString().substring(1);
    }
}
