/*
 * Reads the ad ids the server asks to delete from "deleteids" and a device flag from
 * "isSuspicious".
 */
package com.dalsaria.euthenia.provider.ad.response;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dalsaria.euthenia.util.JsonUtil;

/**
 * type:请求删除的广告id响应数据
 */

public class DeleteIdsResponse2 extends BaseResponse {

    private Long[] deleteIds;
    /**
     * 1表示该设备可疑
     */
    private Integer suspicious;

    public DeleteIdsResponse2() {
    }

    @Override
    protected void parseBody(JSONObject body) throws Throwable {
        JSONArray deleteIdsJson = JsonUtil.getJsonArray(body, "deleteids");
        // Without the array, deleteIds keeps its prior value, which is null on a fresh instance.
        if (null!=deleteIdsJson) {
            int size = deleteIdsJson.length();
            deleteIds = new Long[size];
            for (int i = 0; i < size; i++) {
                // optLong yields -1 for an item that cannot be read as a long, so ids [5, "x"]
                // become [5, -1].
                deleteIds[i] = deleteIdsJson.optLong(i, -1);
            }
        }
        suspicious = JsonUtil.getInteger(body, "isSuspicious");
    }

    public Integer getSuspicious() {
        return suspicious;
    }

    /**
     * Falls back to def only when the flag is absent; any value other than 1 counts as false.
     */
    public boolean isSuspiciousOr(boolean def){
        return null == suspicious ? def : suspicious == 1;
    }

    public void setSuspicious(Integer suspicious) {
        this.suspicious = suspicious;
    }

    public Long[] getDeleteIds() {
        return deleteIds;
    }

    public void setDeleteIds(Long[] deleteIds) {
        this.deleteIds = deleteIds;
    }
}
