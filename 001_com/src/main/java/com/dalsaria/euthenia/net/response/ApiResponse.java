/*
 * Base for server replies: parse reads the shared code and msg fields from a JSON string, then
 * lets each subclass read its own fields into this same object.
 */
package com.dalsaria.euthenia.net.response;

import java.io.Serializable;

import com.dalsaria.euthenia.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiResponse implements Serializable {

    /**
     * 响应码：正确返回值均为“200”
     */
    public Integer code;
    /**
     * 响应message：返回成功与否的提示
     */
    private String message;

    @SuppressWarnings("unchecked")
    public final <T extends ApiResponse> T parse(final String response) throws JSONException {
        // Malformed text throws JSONException here, before any field is set.
        final JSONObject jsonObject = new JSONObject(response);
        this.code = JsonUtils.optInt(jsonObject, "code");
        this.message = JsonUtils.optString(jsonObject, "msg");
        parseFields(jsonObject);
        // The cast is unchecked; asking for a different subclass fails with ClassCastException at
        // the caller's assignment.
        return (T) this;
    }

    protected abstract void parseFields(final JSONObject jsonObject) throws JSONException;

    public final boolean isSuccess() {
        // A missing code counts as failure instead of throwing on unboxing.
        return code != null && 200 == code;
    }

    @Override
    public String toString() {
        return "HttpBaseResponse{" +
            "code=" + code +
            ", msg='" + message + '\'' +
            '}';
    }
}
