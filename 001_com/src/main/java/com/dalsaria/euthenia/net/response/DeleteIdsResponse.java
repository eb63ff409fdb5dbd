/*
 * Reads the deleteids array into deleteIds, leaving it null when the array is absent, and reads
 * the isSuspicious flag in every case.
 */
package com.dalsaria.euthenia.net.response;

import com.dalsaria.euthenia.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteIdsResponse extends ApiResponse {
    /**
     * 删除的广告id集
     */
    public Long[] deleteIds;

    /**
     * 是否有异常id
     */
    public Integer isSuspicious;

    @Override
    protected final void parseFields(final JSONObject jsonObject) throws JSONException {
        JSONArray array = JsonUtils.optJsonArray(jsonObject, "deleteids");
        if (null != array) {
            int len;
            deleteIds = new Long[len = array.length()];
            for (int i = 0; i < len; i++) {
                // Entries that are neither numbers nor numeric strings become -1. Example: [5,
                // "x"] gives {5, -1}.
                deleteIds[i] = array.optLong(i, -1L);
            }
        }
        isSuspicious = JsonUtils.optInt(jsonObject, "isSuspicious");
    }
}
