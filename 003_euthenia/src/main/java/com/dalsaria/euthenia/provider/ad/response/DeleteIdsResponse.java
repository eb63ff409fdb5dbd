/*
 * Reads the "deleteids" array of a response into a list of longs. After parsing the list is always
 * a new one, and it is empty when the array is missing or empty.
 */
package com.dalsaria.euthenia.provider.ad.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteIdsResponse extends BaseResponse {

    private List<Long> deleteIds;



    @Override
    protected void parseBody(JSONObject jsonObject) throws Throwable {
        deleteIds = new ArrayList<>();
        JSONArray array = jsonObject.optJSONArray("deleteids");
        if (null != array && array.length() > 0) {
            for (int i = 0; array.length() > i; i++) {
                // getLong throws JSONException for an entry that cannot be read as a number.
                // Nothing here catches it, so the list stays partly filled.
                deleteIds.add(array.getLong(i));
            }
        }
    }

    public List<Long> getDeleteIds() {
        return deleteIds;
    }

    public void setDeleteIds(List<Long> deleteIds) {
        this.deleteIds = deleteIds;
    }
}
