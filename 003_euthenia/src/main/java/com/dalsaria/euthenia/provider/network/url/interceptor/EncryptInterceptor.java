/*
 * Turns a request's three parameter maps into submit parameters in one of three ways chosen by
 * flags. With general parameters on, it merges all three maps plus a "validate" value into one
 * JSON object and submits it AES-encrypted with the manager's secret under "key". Otherwise, a
 * background request gets the merged JSON encrypted with a fixed key literal under "key". Any
 * other request has each entry copied as its own plain submit parameter. Maps are read in the
 * order ordinary, object, array, and any null map is skipped.
 */
package com.dalsaria.euthenia.provider.network.url.interceptor;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.net.request.RequestInterceptor;
import com.dalsaria.euthenia.provider.net.request.Request;
import com.dalsaria.euthenia.provider.ad.support.AesHelper;
import com.dalsaria.euthenia.util.AESUtil;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class EncryptInterceptor implements RequestInterceptor {
    @Override
    public void onRequest(Request<?> request) throws Throwable {
        if (request.isGeneralParametersEnabled()) {
            JSONObject jsonObject = new JSONObject();
            //parameter
            Map<String, ?> parameter = request.getParameters();
            if (null != parameter) {
                for (Map.Entry<String, ?> entry : parameter.entrySet()) {
                    // putOpt does nothing when the key or value is null, so such entries are
                    // missing from the JSON. A later map's entry with the same name overwrites an
                    // earlier one.
                    jsonObject.putOpt(entry.getKey(), entry.getValue());
                }
            }
            //jsonObjectParameter
            Map<String, ?> jsonObjectParameter = request.getJsonObjectParameters();
            if (null != jsonObjectParameter) {
                for (Map.Entry<String, ?> entry : jsonObjectParameter.entrySet()) {
                    jsonObject.putOpt(entry.getKey(), entry.getValue());
                }
            }
            //jsonArrayParameter
            Map<String, ?> jsonArrayParameter = request.getJsonArrayParameters();
            if (null != jsonArrayParameter) {
                for (Map.Entry<String, ?> entry : jsonArrayParameter.entrySet()) {
                    jsonObject.putOpt(entry.getKey(), entry.getValue());
                }
            }
            // Added after all three maps, so it overwrites any parameter named "validate".
            jsonObject.put("validate", AesHelper.loadKey());
            // Only a "key" submit parameter is added; the original parameter maps stay on the
            // request as they were.
            request.addSubmitParameter("key", AESUtil.encrypt(getSecret2(), jsonObject.toString()));
        } else {
            // The background flag is consulted only when general parameters are off.
            if (request.isBackground()) {
                JSONObject jsonObject = new JSONObject();
                //parameter
                Map<String, ?> parameter = request.getParameters();
                if (null != parameter) {
                    for (Map.Entry<String, ?> entry : parameter.entrySet()) {
                        jsonObject.putOpt(entry.getKey(), entry.getValue());
                    }
                }
                //jsonObjectParameter
                Map<String, ?> jsonObjectParameter = request.getJsonObjectParameters();
                if (null != jsonObjectParameter) {
                    for (Map.Entry<String, ?> entry : jsonObjectParameter.entrySet()) {
                        jsonObject.putOpt(entry.getKey(), entry.getValue());
                    }
                }
                //jsonArrayParameter
                Map<String, ?> jsonArrayParameter = request.getJsonArrayParameters();
                if (null != jsonArrayParameter) {
                    for (Map.Entry<String, ?> entry : jsonArrayParameter.entrySet()) {
                        jsonObject.putOpt(entry.getKey(), entry.getValue());
                    }
                }
                // The key bytes come from the literal in UTF-8, and no "validate" field is added
                // on this path. An encoding exception propagates through the method's throws
                // clause.
                request.addSubmitParameter("key", AESUtil.encrypt("YOUR_AES_KEY_16B".getBytes("UTF-8"), jsonObject.toString()));
            } else {
                //parameter
                Map<String, ?> parameter = request.getParameters();
                // In this branch the parameters are not encrypted; entries are copied one by one,
                // in the same map order as above.
                if (null != parameter) {
                    for (Map.Entry<String, ?> entry : parameter.entrySet()) {
                        request.addSubmitParameter(entry.getKey(), entry.getValue());
                    }
                }
                //jsonObjectParameter
                Map<String, ?> jsonObjectParameter = request.getJsonObjectParameters();
                if (null != jsonObjectParameter) {
                    for (Map.Entry<String, ?> entry : jsonObjectParameter.entrySet()) {
                        request.addSubmitParameter(entry.getKey(), entry.getValue());
                    }
                }

                //jsonArrayParameter
                Map<String, ?> jsonArrayParameter = request.getJsonArrayParameters();
                if (null != jsonArrayParameter) {
                    for (Map.Entry<String, ?> entry : jsonArrayParameter.entrySet()) {
                        request.addSubmitParameter(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
    }

    /**
     * The secret is fetched from the singleton on every call, so a change in the manager takes
     * effect on the next request.
     */
    private static byte[] getSecret2() {
        return DalsariaAdManager.getInstance().getSecret();
    }
}
