/*
 * Gathers device facts for reporting: build model, brand and OS version, storage sizes from
 * StatFs, network type, Wi-Fi SSID and MAC, and memory and neighbour MAC addresses parsed from
 * /proc output. execCommand runs a shell command on its own thread and hands a parsed map to a
 * MapCallback. The load methods start it and write the results into static fields (memTotal,
 * macList, macCount), so the matching getters return their defaults ("" or 0) until a callback has
 * run. The *Then variants additionally call a SimpleCallback on that worker thread after storing.
 */
package com.dalsaria.euthenia.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.dalsaria.euthenia.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 设备信息
 */

public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * 获取手机的品牌型号
     *
     * @return 型号
     */
    public static String getModel() {
        // Build fields hold the literal "unknown" when the value is missing; that marker becomes
        // an empty string here, as in getOsVersion and getBrand.
        if (android.os.Build.MODEL.equals("unknown")) return "";
        return android.os.Build.MODEL;
    }

    /**
     * 获取系统版本
     *
     * @return 系统版本
     */
    public static String getOsVersion() {
        if (android.os.Build.VERSION.RELEASE.equals("unknown")) return "";
        return android.os.Build.VERSION.RELEASE;
    }

    //内存总大小
    static private String memTotal = "";

    public static String getMemTotal() {
        return memTotal;
    }

    /**
     * 获取手机的品牌
     *
     * @return 品牌
     */
    public static String getBrand() {
        if (android.os.Build.BRAND.equals("unknown")) return "";
        return android.os.Build.BRAND;
    }


    @SuppressLint("NewApi")
    public static HashMap<String, String> getStoragePaths(Context context) {

        HashMap<String, String> mounts = new HashMap<>();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method getVolumePathsMethod = StorageManager.class.getMethod("getVolumePaths");
            getVolumePathsMethod.setAccessible(true);
            Object invoke = getVolumePathsMethod.invoke(sm);
            for (int i = 0; i < ((String[]) invoke).length; i++) {
                String path = ((String[]) invoke)[i];
                // An unreadable path gives a null StatFs and thus a size of "0.00" instead of
                // ending the loop.
                StatFs stat = createStatFs(path);
                float tsize = getTotalGb(stat);
                // Locale.ENGLISH keeps the decimal separator a dot; getTotalStorage still swaps
                // commas for dots before parsing.
                mounts.put(path, String.format(Locale.ENGLISH, "%.2f", tsize));

            }
            String path = Environment.getDataDirectory().getAbsolutePath();
            StatFs statFs = createStatFs(path);
            float tsize = getTotalGb(statFs);
            mounts.put(path, String.format(Locale.ENGLISH, "%.2f", tsize));

        } catch (Throwable e) {
            Logger.error(TAG, e);
        }
        return mounts;
    }


    private static StatFs createStatFs(String path) {
        // Returns null instead of throwing so getTotalGb can treat an unreadable path as zero.
        try {
            return new StatFs(path);
        } catch (Throwable e) {
            Logger.error(TAG, e);
        }
        return null;
    }

    @SuppressWarnings("unused")
    private static float getAvailableGb(StatFs stat) {
        float available = 0;
        if (stat != null) {
            available = ((stat.getBlockSize() / 1073741824F) * stat.getAvailableBlocks());
        }
        return available;
    }

    private static float getTotalGb(StatFs stat) {
        float total = 0;
        if (stat != null) {
            // The block size is converted to GB in float before multiplying, so no integer product
            // is formed: 4096-byte blocks × 6,553,600 blocks gives 25.0.
            total = ((stat.getBlockSize() / 1073741824F) * stat.getBlockCount());
        }
        return total;
    }

    private static final String TAG = DeviceInfo.class.getSimpleName();

    private static WifiManager wifiManager;
    private static WifiInfo wifiInfo;

    /**
     * Runs the command on a new thread, waits for it to exit, then reads its standard output line
     * by line and keeps only the lines that matter for infoType. The resulting map goes to
     * callback on that thread, and any exception sends null instead. Nothing comes back to the
     * caller, and a null callback is allowed.
     */
    public static void execCommand(final String command,
                                   final MapCallback callback,
                                   final InfoType infoType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedReader in = null;
                Process process = null;
                try {
                    //执行命令Linux命令
                    process = Runtime.getRuntime().exec(command);
                    process.waitFor();
                    in = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
                    String readline = null;
                    String[] strings = new String[2];
                    HashMap<String, String> map = new HashMap<>();
                    while ((readline = in.readLine()) != null) {
                        if (infoType == InfoType.cpu) {
                            if (readline.contains("Processor") || readline.contains("processor")) {
                                strings = readline.split(":");
                                // cpu mode keys on the trimmed text before the first colon and
                                // keeps the untrimmed second piece. For example, "processor : 3"
                                // stores "processor" → " 3", and because keys repeat, only the
                                // last core's line remains.
                                map.put(strings[0].trim(), strings[1]);
                            }
                        } else if (infoType == InfoType.mem) {
                            if (readline.contains("MemTotal") || readline.contains("MemFree")) {
                                strings = readline.split(":");
                                String total;
                                try {
                                    String lowerTotalStr = strings[1].toLowerCase(Locale.CHINA);
                                    // For example, the line "MemTotal:        3801088 kB"
                                    // lower-cases to "... kb". Cutting one character before "kb"
                                    // drops the separating space, and trimming leaves "3801088";
                                    // 3801088 / 1024 = 3712 MB, integer division.
                                    String trimStr = lowerTotalStr.substring(0, lowerTotalStr.lastIndexOf("kb") - 1).trim();
                                    total = "" + Integer.parseInt(trimStr) / 1024;
                                } catch (Exception e) {
                                    // A parse failure stores a fixed fallback string in place of
                                    // the number instead of dropping the line.
                                    total = "\u03b4\u05aa";
                                    Logger.error(TAG, e);
                                }
                                strings[1] = total;
                                map.put(strings[0].trim(), strings[1]);
                            }
                        } else if (infoType == InfoType.macs) {
                            if (!readline.contains("IP")) {
                                if (readline.contains("0x2")) {
                                    strings = readline.split("0x2");
                                }
                                // A line containing both flags ends up split on "0x0", because
                                // this check runs second.
                                if (readline.contains("0x0")) {
                                    strings = readline.split("0x0");
                                }
                                if (strings.length >= 2) {
                                    String value = strings[1];
                                    strings[1] = value.substring(0, value.lastIndexOf("*") - 1);
                                    map.put(strings[0].trim(), strings[1]);
                                }
                            }
                        }

                    }
                    if (null != callback) {
                        callback.onResult(map);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                    if (null != callback) {
                        callback.onResult(null);
                    }
                } finally {
                    if (null != in) {
                        try {
                            in.close();
                        } catch (Exception ex) {
                            Logger.error(TAG, ex);
                        }
                    }
                    if (null != process) {
                        try {
                            // exitValue throws while the process is still running, and only then
                            // is it destroyed; after waitFor it has normally exited.
                            process.exitValue();
                        } catch (Exception se) {
                            Logger.error(TAG, se);
                            process.destroy();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Returns the text after the first "Processor", "model name" or "Hardware" line, or null when
     * none matches or reading fails. The split limit of 2 keeps colons inside the value: "model
     * name\t: X: Y" yields "X: Y".
     */
    public static String readCpuInfo() {
        BufferedReader br = null;
        try {
            File fileInfo = new File("/proc/cpuinfo");
            br = new BufferedReader(new InputStreamReader(new FileInputStream(fileInfo), "utf-8"));
            // Older kernels name the processor on the first line ("Processor"); current ones start
            // with the core index ("processor : 0") and give the name as "model name" or
            // "Hardware", if at all.
            String line;
            while ((line = br.readLine()) != null) {
                String[] pair = line.split(":\\s+", 2);
                String key = pair[0].trim();
                if (pair.length == 2 && ("Processor".equals(key) || "model name".equals(key) || "Hardware".equals(key))) {
                    return pair[1];
                }
            }
        } catch (Throwable th) {
            Logger.error(TAG, th);
        } finally {
            if (null != br) {
                try {
                    br.close();
                } catch (Exception ex) {
                    Logger.error(TAG, ex);
                }
            }
        }
        return null;
    }

    /**
     * The returned size is internal data-partition bytes plus any counted external bytes, passed
     * through formatSize. For example, 34,359,738,368 internal bytes with emulated external
     * storage give "32768.00MB".
     */
    public static String getTotalStorage(Context context) {
        HashMap<String, String> storagesMap = getStoragePaths(context);
        if (null != storagesMap) {
            float totalGb = 0;
            for (Map.Entry<String, String> mapEntry : storagesMap.entrySet()) {
                try {
                    String paths = mapEntry.getKey();
                    String sTotalSize = mapEntry.getValue();
                    paths = paths.toLowerCase(Locale.ENGLISH);
                    if (!TextUtils.isEmpty(sTotalSize) && sTotalSize.contains(",")) {
                        sTotalSize = sTotalSize.replace(",", ".");
                    }
                    if (paths.indexOf("sdcard") >= 0) {
                        float sdcardSize = Float.parseFloat(sTotalSize);
                        totalGb += sdcardSize;
                    } else if (paths.indexOf("data") >= 0) {
                        float dataSize = Float.parseFloat(sTotalSize);
                        totalGb += dataSize;
                    }
                } catch (Throwable e) {
                    Logger.error(TAG, e);
                }
            }
            // External storage counts only when mounted (-1 otherwise) and not emulated on the data
            // partition already counted.
            long external = Environment.isExternalStorageEmulated() ? 0 : Math.max(0, getExternalTotalBytes());
            return String.valueOf(formatSize(getInternalTotalBytes() + external));
        }
        return null;
    }

    /**
     * Returns at once; memTotal changes later on the worker thread, and a failed read keeps its
     * old value.
     */
    public static void loadMemTotal() {
        try {
            execCommand("cat /proc/meminfo", new MapCallback() {
                @Override
                public void onResult(Map<String, String> result) {
                    if (null != result) {
                        memTotal = result.get("MemTotal") + "MB";
                    }
                }
            }, InfoType.mem);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * simpleCallback must be non-null and runs on the command's worker thread, not the caller's.
     */
    public static void loadMemTotalThen(final SimpleCallback simpleCallback) {
        try {
            execCommand("cat /proc/meminfo", new MapCallback() {
                @Override
                public void onResult(Map<String, String> result) {
                    // The caller goes on even when the memory info could not be read.
                    if (null != result) {
                        memTotal = result.get("MemTotal") + "MB";
                    }
                    simpleCallback.onComplete();
                }
            }, InfoType.mem);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * 格式化单位
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        String fileSizeString = "";
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        }
        return fileSizeString;
    }


    /**
     * 内置SD卡大小
     */
    @SuppressWarnings("deprecation")
    public static long getInternalTotalBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long nBlocSize = statFs.getBlockSize();
        long nTotalBlocks = statFs.getBlockCount();
        // Both factors are long, so large partitions keep their full value: 4096 × 7,864,320
        // blocks = 32,212,254,720 bytes.
        return nBlocSize * nTotalBlocks;
    }

    /**
     * 外置SD卡大小
     */
    @SuppressWarnings("deprecation")
    public static long getExternalTotalBytes() {
        try {
            if (!isExternalMounted()) {
                // -1 marks not mounted or unreadable; getTotalStorage clamps it to 0.
                return -1;
            }
            File pathFile = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(pathFile.getPath());
            long nBlocSize = statFs.getBlockSize();
            long nTotalBlocks = statFs.getBlockCount();
            return nBlocSize * nTotalBlocks;
        } catch (Throwable e) {
            Logger.error(TAG, e);
        }
        return -1;
    }

    /**
     * 外存卡是否存在
     */
    public static boolean isExternalMounted() {
        // Only MEDIA_MOUNTED counts, so a read-only mount reports false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getNetworkType(Context context) {
        // Codes: "0" for no active network or a failed lookup, "1" for Wi-Fi, and "2" for any
        // other active type.
        String netType = "0";//无网络
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = "1";//wifi
                } else {
                    netType = "2";//非wifi网络
                }
            } else {
                netType = "0";//无网络
            }
        } catch (Throwable e) {
            Logger.error(TAG, e);
        }
        return netType;
    }

    /**
     * The callback joins at most the first ten ARP values with commas, strips spaces and stores
     * the result in macList. macCount gets the full entry count here: 12 entries give ten
     * addresses and macCount 12, while loadMacsThen would store 10.
     */
    public static void loadMacs() {
        execCommand("cat /proc/net/arp", new MapCallback() {
            @Override
            public void onResult(Map<String, String> map) {
                try {
                    if (map != null) {
                        StringBuilder sbId = new StringBuilder();
                        List<String> ids = new ArrayList<>();
                        boolean first = true;
                        // The map is a HashMap, so which ten addresses survive the cut follows its
                        // unspecified iteration order.
                        Set<String> iterator = map.keySet();
                        macCount = map.size();
                        for (String key : iterator) {
                            ids.add(map.get(key));
                        }
                        if (macCount > 10) {
                            for (int i = 0; i < 10; i++) {
                                if (first) {
                                    first = false;
                                } else {
                                    sbId.append(",");
                                }
                                sbId.append(ids.get(i));
                            }
                        } else {
                            for (String id : ids) {
                                if (first) {
                                    first = false;
                                } else {
                                    sbId.append(",");
                                }
                                sbId.append(id);
                            }
                        }
                        macList = sbId.toString();
                        // Removes the column padding left by the parse, e.g. " aa:bb:cc:dd:ee:ff"
                        // becomes "aa:bb:cc:dd:ee:ff".
                        macList = macList.replace(" ", "");
                    }
                } catch (Throwable e) {
                    Logger.error(TAG, e);
                }
            }
        }, InfoType.macs);
    }

    /**
     * Same join as loadMacs, but onComplete fires only when a map arrived; a failed read or an
     * exception while joining means simpleCallback is never called.
     */
    public static void loadMacsThen(final SimpleCallback simpleCallback) {
        execCommand("cat /proc/net/arp", new MapCallback() {
            @Override
            public void onResult(Map<String, String> map) {
                try {
                    if (map != null) {
                        StringBuilder sbId = new StringBuilder();
                        List<String> ids = new ArrayList<>();
                        boolean first = true;
                        Iterator<String> iterator = map.keySet().iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            ids.add(map.get(key));
                        }
                        if (ids.size() > 10) {
                            for (int i = 0; i < 10; i++) {
                                if (first) {
                                    first = false;
                                } else {
                                    sbId.append(",");
                                }
                                sbId.append(ids.get(i));
                            }
                            macCount = 10;
                        } else {
                            for (String id : ids) {
                                if (first) {
                                    first = false;
                                } else {
                                    sbId.append(",");
                                }
                                sbId.append(id);
                            }
                            macCount = map.size();
                        }
                        macList = sbId.toString();
                        macList = macList.replace(" ", "");
                        simpleCallback.onComplete();
                    }
                } catch (Throwable e) {
                    Logger.error(TAG, e);
                }
            }
        }, InfoType.macs);
    }

    public static int getMacCount() {
        return macCount;
    }

    public static void setMacCount(int macCount) {
        DeviceInfo.macCount = macCount;
    }

    /**
     * Stays 0 until an ARP load completes or setMacCount is called.
     */
    private static int macCount = 0;

    public static String getMacList() {
        return macList;
    }

    public static void setMacList(String macList) {
        DeviceInfo.macList = macList;
    }

    /**
     * Comma-separated, space-free list of at most ten addresses; "" until loaded.
     */
    private static String macList = "";

    public static String getWifiSsid(Context context) {
        // The manager and info go into static fields shared with getWifiMac, and each call
        // overwrites them.
        wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        // The platform's "<unknown ssid>" placeholder becomes an empty string.
        if (wifiInfo.getSSID().equals("<unknown ssid>")) {
            return "";
        }
        return wifiInfo.getSSID();
    }

    public static String getWifiMac(Context context) {
        wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    // 命令输出的信息类型
    public enum InfoType {
        cpu,
        mem,
        macs
    }

    public interface MapCallback {
        void onResult(Map<String, String> map);
    }

    public interface SimpleCallback {
        void onComplete();
    }
}
