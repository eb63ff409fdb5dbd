/*
 * Parses the ad configuration reply into two lists. placements holds AdShowRecords, each with its
 * monitor URLs and a FrequencyLimit; ads holds AdInfos, each with its media contents. Every
 * placement gets the response's ad key and the manager's package name, and child objects copy
 * their parent's ad or placement id. A JSONException anywhere stops parsing and keeps whatever was
 * built up to that point.
 */
package com.dalsaria.euthenia.net.response;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.model.AdContent;
import com.dalsaria.euthenia.model.AdInfo;
import com.dalsaria.euthenia.model.AdShowRecord;
import com.dalsaria.euthenia.model.ClickTrack;
import com.dalsaria.euthenia.model.FrequencyLimit;
import com.dalsaria.euthenia.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigResponse extends ApiResponse {

    private static final String TAG = AdConfigResponse.class.getSimpleName();

    /**
     * 广告集合
     */
    public List<AdInfo> ads;
    /**
     * 广告展示集合
     */
    public List<AdShowRecord> placements;
    /**
     * 广告key
     */
    private String adKey;

    @Override
    protected final void parseFields(final JSONObject jsonObject) {
        try {
            adKey = JsonUtils.optString(jsonObject, "adkey");
            // Created before any array is read, so placements is non-null after parsing even when
            // the reply has no placements array.
            placements = new ArrayList<>();
            JSONArray placementArray = JsonUtils.optJsonArray(jsonObject, "placements");
            // 以当前时间为基准，按序号递减生成展示时间
            long currentMills = System.currentTimeMillis();
            if (null != placementArray) {
                for (int i = 0, len = placementArray.length(); i < len; i++) {
                    JSONObject placementObj = placementArray.optJSONObject(i);
                    // optJSONObject returns null for entries that are not objects, so those are
                    // skipped.
                    if (null != placementObj) {

                        // 频次类型
                        Integer freqType;
                        AdShowRecord record = new AdShowRecord();
                        Long placementId = JsonUtils.optLong(placementObj, "placementid");
                        record.placementId = placementId;
                        record.adKey = adKey;
                        Long adId = JsonUtils.optLong(placementObj, "adid");
                        record.adId = adId;
                        //管理器中获取
                        record.fromPackageName = DalsariaAdManager.getInstance().getPackageName();
                        // Display times step back one millisecond per index. Example: with
                        // currentMills 1000 and three placements, pTime becomes 1000, 999 and 998,
                        // keeping them distinct and in array order.
                        record.pTime = currentMills - (long) i;
                        List<ClickTrack> tracks = new ArrayList<>();
                        JSONArray monitorArray = JsonUtils.optJsonArray(placementObj, "monitors");
                        if (null != monitorArray) {
                            for (int j = 0, len1 = monitorArray.length(); j < len1; j++) {
                                // Unlike the optJSONObject reads elsewhere, getJSONObject throws
                                // for an entry that is not an object, which ends the whole parse:
                                // the current placement is not added and ads is never read.
                                JSONObject monitorObj = monitorArray.getJSONObject(j);
                                String viewUrl = JsonUtils.optString(monitorObj, "viewurl");
                                String clickUrl = JsonUtils.optString(monitorObj, "clickurl");
                                ClickTrack clickTrack = new ClickTrack();
                                // Each track is tied to its placement by id; view and click URLs
                                // are kept as returned.
                                clickTrack.placementId = placementId;
                                clickTrack.viewUrl = viewUrl;
                                clickTrack.clickUrl = clickUrl;
                                tracks.add(clickTrack);
                            }
                        }
                        record.monitors = tracks;

                        FrequencyLimit frequencyLimit = new FrequencyLimit();
                        frequencyLimit.adId = adId;
                        // The same frequency type is set on both the limit and the record, and the
                        // limit carries the ad id rather than the placement id.
                        freqType = JsonUtils.optInt(placementObj, "freqtype");
                        frequencyLimit.dailyFreq = JsonUtils.optInt(placementObj, "dailyfreq");
                        frequencyLimit.totalFreq = JsonUtils.optInt(placementObj, "totalfreq");
                        frequencyLimit.setFreqScope(freqType);
                        record.freqControl = frequencyLimit;
                        record.setFreqScope(freqType);

                        placements.add(record);
                    }
                }
            }

            JSONArray adArray = JsonUtils.optJsonArray(jsonObject, "ads");
            if (null != adArray) {
                // Created only here, so a reply with no ads array leaves ads null for callers.
                ads = new ArrayList<>();
                for (int i = 0, len = adArray.length(); i < len; i++) {
                    JSONObject adObj = adArray.optJSONObject(i);
                    if (null != adObj) {
                        Integer adType;
                        Long adId = JsonUtils.optLong(adObj, "adid");
                        AdInfo ad = new AdInfo();
                        ad.adId = adId;
                        adType = JsonUtils.optInt(adObj, "adtype");
                        ad.adType = adType;
                        ad.settlement = JsonUtils.optString(adObj, "settlement");
                        ad.seconds = JsonUtils.optInt(adObj, "seconds");
                        ad.openDate = JsonUtils.optLong(adObj, "opendate");
                        ad.closeDate = JsonUtils.optLong(adObj, "closedate");
                        ad.clickable = JsonUtils.optInt(adObj, "clickable");
                        ad.clickParams = JsonUtils.optString(adObj, "clickparams");
                        ad.showAd = JsonUtils.optInt(adObj, "isshowad");
                        ad.skipTime = JsonUtils.optInt(adObj, "skiptime");
                        ad.url = JsonUtils.optString(adObj, "url");
                        ad.adPosition = JsonUtils.optInt(adObj, "adposition");

                        // An ad without "content" keeps no contents; entries that are not objects
                        // are skipped.
                        JSONArray contentArray = JsonUtils.optJsonArray(adObj, "content");
                        if (null != contentArray) {
                            List<AdContent> adContents = new ArrayList<>();
                            for (int j = 0, len1 = contentArray.length(); j < len1; j++) {
                                JSONObject contentObj = contentArray.optJSONObject(j);
                                if (null != contentObj) {
                                    AdContent content = new AdContent();
                                    // Each content copies the id and type already read for its
                                    // parent ad.
                                    content.adId = adId;
                                    content.adType = adType;
                                    content.mediaUrl = JsonUtils.optString(contentObj, "admediaurl");
                                    content.md5 = JsonUtils.optString(contentObj, "md5");
                                    adContents.add(content);
                                }
                            }
                            ad.contents = adContents;
                        }
                        ads.add(ad);
                    }
                }
            }

        } catch (JSONException ignored) {
        }
    }
}
