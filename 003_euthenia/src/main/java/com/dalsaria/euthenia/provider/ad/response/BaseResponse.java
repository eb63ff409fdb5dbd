/*
 * Base of the response models. fromJson parses a JSON string, fills the shared code and msg
 * fields, hands the same object to the subclass's parseBody, and returns this instance. The common
 * fields are read before parseBody, so they are set even when a subclass throws.
 */
package com.dalsaria.euthenia.provider.ad.response;

import java.io.Serializable;

import org.json.JSONObject;

import com.dalsaria.euthenia.util.JsonUtil;

/**
 * Main http response model.
 */
public abstract class BaseResponse implements Serializable {

    protected static final String TAG = BaseResponse.class.getSimpleName();

    private static final String CODE_KEY = "code";
    private static final String MSG_KEY = "msg";

    private Integer code;

    private String msg;

    public final <T extends BaseResponse> T fromJson(String jsonString, Class<T> clz) throws Throwable {
        // A malformed string throws JSONException here, before any field is touched.
        JSONObject jsonObject = new JSONObject(jsonString);
        parseCommonFields(jsonObject);
        parseBody(jsonObject);
        return (T) this;
    }

    private void parseCommonFields(JSONObject jsonObject) throws Throwable {
        code = JsonUtil.getInteger(jsonObject, CODE_KEY);
        msg = JsonUtil.getString(jsonObject, MSG_KEY);
    }


    protected abstract void parseBody(JSONObject jsonObject) throws Throwable;

    public Integer getCode() {
        return code;
    }


    /**
     * For example, with no code and a defValue of -1, this returns -1.
     */
    public int getCodeOrDefault(int defValue) {
        return null == code ? defValue : code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Only a code of exactly 200 counts as success; a null code is a failure.
     */
    public boolean isSuccess() {
        return null != code && code == 200;
    }

    @Override
    public String toString() {
        return "HttpBaseResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
