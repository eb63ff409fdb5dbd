/*
 * Holds one ad display record waiting to be sent, carrying placement, ad key and id, display time
 * and duration, retry count, trigger state, close date and frequency limits. Every field is a
 * nullable wrapper or String set through plain accessors. The string constants name a key for each
 * field, plus TRANSMIT_REQUEST, which has no matching field. An instance gets a uuid from
 * DbCursorUtils.generateUuid when it is created, and that uuid alone drives equality and hashing.
 */
package com.dalsaria.euthenia.provider.ad.model;

import com.dalsaria.euthenia.provider.cursor.DbCursorUtils;

import java.io.Serializable;

public class TransmitRequest implements Serializable {
    // ------------------------------------------字段名常量-----------------------------------------
    public static final String TRANSMIT_REQUEST = "transmit_request";
    public static final String PLACEMENT_ID = "placement_id";
    public static final String DISPLAY_TIME = "display_time";
    public static final String DURATION = "duration";
    public static final String AD_KEY = "ad_key";
    // 版本
    public static final String APP_VERSION = "app_version";
    // 重试次数
    public static final String RETRY_COUNT = "retry_count";
    // 包名
    public static final String PACKAGE_NAME = "package_name";
    // 是否被触发
    public static final String IS_TRIGGERED = "is_triggered";
    // uuid
    public static final String UUID = "uuid";
    // 结果页面地址
    public static final String RESULT_URL = "result_url";
    /**
     * Key for closeDate, which like displayTime is held as a Long.
     */
    public static final String CLOSE_DATE = "close_date";
    //广告来源
    public static final String AD_FROM ="ad_from";
    //每日展示频次
    public static final String DAILY_FREQ = "daily_freq";
    //总展示频次
    public static final String TOTAL_FREQ = "total_freq";
    //频次类型
    public static final String FREQ_TYPE = "freq_type";
    /**
     * Key for adSign, the ad's signature string.
     */
    public static final String AD_SIGN = "ad_sign";
    public static final  String AD_POSITION = "ad_position";//广告位置
    public static final String AD_ID = "ad_id";//广告id
    // ---------------------------------------------------------------------------------------------
    private String resultUrl;
    // uuid
    private String uuid = DbCursorUtils.generateUuid();
    // 版本号
    private String appVersion;
    /**
     * Ad key string, with no default; it stays null until setAdKey is called.
     */
    private String adKey;
    //广告来源
    private Integer adFrom;
    /**
     * Placement id as a nullable Long; unboxing it without a null check throws
     * NullPointerException.
     */
    private Long placementId;
    // 展示时间
    private Long displayTime;
    //广告展示时长
    private Integer duration;
    // 重试次数
    private Integer retryCount;
    // 包名
    private String packageName;
    // 是否被触发
    private Integer isTriggered;
    // 关闭时间
    private Long closeDate;
    // 每日展示频次
    private Integer dailyFreq;
    //总展示频次
    private Integer totalFreq;
    //频次类型
    private Integer freqType;
    //广告签名
    private String adSign;
    //广告id
    private Long adId;
    //广告位置
    private Integer adPosition;

    /**
     * Returns the uuid made at construction unless setUuid has since replaced it.
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Replacing the uuid changes the result of equals and hashCode, so call this before the
     * request is put in a HashSet or used as a HashMap key, or it can no longer be found there.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public Long getPlacementId() {
        return placementId;
    }

    public void setPlacementId(Long placementId) {
        this.placementId = placementId;
    }

    public Long getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(Long displayTime) {
        this.displayTime = displayTime;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getIsTriggered() {
        return isTriggered;
    }

    /**
     * Unboxes isTriggered safely: with isTriggered null and defaultValue 0 it returns 0, and with
     * isTriggered 1 it returns 1 whatever the default. Unboxing getIsTriggered directly would
     * throw on null.
     */
    public int getIsTriggeredOrDefault(int defaultValue) {
        return null == isTriggered ? defaultValue : isTriggered;
    }

    public void setIsTriggered(Integer isTriggered) {
        this.isTriggered = isTriggered;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public Long getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(Long closeDate) {
        this.closeDate = closeDate;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getDailyFreq() {
        return dailyFreq;
    }

    public void setDailyFreq(Integer dailyFreq) {
        this.dailyFreq = dailyFreq;
    }

    public Integer getAdFrom() {
        return adFrom;
    }

    public void setAdFrom(Integer adFrom) {
        this.adFrom = adFrom;
    }

    public Long getAdId() {
        return adId;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }

    public Integer getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(Integer adPosition) {
        this.adPosition = adPosition;
    }

    public Integer getTotalFreq() {
        return totalFreq;
    }
    /**
     * Total display frequency; nothing here checks it against dailyFreq.
     */
    public void setTotalFreq(Integer totalFreq) {
        this.totalFreq = totalFreq;
    }

    public Integer getFreqType() {
        return freqType;
    }
    /**
     * Frequency type as a raw Integer with no range check.
     */
    public void setFreqType(Integer freqType) {
        this.freqType = freqType;
    }

    public String getAdSign() {
        return adSign;
    }

    public void setAdSign(String adSign) {
        this.adSign = adSign;
    }

    /**
     * Rows are identified by uuid alone, so a request reloaded from the database equals the one
     * already queued.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain TransmitRequest, even with the same uuid.
        if (o == null || getClass() != o.getClass()) return false;
        TransmitRequest that = (TransmitRequest) o;
        // Null-safe: two requests whose uuids are both null count as equal, and a null uuid never
        // equals a non-null one.
        return uuid != null ? uuid.equals(that.uuid) : that.uuid == null;
    }

    @Override
    public int hashCode() {
        // A null uuid hashes to 0, which keeps hashCode consistent with equals treating all
        // null-uuid requests as equal.
        return uuid != null ? uuid.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Prints uuid and most fields; closeDate, adFrom, dailyFreq, totalFreq, freqType and
        // adSign do not appear, so log lines built from this cannot show them.
        return "TransmitRequest{" +
                "uuid=" + uuid +
                ", appVersion='" + appVersion + '\'' +
                ", adKey='" + adKey + '\'' +
                ", placementId=" + placementId +
                ", displayTime=" + displayTime +
                ", retryCount=" + retryCount +
                ", packageName='" + packageName + '\'' +
                ", isTriggered=" + isTriggered +
                ", resultUrl=" + resultUrl +
                ", duration=" + duration +
                ", adId=" + adId +
                ", adPosition=" + adPosition +
                '}';
    }
}
