/*
 * Describes an app to be pushed: its id, type, position, package, md5, name, version, icon and
 * image URLs, description, delay, repeat count, time window strings, sort order, extra data, and
 * open and close times as longs. It is a plain holder, except that getDelaySeconds scales the
 * stored seconds to milliseconds. Only five of its properties have key constants here.
 */
package com.dalsaria.euthenia.provider.ad.model;

import java.io.Serializable;

public class PushApp implements Serializable {

    public static final String PUSH_APP_KEY = "push_app";
    public static final String APID_KEY = "apid";
    public static final String APP_PACKAGE_KEY = "app_package";
    public static final String APP_MD5_KEY = "app_md5";
    /**
     * These two keys use the strings "closedate" and "opendate" with no underscore, unlike the
     * "close_date" and "open_date" keys in Advertisement.
     */
    public static final String CLOSE_DATE_KEY = "closedate";
    public static final String OPEN_DATE_KEY = "opendate";

    private String apid;

    private int pushType;

    private int position;

    private String appPackage;

    private String appMd5;

    private String appName;

    private int appVersion;

    private String iconUrl;

    private String imageUrl;

    private String appDesc;

    private int delaySeconds;

    private int repeatCount;

    /**
     * startTime and endTime are free-form strings, separate from the long openTime and closeTime
     * below. Nothing here parses or relates them.
     */
    private String startTime;

    private String endTime;

    private int sortOrder;

    private String extra;

    private long openTime;

    private long closeTime;

    public PushApp() {
    }

    public String getApid() {
        return apid;
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppMd5() {
        return appMd5;
    }

    public void setAppMd5(String appMd5) {
        this.appMd5 = appMd5;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    // returned in milliseconds
    public int getDelaySeconds() {
        // For example, a stored 5 returns 5000. The product is an int, so it stays exact only for
        // stored values up to 2147483.
        return delaySeconds * 1000;
    }

    /**
     * Takes seconds, not milliseconds. Passing getDelaySeconds() back in would multiply by 1000
     * again on the next read.
     */
    public void setDelaySeconds(int delaySeconds) {
        this.delaySeconds = delaySeconds;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }
}
