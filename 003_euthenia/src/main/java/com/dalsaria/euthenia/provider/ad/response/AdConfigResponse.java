/*
 * Builds an ad key and a list of AdConfig objects from a JSON body. The key comes from the "adkey"
 * string. Each object in the "ad" array has its integer fields copied onto AdConfig setters and
 * its "viewUrl" strings stored as tags.
 */
package com.dalsaria.euthenia.provider.ad.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dalsaria.euthenia.provider.ad.model.AdConfig;
import com.dalsaria.euthenia.util.JsonUtil;

public class AdConfigResponse extends BaseResponse {
    private String adKey;
    private List<AdConfig> ads;

    public AdConfigResponse() {
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public List<AdConfig> getAds() {
        return ads;
    }

    public void setAds(List<AdConfig> ads) {
        this.ads = ads;
    }

    @Override
    protected void parseBody(JSONObject body) throws Throwable {
        this.adKey = JsonUtil.getString(body, "adkey");
        // The list is replaced on every parse, so it is empty rather than null when "ad" is
        // missing.
        this.ads = new ArrayList();
        JSONArray jsonArray = JsonUtil.getJsonArray(body, "ad");
        if(jsonArray != null) {
            for(int i = 0; i < jsonArray.length(); ++i) {
                // In org.json, getJSONObject throws JSONException for an element that is not an
                // object, and that exception leaves parseBody through its throws clause.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if(null != jsonObject) {
                    AdConfig adConfig = new AdConfig();
                    // Each integer key fills a different setter: "adid" sets max show count,
                    // "dailyfreq" sets interval seconds, "totalfreq" sets show count, "freqtype"
                    // sets click count, "showseconds" sets close count, "pid" sets skip count and
                    // "macUpp" sets priority. An absent key leaves that setter uncalled.
                    Integer adId = JsonUtil.getInteger(jsonObject, "adid");
                    if(adId != null) {
                        adConfig.setMaxShowCount(adId.intValue());
                    }

                    Integer dailyFreq = JsonUtil.getInteger(jsonObject, "dailyfreq");
                    if(dailyFreq != null) {
                        adConfig.setIntervalSeconds(dailyFreq.intValue());
                    }

                    Integer totalFreq = JsonUtil.getInteger(jsonObject, "totalfreq");
                    if(totalFreq != null) {
                        adConfig.setShowCount(totalFreq.intValue());
                    }

                    Integer freqType = JsonUtil.getInteger(jsonObject, "freqtype");
                    if(freqType != null) {
                        adConfig.setClickCount(freqType.intValue());
                    }

                    Integer showSeconds = JsonUtil.getInteger(jsonObject, "showseconds");
                    if(showSeconds != null) {
                        adConfig.setCloseCount(showSeconds.intValue());
                    }

                    Integer pid = JsonUtil.getInteger(jsonObject, "pid");
                    if(pid != null) {
                        adConfig.setSkipCount(pid.intValue());
                    }

                    Integer macUpp = JsonUtil.getInteger(jsonObject, "macUpp");
                    if(macUpp != null) {
                        adConfig.setPriority(macUpp.intValue());
                    }

                    JSONArray viewUrlArr = JsonUtil.getJsonArray(jsonObject, "viewUrl");
                    List viewUrlList = new ArrayList();
                    // Only entries with a "viewUrl" array are added to ads; an entry without one
                    // is built and then dropped. Each array item is read as a string, so viewUrl
                    // ["a","b"] gives tags [a, b].
                    if(viewUrlArr != null) {
                        for(int j = 0; j < viewUrlArr.length(); ++j) {
                            viewUrlList.add(viewUrlArr.getString(j));
                        }

                        adConfig.setTags(viewUrlList);
                        this.ads.add(adConfig);
                    }
                }
            }
        }

    }
}
