/*
 * Turns the "result" array of a JSON body into AdPlacement objects, each pairing an ad id with its
 * expiry.
 */
package com.dalsaria.euthenia.provider.ad.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.util.JsonUtil;

public class TimeStampCheckResponse extends BaseResponse {


    private List<AdPlacement> placements;

    public List<AdPlacement> getPlacements() {
        return placements;
    }

    public void setPlacements(List<AdPlacement> placements) {
        this.placements = placements;
    }

    @Override
    protected void parseBody(JSONObject body) throws Throwable {

        JSONArray jsonArray = JsonUtil.getJsonArray(body,"result");
        // With no array, placements is left as it was, which is null on a fresh instance, rather
        // than an empty list.
        if (null == jsonArray) {
            return;
        }
        placements = new ArrayList<>();

        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject checkItem = jsonArray.getJSONObject(i);
            if(null==checkItem){
                continue;
            }
            AdPlacement adPlacement = new AdPlacement();
            // The "expiry" value becomes the placement's timestamp. Both boxed Longs are passed
            // through unchanged, so whatever JsonUtil returns for a missing key reaches the
            // placement.
            Long adId = JsonUtil.getLong(checkItem, "adid");
            Long expiry = JsonUtil.getLong(checkItem, "expiry");
            adPlacement.setAdId(adId);
            adPlacement.setTimeStamp(expiry);

            placements.add(adPlacement);
        }

    }

    @Override
    public String toString() {
        // Prints BaseResponse's text followed by the placement list.
        return "TimeStampCheckResponse{" +super.toString() +
                "placements=" + placements +
                '}';
    }
}
