/*
 * Null-tolerant string helpers for blank checks and equality. extractH5Url pulls the target URL
 * out of a comma-separated click-parameter string.
 */
package com.dalsaria.euthenia.util;

import android.text.TextUtils;

import com.dalsaria.euthenia.provider.bll.exception.ProviderException;

/**
 * 字符串工具类
 *
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * 判断字符串是否为空白
     */
    public static boolean isBlank(CharSequence charSequence) {
        // Whitespace-only input counts as blank, unlike TextUtils.isEmpty.
        return null == charSequence || 0 == charSequence.toString().trim().length();
    }

    /**
     * 相等检查（避免空指针）
     */
    public static boolean equalsSafe(Object o1, Object o2) {
        if (o1 == o2) {
            return true;
        }

        if (o1 == null) {
            return false;
        }

        // A null o2 with a non-null o1 goes to o1.equals, which decides on its own.
        return o1.equals(o2);
    }

    /**
     * 从clickParams中提取跳转h5页面跳转的链接
     *
     * @return 跳转链接；空：clickParams为空
     * @throws ProviderException clickParams不为空但不含有效的h5Url
     */
    public static String extractH5Url(String clickParams) {
        String strUrl = "";

        if (!TextUtils.isEmpty(clickParams)) {
            String[] strArray = clickParams.split(",");

            for (String text : strArray) {
                if (text.startsWith("h5Url") && text.contains(":")) {
                    strUrl = text.substring(text.indexOf(':') + 1, text.length());
                    break;
                }
            }

            if (TextUtils.isEmpty(strUrl)) {// 如果跳转h5页面，url必须存在（且不为空）
                // Non-empty input without a usable h5Url entry throws, whereas empty input returns
                // "".
                throw new ProviderException("clickParams or h5Url Failure to conform to specifications!");
            }
        }

        return strUrl;
    }
}
