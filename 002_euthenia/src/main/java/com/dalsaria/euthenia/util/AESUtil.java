package com.dalsaria.euthenia.util;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 */
public final class AESUtil {
    private static final String TAG = AESUtil.class.getSimpleName();

    private static final byte[] iv = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08,
            0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08 };

    private AESUtil() {
    }

    public static native String getValidate(String v);

    public static native String getAdValidate(String v);

    /**
     * 加密，结果为大写十六进制字符串，失败时返回{@code null}
     */
    @SuppressLint("GetInstance")
    public static String Encrytor(String secretKey, String content) {
        try {
            byte[] keys = secretKey.getBytes("UTF-8");
            byte[] k = new byte[16];

            for (int i = 0; i < keys.length && i < k.length; i++) {
                k[i] = keys[i];
            }

            SecretKeySpec key = new SecretKeySpec(k, "AES");
            Cipher cipher = Cipher.getInstance("AES");

            cipher.init(Cipher.ENCRYPT_MODE, key);

            byte[] result = cipher.doFinal(content.getBytes("UTF-8"));
            return toHex(result);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 加密（AES/CBC/PKCS5Padding），结果为大写十六进制字符串
     */
    public static String encryptCbc(byte[] secretKey, String content) throws Throwable {
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec key = new SecretKeySpec(secretKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
        byte[] result = cipher.doFinal(content.getBytes("UTF-8"));
        return toHex(result);
    }

    private static String toHex(byte[] buf) {
        StringBuilder result = new StringBuilder();
        for (byte temp : buf) {
            String hex = Integer.toHexString(temp & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            result.append(hex.toUpperCase(Locale.ENGLISH));
        }
        return result.toString();
    }

    public static Bitmap loadAssetBitmap(String iconPath) {
        AssetManager assetManager = DalsariaAdManager.getInstance().getApplicationContext().getResources().getAssets();
        InputStream inputStream;
        Bitmap bitmap = null;
        try {
            inputStream = assetManager.open(iconPath);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
