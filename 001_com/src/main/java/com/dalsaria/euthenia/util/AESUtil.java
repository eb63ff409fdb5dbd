package com.dalsaria.euthenia.util;

import android.annotation.SuppressLint;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES加密工具类
public final class AESUtil
{
  private static final String TAG = AESUtil.class.getSimpleName();

  private AESUtil()
  {
  }

  // 检验方法
  public static native String getValidate(String deviceId);

  public static native String getAdValidate(String data);

  // AES加密
  @SuppressLint("GetInstance") public static String Encrytor(String sessionKey, String message)
  {
    try
    {
      final byte[] IvByte = sessionKey.getBytes("UTF-8");
      byte[] IvBytes = new byte[16];
      int len = IvByte.length;
      //设置密钥长度
      if (len > IvBytes.length)
      {
        len = IvBytes.length;
      }
      //设置加密key数组的前16位
      System.arraycopy(IvByte, 0, IvBytes, 0, len);
      SecretKeySpec keySpec = new SecretKeySpec(IvBytes, "AES");
      //加密的方式和填充的方式都在这指定
      Cipher cipher;
      //获取加密方法(加密方式)
      cipher = Cipher.getInstance("AES");
      //初始化为加密模式
      cipher.init(Cipher.ENCRYPT_MODE, keySpec);
      //message是要加密的内容  加密后将转换出来的字节数组变成16进制的形式
      final byte[] bytes = cipher.doFinal(message.getBytes("UTF-8"));
      return toHex(bytes);
    } catch (Throwable ignored)
    {
    }
    return null;
  }

  private static final byte[] IV = {
      0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08
  };

  public static String encryptWithKey(byte[] key, String str)
  {
    try
    {
      IvParameterSpec iv = new IvParameterSpec(IV);
      SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

      byte[] bytes = cipher.doFinal(str.getBytes("UTF-8"));

      return toHex(bytes);

    } catch (Throwable t)
    {
      throw AESUtil.<RuntimeException>sneakyThrow(t);
    }
  }

  private static String toHex(byte[] buf)
  {
    StringBuilder hextString = new StringBuilder();

    byte[] b = buf;
    int len = buf.length;
    for (int i = 0; i < len; i++)
    {
      int v = b[i] & 0xFF;
      String hv = Integer.toHexString(v);
      if (hv.length() == 1)
      {
        hv = "0" + hv;
      }
      hextString.append(hv.toUpperCase(Locale.ENGLISH));
    }
    return hextString.toString();
  }

  // 原样抛出异常, 不做包装
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
  {
    throw (T) t;
  }
}
