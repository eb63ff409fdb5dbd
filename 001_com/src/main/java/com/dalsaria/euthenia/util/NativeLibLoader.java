/*
 * Makes bundled native libraries loadable for an app installed as an update to a system app, and
 * does nothing for other apps. For each requested file name, it copies the library out of the APK
 * into the private "jniLibs" directory, unless a file with that name is already there. It then
 * loads every library from that directory by absolute path. extractLibrary takes the bytes from
 * the first ABI folder that holds the file.
 */
package com.dalsaria.euthenia.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.dalsaria.euthenia.provider.bll.exception.ProviderException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

// Native加载器类
public final class NativeLibLoader
{
  private static final String TAG = NativeLibLoader.class.getSimpleName();

  private NativeLibLoader()
  {
  }

  public static void loadLibraries(final Context context, final String[] libraries)
  {
    final ApplicationInfo application = context.getApplicationInfo();
    boolean updatedSystemApp = (application.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    if (updatedSystemApp)
    {
      final File unzipDirFile = context.getDir("jniLibs", Context.MODE_PRIVATE);
      // 检查是否解压过了
      for (final String filename : libraries)
      {
        final File checkFile = new File(unzipDirFile.getAbsolutePath() +
                File.separator + filename);
        // A file already present is reused as is and is not compared with the APK copy.
        if (!checkFile.exists())
        {
          extractLibrary(getSourceDir(context), filename,
                  unzipDirFile.getAbsolutePath() + File.separator + filename);
        }
      }
      loadLibrariesFromDir(unzipDirFile.getAbsolutePath() + File.separator, libraries);
    }
  }

  @SuppressLint("UnsafeDynamicallyLoadedCode") private static void loadLibrariesFromDir(
      final String baseDir, final String[] libraries)
  {
    try
    {
      // The loop sits inside one try, so the first library that fails to load stops the rest, and
      // the error is swallowed.
      for (final String library : libraries)
      {
        System.load(baseDir + library);
      }
    } catch (Throwable ignored)
    {
    }
  }

  private static String getSourceDir(final Context context)
  {
    // On failure the path falls back to an empty string. Opening that as a zip fails for every ABI
    // in extractLibrary, which then ends in its ProviderException.
    String sourceDir = "";
    try
    {
      final ApplicationInfo info = context.getPackageManager().getApplicationInfo(
              context.getPackageName(), 0);
      sourceDir = info.sourceDir;
    } catch (Throwable ignored)
    {
    }
    return sourceDir;
  }

  private static void extractLibrary(final String apkFile, final String lib, final String extractedFilePath)
  {
    InputStream inputStream = null;
    final String path = "lib";
    // ABI folders are tried in this fixed order, and the first that contains the library wins. For
    // example, with both lib/armeabi/x.so and lib/arm64-v8a/x.so present, the armeabi copy is
    // extracted.
    final String[] prefix = {"armeabi", "armeabi-v7a", "arm64-v8a", "x86", "mips",};
    for (int i = 0; i < prefix.length; i++)
    {
      try
      {
        ZipFile zipFile = new ZipFile(apkFile);
        // Entry names are built with File.separator, which is '/' on Android, matching zip paths
        // such as lib/x86/libfoo.so.
        ZipEntry entry = zipFile.getEntry(path + File.separator + prefix[i] + File.separator + lib);
        // 当前架构目录下没有该库时继续查找下一个
        if (entry == null)
        {
          continue;
        }
        inputStream = zipFile.getInputStream(entry);
        if (inputStream != null)
        {
          break;
        }
      } catch (IOException ignored)
      {
      }
    }
    if (inputStream == null)
    {
      throw new ProviderException("no available so files");
    }
    final File targetFile = new File(extractedFilePath);
    BufferedOutputStream bufferedOutputStream = null;
    BufferedInputStream bufferedInputStream = null;
    try
    {
      bufferedOutputStream = new BufferedOutputStream(
          new FileOutputStream(targetFile), 1024);
      final byte[] bytes = new byte[1024];
      bufferedInputStream = new BufferedInputStream(inputStream, 1024);

      int count;
      while ((count = bufferedInputStream.read(bytes)) != -1)
      {
        bufferedOutputStream.write(bytes, 0, count);
      }
      bufferedOutputStream.flush();
      // Copy errors are swallowed, and the streams are closed in finally either way.
      return;
    } catch (Throwable ignored)
    {
    } finally
    {
      ResourceUtils.closeAll(inputStream, bufferedInputStream,
          bufferedOutputStream);
    }
  }
}
