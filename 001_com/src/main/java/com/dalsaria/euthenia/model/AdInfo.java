/*
 * Holds one ad with fields matching the advertisement table columns, plus its list of media
 * contents and a weight that has no column. Getters turn missing values into defaults: 0 seconds,
 * a caller-given skip time, and the splash position code. A process-wide static flag records
 * whether the ad on screen may be skipped.
 */
package com.dalsaria.euthenia.model;

import java.io.Serializable;
import java.util.List;

import com.dalsaria.euthenia.adrecord.AdPosition;

public final class AdInfo implements Serializable {
    public Long adId;

    public Integer adType;

    public String settlement;

    public List<AdContent> contents;

    public Integer seconds;

    public Long openDate;

    public Long closeDate;

    public Integer clickable;

    private Integer weight;

    public String clickParams;

    public Integer showAd;

    public Integer skipTime;

    public String url;

    public Integer adPosition;

    /**
     * Whether the ad on screen may be skipped now; one flag for the whole process.
     */
    private static volatile boolean skippable;

    /**
     * The volatile field makes a write from one thread visible to readers on other threads.
     */
    public static void setSkippable(boolean skippable) {
        AdInfo.skippable = skippable;
    }

    public final int getSeconds() {
        if (seconds == null) {
            return 0;
        } else {
            return seconds;
        }
    }

    /**
     * For example, with skipTime null and a default of 5 this returns 5, while a stored 0 is
     * returned as 0.
     */
    public final int getSkipTimeOrDefault(int defaultSkipTime) {
        return null == skipTime ? defaultSkipTime : skipTime;
    }

    public final Integer getAdPosition() {
        // A null position falls back to the splash position code.
        return adPosition == null ? AdPosition.SPLASH.getCode() : adPosition;
    }

    @Override
    public final String toString() {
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
                ", skipTime=" + skipTime +
                ", url='" + url + '\'' +
                ", adPosition=" + adPosition +
                '}';
    }
}
