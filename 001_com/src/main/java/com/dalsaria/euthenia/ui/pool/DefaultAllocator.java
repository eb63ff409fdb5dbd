/*
 * Serves bitmap and array requests by allocating a new object of the requested size each time, so
 * nothing is kept or reused between calls.
 */
package com.dalsaria.euthenia.ui.pool;

import android.graphics.Bitmap;

// 默认的对象复用器实现类
final class DefaultAllocator
  implements BitmapDecoder.ArrayPool
{
  // 普通场景, 直接创建Bitmap对象
  @Override public final Bitmap obtainBitmap(int w, int h, Bitmap.Config config)
  {
    return Bitmap.createBitmap(w, h, config);
  }

  // 复用失效, new创建
  @Override public final byte[] obtainByteArray(int size)
  {
    return new byte[size];
  }

  @Override public final int[] obtainIntArray(int size)
  {
    return new int[size];
  }
}
