/*
 * Packs the plain, JSON object and JSON array parameters of a request, plus a validation token,
 * into one JSON object. It encrypts that object's text with the manager's secret and adds the
 * result as the submit parameter "key". Interceptors run in the order they were registered, so
 * only parameters added before this one runs are included.
 */
package com.dalsaria.euthenia.request.params;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.net.request.Request;
import com.dalsaria.euthenia.provider.net.request.RequestInterceptor;
import com.dalsaria.euthenia.ad.macro.AdCipherHelper;
import com.dalsaria.euthenia.util.AESUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collects all parameters into one JSON object and submits it encrypted as "key".
 */
public final class SignedParams implements RequestInterceptor {

    @Override
    public final void onRequest(Request<?> request) throws Throwable {
        JSONObject jsonObject = new JSONObject();
        Map<String, String> map = request.getParameters();
        // Each of the three maps may be null, and a null map is skipped. putOpt ignores entries
        // whose key or value is null. A later map overwrites an earlier entry with the same key,
        // so a JSON object parameter wins over a string parameter of the same name.
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                jsonObject.putOpt(e.getKey(), e.getValue());
            }
        }
        Map<String, JSONObject> jos = request.getJsonObjectParameters();
        if (jos != null) {
            for (Map.Entry<String, JSONObject> e : jos.entrySet()) {
                jsonObject.putOpt(e.getKey(), e.getValue());
            }
        }
        Map<String, JSONArray> jas = request.getJsonArrayParameters();
        if (jas != null) {
            for (Map.Entry<String, JSONArray> e : jas.entrySet()) {
                jsonObject.putOpt(e.getKey(), e.getValue());
            }
        }
        String validateToken = AdCipherHelper.getValidateToken();
        // This is put after all the parameters, so the token replaces any parameter also named
        // validate.
        jsonObject.put("validate", validateToken);

        byte[] secret = DalsariaAdManager.getInstance().getSecret();
        String encrypted = AESUtil.encrypt(secret, jsonObject.toString());

        // With PostTask this value is form-encoded into the body; with GetTask it is appended to
        // the URL query.
        request.addSubmitParameter("key", encrypted);
    }
}
