/*
 * Holds the single "packagename" string of a response body, read through JsonUtil after the common
 * code and msg.
 */
package com.dalsaria.euthenia.provider.ad.response;

import org.json.JSONObject;

import com.dalsaria.euthenia.util.JsonUtil;

public class PackageResponse extends BaseResponse {

    private String packageName;

    @Override
    protected void parseBody(JSONObject jsonObject) throws Throwable {
        setPackageName(JsonUtil.getString(jsonObject, "packagename"));
    }


    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
