/*
 * Reads the body's "status" flag as a boolean.
 */
package com.dalsaria.euthenia.provider.ad.response;

import org.json.JSONObject;

import com.dalsaria.euthenia.util.JsonUtil;

public class StatusResponse extends BaseResponse {

    private boolean status;

    @Override
    protected void parseBody(JSONObject jsonObject) throws Throwable {
        // Any Throwable from the read, not only a missing key, makes status false, so parsing this
        // body never fails.
        try {
            status = JsonUtil.getBoolean(jsonObject, "status");
        } catch (Throwable e) {
            status = false;
        }
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
