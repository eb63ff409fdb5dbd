/*
 * Wraps org.json reads so that a missing key and an explicit JSON null both come back as a Java
 * null. It also turns string maps into JSON. signParams builds on mapToJsonString and replaces
 * request parameters with an AES-encrypted JSON payload plus the app key, both taken from the
 * DalsariaAdManager singleton.
 */
package com.dalsaria.euthenia.util;

import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.Logger;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json工具类
 *
 */
public final class JsonUtil {

    private static final String TAG = JsonUtil.class.getSimpleName();

    private JsonUtil() {
    }

    @Nullable
    public static String getString(JSONObject jsonObject, String key) throws JSONException {
        // isNull is true both for an absent key and for a JSON null. A value of the wrong type
        // still throws JSONException to the caller.
        return jsonObject.isNull(key) ? null : jsonObject.getString(key);
    }

    @Nullable
    public static Integer getInteger(JSONObject jsonObject, String key) throws JSONException {
        // getInt coerces numeric strings and doubles, so "7" and 7.9 both give 7.
        return jsonObject.isNull(key) ? null : jsonObject.getInt(key);
    }

    @Nullable
    public static Double getDouble(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.isNull(key) ? null : jsonObject.getDouble(key);
    }

    @Nullable
    public static Long getLong(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.isNull(key) ? null : jsonObject.getLong(key);
    }

    @Nullable
    public static Boolean getBoolean(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.isNull(key) ? null : jsonObject.getBoolean(key);
    }

    @Nullable
    public static JSONObject getJsonObject(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.isNull(key) ? null : jsonObject.getJSONObject(key);
    }

    @Nullable
    public static JSONArray getJsonArray(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.isNull(key) ? null : jsonObject.getJSONArray(key);
    }

    public static String mapToJsonString(Map<String, String> map) {
        // Any failure, including a null map, leaves the result as the empty string instead of
        // throwing.
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject();

            for (Map.Entry<String, String> entry : map.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }

            value = jsonObject.toString();
        } catch (Throwable e) {
            Logger.logException(TAG, e);
        }

        return value;
    }

    public static Map<String, String> signParams(Map<String, String> map) {
        String json = mapToJsonString(map);
        // The caller's map is cleared and refilled in place, so the returned object is the same
        // instance that was passed in.
        map.clear();

        try {
            // If encryption throws, the map stays empty; if only getKey fails, it holds "key"
            // alone.
            map.put("key", AESUtil.encrypt(DalsariaAdManager.getInstance().getSecret(), json));
            map.put("appkey", DalsariaAdManager.getInstance().getKey());
        } catch (Throwable e) {
            Logger.logException(TAG, e);
        }

        return map;
    }
}
