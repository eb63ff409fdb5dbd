/*
 * Turns the body of an ad-list response into a list of placements and a list of ads. parseBody
 * first reads the top-level key and app icon fields. It then builds one AdPlacement per object in
 * "placements", each with its own Monitor list and FreqControl. After that it builds one
 * Advertisement per object in "ads", each with its AdContent list. Nothing here attaches an ad
 * object to a placement; both only carry the ad id read from their own JSON. A JSONException from
 * any nested read ends parsing where it happened, and whatever was already added is kept.
 */
package com.dalsaria.euthenia.provider.ad.response;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dalsaria.euthenia.provider.ad.model.AdContent;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.ad.model.Advertisement;
import com.dalsaria.euthenia.provider.ad.model.FreqControl;
import com.dalsaria.euthenia.provider.ad.model.Monitor;
import com.dalsaria.euthenia.util.JsonUtil;

public class AdResponse extends BaseResponse {

    private static final String LOG_TAG = AdResponse.class.getSimpleName();

    private String adKey;
    private String appIcon;
    private String appIconMd5;

    /**
     * parseBody never sets this, so it stays 0 unless setResult is called, and isResultSuccess
     * then reports true.
     */
    private int result;

    private List<AdPlacement> placements;

    private List<Advertisement> ads;

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public List<AdPlacement> getPlacements() {
        return placements;
    }

    public void setPlacements(List<AdPlacement> placements) {
        this.placements = placements;
    }

    public List<Advertisement> getAds() {
        return ads;
    }

    public void setAds(List<Advertisement> ads) {
        this.ads = ads;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppIconMd5() {
        return appIconMd5;
    }

    public void setAppIconMd5(String appIconMd5) {
        this.appIconMd5 = appIconMd5;
    }

    /**
     * Success here means a result of exactly 0, which is separate from the code of 200 that
     * isSuccess in BaseResponse checks.
     */
    public boolean isResultSuccess() {
        return result == 0;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    protected void parseBody(JSONObject jsonObject) throws Throwable {
        try {
            // The top-level adkey is read before the loops because every placement copies it.
            this.adKey = JsonUtil.getString(jsonObject, "adkey");
            this.appIcon = JsonUtil.getString(jsonObject, "appicon");
            this.appIconMd5 = JsonUtil.getString(jsonObject, "appiconmd5");

            // placements is replaced by a fresh list on every parse, so it is empty rather than
            // null when "placements" is missing. Entries that are not JSON objects are skipped by
            // the null check below.
            this.placements = new ArrayList<>();

            /** 解析广告版位数据 */
            JSONArray placementArray = JsonUtil.getJsonArray(jsonObject, "placements");

            // Read once, so all placements of one response share the same base time.
            final long currentTimeMillis = System.currentTimeMillis();

            if (null != placementArray) {
                int pSize = placementArray.length();

                for (int i = 0; i < pSize; i++) {
                    JSONObject pJson = placementArray.optJSONObject(i);

                    if (null != pJson) {
                        AdPlacement p = new AdPlacement();
                        final Long placementId = JsonUtil.getLong(pJson, "placementid");
                        p.setPlacementId(placementId);
                        p.setAdKey(this.adKey);
                        final Long adId = JsonUtil.getLong(pJson, "adid");
                        p.setAdId(adId);
                        p.setFromPackageName(DalsariaAdManager.getInstance().getPackageName());
                        // Subtracting the index gives each placement a distinct time that falls
                        // with its position. With a base of 1000 ms, entries 0, 1 and 2 get 1000,
                        // 999 and 998, so sorting by this time in descending order gives back the
                        // response order.
                        p.setPTime(currentTimeMillis - i);


                        final Integer appIconValidType = JsonUtil.getInteger(pJson, "appiconSwitch");
                        // The "appiconSwitch" value is stored as the placement's app icon switch.
                        p.setAppIconSwitch(appIconValidType);


                        final String adsign = JsonUtil.getString(pJson, "adsign");
                        p.setAdSign(adsign);
                        final Long expiry = JsonUtil.getLong(pJson, "expiry");
                        p.setTimeStamp(expiry);


                        // A placement always gets a monitor list, which is empty when "monitors"
                        // is absent.
                        List<Monitor> monitors = new ArrayList<>();
                        JSONArray mJsonArray = JsonUtil.getJsonArray(pJson, "monitors");

                        if (null != mJsonArray) {
                            /** 解析相关配置 监控数据 */
                            int mSize = mJsonArray.length();

                            for (int j = 0; j < mSize; j++) {
                                // Unlike the placement and ad loops, which skip non-objects, a
                                // non-object entry here makes getJSONObject throw JSONException.
                                // That ends the whole parse at the catch below.
                                JSONObject mJson = mJsonArray.getJSONObject(j);
                                final String adView = JsonUtil.getString(mJson, "viewurl");
                                final String adClick = JsonUtil.getString(mJson, "clickurl");
                                Monitor m = new Monitor();
                                // Each monitor carries the same placement id and ad id as the
                                // placement that owns it.
                                m.setPlacementId(placementId);
                                m.setAdId(adId);
                                m.setViewUrl(adView);
                                m.setClickUrl(adClick);
                                monitors.add(m);
                            }
                        }
                        p.setMonitors(monitors);

                        /** 解析相关配置 度控数据 */
                        FreqControl freqControl = new FreqControl();
                        freqControl.setAdId(adId);

                        // The same freqtype value goes both to the FreqControl scope and to the
                        // placement's own freq scope below.
                        final Integer freqType = JsonUtil.getInteger(pJson, "freqtype");
                        final Integer dailyFreq = JsonUtil.getInteger(pJson, "dailyfreq");
                        final Integer totalFreq = JsonUtil.getInteger(pJson, "totalfreq");
                        freqControl.setDailyFreq(dailyFreq);
                        freqControl.setTotalFreq(totalFreq);
                        freqControl.setFreqScope(freqType);

                        p.setFreqControl(freqControl);

                        p.setFreqScope(freqType);
                        placements.add(p);
                    }
                }
            }

            /** 解析完整广告数据 */
            JSONArray adJsonArray = JsonUtil.getJsonArray(jsonObject, "ads");

            if (null != adJsonArray) {
                // ads is replaced only when the body has an "ads" array. Otherwise it keeps its
                // earlier value, which is null on a new instance.
                this.ads = new ArrayList<>();
                final int adsSize = adJsonArray.length();
                for (int i = 0; i < adsSize; i++) {
                    JSONObject adJson = adJsonArray.optJSONObject(i);

                    if (null != adJson) {

                        final Long adId = JsonUtil.getLong(adJson, "adid");
                        Advertisement ad = new Advertisement();
                        ad.setAdId(adId);
                        // adType is kept in a local because every content entry of this ad copies
                        // it.
                        final Integer adType = JsonUtil.getInteger(adJson, "adtype");
                        ad.setAdType(adType);

                        ad.setSettlement(JsonUtil.getString(adJson, "settlement"));
                        ad.setSeconds(JsonUtil.getInteger(adJson, "seconds"));
                        ad.setOpenDate(JsonUtil.getLong(adJson, "opendate"));
                        ad.setCloseDate(JsonUtil.getLong(adJson, "closedate"));
                        ad.setClickable(JsonUtil.getInteger(adJson, "clickable"));
                        ad.setClickParams(JsonUtil.getString(adJson, "clickparams"));
                        ad.setFullscreen(JsonUtil.getInteger(adJson, "isfullscreen"));
                        ad.setShowAd(JsonUtil.getInteger(adJson, "isshowad"));
                        ad.setSkipTime(JsonUtil.getInteger(adJson, "skiptime"));
                        ad.setUrl(JsonUtil.getString(adJson, "url"));
                        ad.setAdPosition(JsonUtil.getInteger(adJson, "adposition"));
                        ad.setAdFrom(JsonUtil.getInteger(adJson, "adfrom"));


                        // An ad without "content" keeps no contents, and the ads after it are still
                        // parsed; content entries that are not objects are skipped.
                        JSONArray contentArray = JsonUtil.getJsonArray(adJson, "content");

                        if (null != contentArray) {
                            List<AdContent> contentList = new ArrayList<>();
                            int csSize = contentArray.length();

                            for (int j = 0; j < csSize; j++) {
                                JSONObject cJson = contentArray.optJSONObject(j);
                                if (null == cJson) {
                                    continue;
                                }

                                AdContent content = new AdContent();

                                // Each content is tagged with its parent ad's id and type.
                                content.setAdId(adId);
                                content.setAdType(adType);

                                content.setAdMediaUrl(JsonUtil.getString(cJson, "originalurl"));
                                content.setMd5(JsonUtil.getString(cJson, "originalmd5"));

                                content.setConverUrl(JsonUtil.getString(cJson, "coverurl"));
                                content.setConverMd5(JsonUtil.getString(cJson, "covermd5"));
                                content.setM3u8Url(JsonUtil.getString(cJson, "m3u8url"));

                                // This reuses the close date set on the ad above, so setCloseDate
                                // must run before this loop.
                                content.setCloseTime(ad.getCloseDate());
                                content.setFileLength(JsonUtil.getInteger(cJson, "materialbyte"));

                                contentList.add(content);
                            }

                            ad.setContents(contentList);
                        }
                        // The ad is added even when it has no content list.
                        ads.add(ad);
                    }
                }
            }

        } catch (JSONException e) {
            // malformed data is ignored
        }
    }
}
