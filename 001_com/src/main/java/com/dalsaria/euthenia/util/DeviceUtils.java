/*
 * Collects device facts for the app: storage capacity from StatFs, the first line of
 * /proc/cpuinfo, total RAM, and a coded network type. Total RAM comes from a background
 * CommandRunnable that fills the static memoryTotal. Every method is static. getStorageSize builds
 * on the private StatFs helpers and getSdcardSize. memoryTotal stays an empty string until
 * loadMemInfo has been called and its thread has delivered a result.
 */
package com.dalsaria.euthenia.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// 获取设备的相关系统硬件信息的工具类
public final class DeviceUtils
{

  static final String TAG = DeviceUtils.class.getSimpleName();

  private DeviceUtils()
  {
  }

  // 存储卷集合
  @SuppressLint("NewApi") private static HashMap<String, String> getStorageVolumes(
      final Context context)
  {
    final HashMap<String, String> map = new HashMap<String, String>();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
    {
      final StorageManager storageManager = (StorageManager) context
          .getSystemService(Context.STORAGE_SERVICE);
      try
      {
        // getVolumePaths is looked up by reflection. If it is missing or throws, the catch below
        // swallows the error and the map keeps only the entries added so far.
        final Method getVolumePaths = StorageManager.class
            .getMethod("getVolumePaths", new Class[0]);
        getVolumePaths.setAccessible(true);
        final Object invokeRet = getVolumePaths
            .invoke(storageManager, new Object[0]);
        for (int i = 0; i < ((String[]) invokeRet).length; ++i)
        {
          final String path = ((String[]) invokeRet)[i];
          final float size = getSizeInGb(createStatFs(path));
          // Values are sizes in GB with two decimals, formatted with Locale.ENGLISH so the
          // separator is a dot, for example "29.12".
          map.put(path, String.format(Locale.ENGLISH, "%.2f", size));
        }
        // The data partition is always added as well; if its path is also a volume path, it just
        // overwrites that key.
        final String path = Environment.getDataDirectory().getAbsolutePath();
        final float size = getSizeInGb(createStatFs(path));
        map.put(path, String.format(Locale.ENGLISH, "%.2f", size));
      } catch (Throwable t)
      {
      }
    } else
    {
      String path = Environment.getDataDirectory().getAbsolutePath();
      float size = getSizeInGb(createStatFs(path));
      map.put(path, String.format(Locale.ENGLISH, "%.2f", size));
      if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
      {
        path = Environment.getExternalStorageDirectory().getAbsolutePath();
        size = getSizeInGb(createStatFs(path));
        map.put(path, String.format(Locale.ENGLISH, "%.2f", size));
      }
    }

    return map;
  }

  private static StatFs createStatFs(final String path)
  {
    try
    {
      return new StatFs(path);
    } catch (Throwable t)
    {
      // Returns null for paths StatFs can't read, and getSizeInGb turns that into 0.
      return null;
    }
  }

  private static float getSizeInGb(final StatFs sf)
  {
    if (sf != null)
    {
      // Block size is turned into GB before multiplying, for example 4096-byte blocks × 7,500,000
      // blocks ≈ 28.61 GB. getBlockCount counts all blocks, so the result is capacity, not free
      // space.
      final float blockSize = sf.getBlockSize() / 1024f / 1024f / 1024f;
      return sf.getBlockCount() * blockSize;
    }
    return 0L;
  }

  public static String getCpuInfo()
  {

    BufferedReader reader = null;
    try
    {
      final File file = new File("/proc/cpuinfo");
      reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
      // Only the first line is read, and the text after the first colon-plus-whitespace is
      // returned. An empty file, or a line with no such separator, throws inside the try and
      // yields null.
      final String line = reader.readLine();
      final String[] fields = line.split(":\\s+", 2);
      return fields[1];
    } catch (Throwable t)
    {
      return null;
    } finally
    {
      if (reader != null)
      {
        try
        {
          reader.close();
        } catch (IOException ignored)
        {
        }
      }
    }
  }

  public static String getStorageSize(final Context context)
  {
    final Map<String, String> volumeMapFreeSize = getStorageVolumes(context);
    for (final Map.Entry<String, String> entry : volumeMapFreeSize.entrySet())
    {
      try
      {
        final String path = entry.getKey().toLowerCase();
        String sv = entry.getValue();
        // Float.parseFloat accepts only '.', so a comma decimal separator is swapped first.
        if (!TextUtils.isEmpty(sv) && sv.contains(","))
        {
          sv = sv.replace(",", ".");
        }

        if (path.indexOf("sdcard") >= 0)
        {
          final float s = Float.parseFloat(sv);
        } else if (path.indexOf("data") >= 0)
        {
          final float s = Float.parseFloat(sv);
        }
      } catch (Throwable ignored)
      {
      }
    }

    // data分区容量加上SD卡容量
    final File path = Environment.getDataDirectory();
    // getBlockCount is the total block count, so the sum is the data partition's capacity plus the
    // external storage's capacity, in bytes.
    final StatFs stat = new StatFs(path.getPath());
    final long blockSize = stat.getBlockSize();
    final long availableBlocks = stat.getBlockCount();
    final long memorySize = blockSize * availableBlocks + getSdcardSize();

    // 格式化文件大小
    final DecimalFormat df = new DecimalFormat("#0.00");
    String fileSizeString;
    // Units stop at MB: 64 GB = 68719476736 bytes prints as "65536.00MB".
    if (memorySize < 1024)
    {
      fileSizeString = df.format((double) memorySize) + "B";
    } else if (memorySize < 1048576)
    {
      fileSizeString = df.format((double) memorySize / 1024) + "KB";
    } else
    {
      fileSizeString = df.format((double) memorySize / 1048576) + "MB";
    }
    return fileSizeString;
  }

  // 内存信息回调接口
  public interface MemInfoCallback
  {
    void onResult(Map<String, String> map);
  }
  // 信息具体类型
  public static final class InfoType
  {
    public static final int PROCESSOR = 1;
    public static final int MEMORY = 2;
    private static final int[] VALUES = {PROCESSOR, MEMORY};
  }

  // 存储内存信息
  public static String memoryTotal = "";

  // 加载内存信息
  public static void loadMemInfo()
  {
    new Thread(
        new CommandRunnable("cat /proc/meminfo", InfoType.MEMORY, new MemInfoCallback()
        {

          @Override public void onResult(Map<String, String> map)
          {
            try
            {
              if (map != null)
              {
                // This runs on the new thread; the value is CommandRunnable's MB figure plus "MB",
                // for example "3776MB".
                memoryTotal = map.get("MemTotal") + "MB";
              }
            } catch (Throwable t)
            {
            }
          }
        })).start();
  }

  private static long getSdcardSize()
  {
    try
    {
      if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
      {
        final File path = Environment.getExternalStorageDirectory();
        final StatFs stat = new StatFs(path.getPath());
        final long blockSize = stat.getBlockSize();
        final long availableBlocks = stat.getBlockCount();
        // Gives total capacity in bytes, or -1 when storage isn't mounted or StatFs throws.
        return blockSize * availableBlocks;
      }
    } catch (Throwable t)
    {
      return -1L;
    }
    return -1L;
  }

  // 网络类型
  public static String getNetworkType(final Context context)
  {
    // "0" means no active network or an error, "1" means Wi-Fi, and "2" means any other connection
    // type.
    String str = "0";
    try
    {
      ConnectivityManager connectivityManager = (ConnectivityManager) context
          .getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
      if (ni != null)
      {
        if (ni.getType() == ConnectivityManager.TYPE_WIFI)
        {
          str = "1";
        } else
        {
          str = "2";
        }
      } else
      {
        str = "0";
      }
    } catch (Throwable th)
    {

    }
    return str;
  }

}
