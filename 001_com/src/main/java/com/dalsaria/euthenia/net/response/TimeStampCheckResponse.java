/*
 * Reads the result array into AdShowRecords carrying only the ad id and, as timeStamp, the expiry
 * value.
 */
package com.dalsaria.euthenia.net.response;

import com.dalsaria.euthenia.model.AdShowRecord;
import com.dalsaria.euthenia.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TimeStampCheckResponse extends ApiResponse {

    public List<AdShowRecord> placements;

    @Override
    protected final void parseFields(final JSONObject jsonObject) throws JSONException {
        JSONArray result = JsonUtils.optJsonArray(jsonObject, "result");
        // Without a result array, placements stays null.
        if (null != result) {
            placements = new ArrayList<>();
            for (int i = 0, len = result.length(); i < len; i++) {
                // A non-object entry makes getJSONObject throw JSONException, which leaves
                // parseFields and propagates out of parse.
                JSONObject object = result.getJSONObject(i);
                if (null != object) {
                    AdShowRecord record = new AdShowRecord();
                    Long adId = JsonUtils.optLong(object, "adid");
                    Long expiry = JsonUtils.optLong(object, "expiry");
                    record.adId = adId;
                    record.timeStamp = expiry;
                    placements.add(record);
                }
            }
        }
    }

    @Override
    public final String toString() {
        // Includes the base text, so code and message appear alongside the records.
        return "TimeStampCheckResponse{" +
            super.toString() +
            "placements=" + placements +
            '}';
    }
}
