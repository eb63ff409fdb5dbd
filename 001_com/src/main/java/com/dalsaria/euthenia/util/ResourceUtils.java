package com.dalsaria.euthenia.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.Closeable;

public final class ResourceUtils
{
  // 日志
  private static final String TAG = ResourceUtils.class.getSimpleName();

  private ResourceUtils()
  {
  }

  // 释放Bitmap对象
  public static void recycleBitmaps(final Bitmap... bitmaps)
  {
    for (final Bitmap bitmap : bitmaps)
    {
      try
      {
        if (bitmap != null && !bitmap.isRecycled())
        {
          bitmap.recycle();
        }
      } catch (Throwable t)
      {
        Log.w(TAG, t);
      }
    }
  }

  // 关闭数据流
  public static void closeQuietly(final Closeable... items)
  {
    for (final Closeable item : items)
    {
      if (item != null)
      {
        try
        {
          item.close();
        } catch (Throwable ignored)
        {
        }
      }
    }
  }
}
