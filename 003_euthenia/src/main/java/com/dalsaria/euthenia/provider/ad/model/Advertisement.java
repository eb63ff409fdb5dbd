/*
 * Describes a single advertisement: its id, type, settlement, list of contents, display seconds,
 * open and close dates, click settings, skip time, URL, position and fullscreen flag. It can also
 * carry app info objects. Most values are boxed, so an unset value reads as null. The paired
 * getXxxOr methods let callers supply a fallback instead of testing for null. getAdPosition
 * already falls back to the splash position by itself.
 */
package com.dalsaria.euthenia.provider.ad.model;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.ui.style.ad.AppInfo;

import java.io.Serializable;
import java.util.List;

public class Advertisement implements Serializable {

    public static final String ADVERTISEMENT_KEY = "advertisement";
    public static final String ADID_KEY = "adid";
    public static final String AD_TYPE_KEY = "ad_type";
    public static final String SETTLEMENT_KEY = "settlement";
    public static final String SECONDS_KEY = "seconds";
    public static final String OPEN_DATE_KEY = "open_date";
    public static final String CLOSE_DATE_KEY = "close_date";
    public static final String CLICKABLE_KEY = "clickable";
    public static final String CLICK_PARAMS_KEY = "click_params";
    public static final String IS_FULLSCREEN_KEY = "is_fullscreen";
    public static final String IS_SHOW_AD_KEY = "is_show_ad";
    public static final String AD_FROM_KEY = "ad_from";
    public static final String SKIP_TIME_KEY = "skip_time";
    public static final String URL_KEY = "url";
    /**
     * String keys naming the advertisement record and its columns, one per stored property.
     */
    public static final String AD_POSITION_KEY = "ad_position";

    private Long adId;

    private Integer adType;
    private String settlement;
    private List<AdContent> contents;
    private Integer seconds;
    private Long openDate;
    private Long closeDate;
    private Integer clickable;
    private Integer weight;
    private String clickParams;
    private Integer showAd;
    private Integer adFrom;
    private Integer skipTime;
    private String url;
    private Integer adPosition;
    private Integer isFullscreen;




    /**
     * appEntity holds one AppInfo and appData holds a list of them. Both come from the UI style
     * layer and are set only through their setters.
     */
    private AppInfo appEntity;

    private List<AppInfo> appData;

    public Advertisement() {
    }

    public Long getAdId() {
        return adId;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    /**
     * Returns the given default when adType is unset. For example, getAdTypeOr(1) gives 1 when
     * adType is null and 2 when adType is 2.
     */
    public int getAdTypeOr(int defaultValue) {
        return null == adType ? defaultValue : adType;
    }

    public String getSettlement() {
        return settlement;
    }

    public void setSettlement(String settlement) {
        this.settlement = settlement;
    }

    public List<AdContent> getContents() {
        return contents;
    }

    public void setContents(List<AdContent> contents) {
        this.contents = contents;
    }

    public Integer getSeconds() {
        return seconds;
    }

    public void setSeconds(Integer seconds) {
        this.seconds = seconds;
    }

    /**
     * A null seconds value yields the supplied default. A set value is unboxed and returned
     * unchanged.
     */
    public int getSecondsOr(int defaultValue) {
        return null == seconds ? defaultValue : seconds;
    }

    public Long getOpenDate() {
        return openDate;
    }

    public void setOpenDate(Long openDate) {
        this.openDate = openDate;
    }

    /**
     * Gives the fallback when openDate is null. Otherwise it returns the stored long, so callers
     * can compare dates without boxing.
     */
    public long getOpenDateOr(long defaultValue) {
        return null == openDate ? defaultValue : openDate;
    }

    public Long getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(Long closeDate) {
        this.closeDate = closeDate;
    }

    /**
     * Works like getOpenDateOr: a null closeDate gives the supplied default, and a set value gives
     * the stored long.
     */
    public long getCloseDateOr(long defaultValue) {
        return null == closeDate ? defaultValue : closeDate;
    }

    public Integer getClickable() {
        return clickable;
    }

    public void setClickable(Integer clickable) {
        this.clickable = clickable;
    }

    /**
     * An unset value gives the default. A set value counts as true only when it is above zero: 1
     * or 2 give true, while 0 or -1 give false.
     */
    public boolean isClickableOr(boolean defaultValue) {
        return null == clickable ? defaultValue : clickable > 0;
    }

    public String getClickParams() {
        return clickParams;
    }

    public void setClickParams(String clickParams) {
        this.clickParams = clickParams;
    }

    public Integer getShowAd() {
        return showAd;
    }

    public void setShowAd(Integer showAd) {
        this.showAd = showAd;
    }

    /**
     * Returns the default for a null showAd and the stored value otherwise.
     */
    public int getShowAdOr(int defaultValue) {
        return showAd == null ? defaultValue : showAd;
    }

    public Integer getSkipTime() {
        return skipTime;
    }

    public void setSkipTime(Integer skipTime) {
        this.skipTime = skipTime;
    }

    /**
     * A null skipTime gives the supplied default, so callers never unbox null themselves.
     */
    public int getSkipTimeOr(int defaultValue) {
        return null == skipTime ? defaultValue : skipTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Never returns null: an unset position reads as AdPosition.SPLASH's id, while a set value is
     * returned as it is.
     */
    public Integer getAdPosition() {
        return adPosition == null ? AdPosition.SPLASH.getId() : adPosition;
    }

    /**
     * Storing null here does not show up through the getter, which reports the splash position
     * instead. Only toString still shows the raw null.
     */
    public void setAdPosition(Integer adPosition) {
        this.adPosition = adPosition;
    }

    public Integer getAdFrom() {
        return adFrom;
    }

    public void setAdFrom(Integer adFrom) {
        this.adFrom = adFrom;
    }

    /**
     * Returns the isFullscreen Integer as is, so it can be null. No fallback variant exists.
     */
    public Integer getFullscreen() {
        return isFullscreen;
    }

    public void setFullscreen(Integer fullscreen) {
        isFullscreen = fullscreen;
    }

    public List<AppInfo> getAppData() {
        return appData;
    }
    public void setAppData(List appData) {
        this.appData = appData;
    }

    public AppInfo getAppEntity() {
        return appEntity;
    }

    public void setAppEntity(AppInfo AppEntity) {
        this.appEntity = AppEntity;
    }


    /**
     * The text prints the raw adPosition field rather than the defaulted value, so an unset
     * position shows as null here.
     */
    @Override
    public String toString() {
        return "Advertisement{" +
                "adId=" + adId +
                ", adType=" + adType +
                ", settlement='" + settlement + '\'' +
                ", contents=" + contents +
                ", seconds=" + seconds +
                ", openDate=" + openDate +
                ", closeDate=" + closeDate +
                ", clickable=" + clickable +
                ", weight=" + weight +
                ", clickParams='" + clickParams + '\'' +
                ", showAd=" + showAd +
                ", adFrom=" + adFrom +
                ", skipTime=" + skipTime +
                ", url='" + url + '\'' +
                ", adPosition=" + adPosition +
                ", isFullscreen=" + isFullscreen +
                ", appEntity=" + appEntity +
                ", appData=" + appData +
                '}';
    }
}
