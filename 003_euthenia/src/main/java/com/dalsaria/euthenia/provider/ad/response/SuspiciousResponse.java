/*
 * Keeps the body's "isSuspicious" number and turns it into a boolean when asked.
 */
package com.dalsaria.euthenia.provider.ad.response;

import org.json.JSONObject;

import com.dalsaria.euthenia.util.JsonUtil;

public class SuspiciousResponse extends BaseResponse {


    private Integer suspicious;

    @Override
    protected void parseBody(JSONObject jsonObject) throws Throwable {

        setSuspicious(JsonUtil.getInteger(jsonObject, "isSuspicious"));
    }


    /**
     * A missing value gives defValue. A value of 1 gives true, and any other number, such as 0 or
     * 2, gives false.
     */
    public boolean getSuspiciousOrDefault(boolean defValue) {
        return null == suspicious ? defValue : (suspicious == 1);
    }

    public void setSuspicious(Integer suspicious) {
        this.suspicious = suspicious;
    }
}
