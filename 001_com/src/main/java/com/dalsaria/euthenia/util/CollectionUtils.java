package com.dalsaria.euthenia.util;

import android.support.annotation.Nullable;

import java.util.Collection;

// 容器工具类
public final class CollectionUtils
{
  public static interface PairPredicate<E, T>
  {
    boolean test(E first, T second);
  }

  // 判断是否为空
  public static boolean isEmpty(@Nullable final Collection c)
  {
    return c == null || c.isEmpty();
  }
}
