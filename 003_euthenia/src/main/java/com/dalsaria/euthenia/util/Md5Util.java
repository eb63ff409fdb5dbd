/*
 * Computes MD5 digests as 32-character lowercase hex strings for text, files and byte arrays.
 * Every method catches its own errors and returns an empty string. The class is a lazy singleton
 * held in a nested class, but it has no state, so one instance serves all callers.
 */
package com.dalsaria.euthenia.util;

import com.dalsaria.euthenia.util.Logger;

import java.io.File;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * MD5 摘要计算
 * <p>
 */
public final class Md5Util {

    private static final String TAG = Md5Util.class.getSimpleName();

    private Md5Util() {
    }

    private static class SingletonHolder {
        private static Md5Util INSTANCE = new Md5Util();
    }

    public static Md5Util getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String md5String(String sourceString) {
        String checkString = "";

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // The text is encoded as UTF-8 so that the same string hashes the same way on any
            // default charset.
            messageDigest.update(sourceString.getBytes("UTF-8"));
            byte[] bs = messageDigest.digest();
            StringBuilder sb = new StringBuilder("");

            for (int i = 0; i < bs.length; i++) {

                // Bytes are signed, so -1 becomes 255 here and is written as "ff"; a value below
                // 16, such as 10, gets a leading zero to give "0a".
                int v = (int) bs[i];
                if (v < 0) {
                    v += 256;
                }
                if (v < 16) {
                    sb.append('0');
                }

                sb.append(Integer.toHexString(v));
            }
            checkString = sb.toString();
        } catch (Throwable e) {
            // ignore
        }

        return checkString;
    }

    /**
     * 计算文件的 MD5 摘要
     */
    public String md5File(File file) {
        RandomAccessFile fileHandle = null;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            // A null or missing file returns "" before any read is done.
            if (file == null) {
                return "";
            } else if (!file.exists()) {
                return "";
            }

            fileHandle = new RandomAccessFile(file, "r");

            // The 10 MB buffer is allocated on every call, whatever the size of the file.
            byte[] buffer = new byte[1024 * 1024 * 10];
            int len;
            while ((len = fileHandle.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, len);
            }
            // Signum 1 makes the digest a non-negative number. Its hex form drops leading zero
            // digits, so the loop below pads it back to 32 characters.
            BigInteger bigInt = new BigInteger(1, messageDigest.digest());
            String checkString = bigInt.toString(16);

            // 如果生成数字未满32位，需要前面补0
            while (checkString.length() < 32) {
                checkString = "0" + checkString;
            }

            return checkString;
        } catch (Throwable e) {
            Logger.logException(TAG, e);
        } finally {
            try {
                if (fileHandle != null) {
                    fileHandle.close();

                }
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
        }

        return "";
    }

    /**
     * md5 value
     */
    public String md5Bytes(byte[] buffer) {
        String md5File = "";

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // A null buffer throws here, which is caught, and the method returns "".
            messageDigest.update(buffer, 0, buffer.length);
            BigInteger bigInt = new BigInteger(1, messageDigest.digest());
            md5File = bigInt.toString(16);

            // 如果生成数字未满32位，需要前面补0
            while (md5File.length() < 32) {
                md5File = "0" + md5File;
            }
        } catch (Throwable e) {
            Logger.logException(TAG, e);
        }

        return md5File;
    }
}
