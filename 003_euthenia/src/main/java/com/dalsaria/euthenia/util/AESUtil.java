package com.dalsaria.euthenia.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.Logger;

import java.io.InputStream;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 通过AES算法对String数据进行加密处理
 */
public final class AESUtil {
    private static final String TAG = AESUtil.class.getSimpleName();
    /**
     * Fixed IV used by encrypt(), so the same key and text always give the same hex output.
     */
    private static final byte[] IV = {0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08};

    private AESUtil() {
    }

    /**
     * 本地方法：生成校验参数
     *
     * @param cc
     * @return 加密参数
     */
    public static native String getValidate(String cc);

    /**
     * 本地方法：生成广告校验参数
     *
     * @param cc
     * @return 加密参数
     */
    public static native String getAdValidate(String cc);

    /**
     * 实现AES加密
     *
     * @param key 密钥（取前16字节，不足补0）
     * @param mac 原字符串
     * @return 加密后的字符串
     */
    @SuppressLint("GetInstance")
    public static String Encrytor(String key, String mac) {
        try {
            // Returns null on any failure, including a null key or null text.
            byte[] raw = key.getBytes("UTF-8");
            byte[] keyBytes = new byte[16];
            // Always AES-128. A 20-byte key keeps bytes 0-15, and a 10-byte key fills bytes 0-9
            // and leaves the rest as 0.
            for (int i = 0; i < raw.length && i < keyBytes.length; i++) {
                keyBytes[i] = raw[i];
            }

            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            // Plain "AES" takes the provider's default mode and padding.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] encrypted = cipher.doFinal(mac.getBytes("UTF-8"));
            return toHex(encrypted);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 实现AES/CBC/PKCS5Padding模式加密
     *
     * @param raw  原始秘钥
     * @param mac  原字符串
     * @return 加密后的字符串
     */
    public static String encrypt(byte[] raw, String mac) throws Throwable {
        // raw must be 16, 24 or 32 bytes or init throws. Unlike Encrytor, errors reach the caller.
        IvParameterSpec iv = new IvParameterSpec(IV);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");  //"算法/模式/补码方式"
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(mac.getBytes("UTF-8"));
        return toHex(encrypted);
    }

    /**
     * Two upper-case hex digits per byte: 0x0A gives "0A" and -1 gives "FF". The output is twice
     * the input length.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }

            sb.append(hex.toUpperCase(Locale.ENGLISH));
        }

        return sb.toString();
    }

    /**
     * 加载assets资源文件
     *
     * @param fileName 资源文件名
     * @return 加载的图片结果
     */
    public static Bitmap loadAsset(String fileName) {
        // A missing or undecodable asset gives null. Errors are only logged.
        DalsariaAdManager adManager = DalsariaAdManager.getInstance();
        Context appContext = adManager.getApplicationContext();
        AssetManager assetManager = appContext.getResources().getAssets();
        Bitmap image = null;
        try {
            InputStream is = assetManager.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            Logger.logThrowable(TAG, e);
        }

        return image;
    }
}
