/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters. It returns null if anything fails, for example on a null input.
 */
package com.dalsaria.euthenia.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// Md5工具类
public final class Md5Utils
{
  // 日志信息
  private static final String TAG = Md5Utils.class.getSimpleName();

  // 加密算法
  private static MessageDigest digest = null;

  static
  {
    try
    {
      digest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException ignored)
    {
    }
  }

  private Md5Utils()
  {
  }

  public static String md5(final String s)
  {
    String code = null;
    try
    {
      digest = MessageDigest.getInstance("MD5");
      digest.update(s.getBytes("UTF-8"));
      final byte[] bytes = digest.digest();

      final StringBuilder md5Builder = new StringBuilder("");
      int i = 0;
      while (i < bytes.length)
      {
        // Bytes are signed, so negatives are shifted into 0–255, and values below 16 get a leading
        // zero: -1 becomes 255 → "ff", and 10 becomes "0a".
        int value = bytes[i];
        if (value < 0)
        {
          value += 256;
        }

        if (value < 16)
        {
          md5Builder.append('0');
        }

        md5Builder.append(Integer.toHexString(value));
        ++i;
      }

      code = md5Builder.toString();
    } catch (Throwable ignored)
    {
    }
    return code;
  }
}
