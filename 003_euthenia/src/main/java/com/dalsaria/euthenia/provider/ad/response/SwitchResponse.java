/*
 * Reads a next-time value from "nexttime" and a status from "status". Both are kept as boxed
 * values, so the getters can return null.
 */
package com.dalsaria.euthenia.provider.ad.response;

import org.json.JSONObject;

import com.dalsaria.euthenia.util.JsonUtil;

public class SwitchResponse extends BaseResponse{
    private Long nextTime;
    private Integer status;

    public SwitchResponse() {
    }

    @Override
    protected void parseBody(JSONObject body) throws Throwable {

        this.nextTime = JsonUtil.getLong(body, "nexttime");
        this.status = JsonUtil.getInteger(body, "status");
    }

    public Long getNextTime() {
        return this.nextTime;
    }

    public Integer getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return super.toString() + "---SwitchHttpResponse{" +
                "nextTime=" + nextTime +
                '}';
    }
}
