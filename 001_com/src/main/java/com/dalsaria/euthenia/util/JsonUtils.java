/*
 * Reads typed values from a JSONObject, returning null when the key is absent or holds JSON null.
 */
package com.dalsaria.euthenia.util;

import android.support.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Json数据格式工具类
public final class JsonUtils {
  // 日志
  private static final String TAG = JsonUtils.class.getSimpleName();

  private JsonUtils() {
  }

  // 读取json字符串
  @Nullable public static String optString(final JSONObject json, final String key)
      throws JSONException {
    // 值不存在或为JSON null时返回null
    if (json.isNull(key))
    {
      return null;
    }
    // A present value that can't be read as the requested type still throws JSONException, as in
    // the other getters here.
    return json.getString(key);
  }

  // 读取json的int值
  @Nullable public static Integer optInt(final JSONObject json, final String key)
      throws JSONException {
    if (json.isNull(key))
    {
      return null;
    }
    // The result is boxed so the missing case stays distinct from a stored 0.
    return json.getInt(key);
  }

  // 读取json的long值
  @Nullable public static Long optLong(final JSONObject json, final String key)
      throws JSONException {
    if (json.isNull(key))
    {
      return null;
    }
    return json.getLong(key);
  }

  // 读取json数组
  @Nullable public static JSONArray optJsonArray(final JSONObject json, final String key)
      throws JSONException
  {
    if (json.isNull(key))
    {
      return null;
    }
    return json.getJSONArray(key);
  }
}
