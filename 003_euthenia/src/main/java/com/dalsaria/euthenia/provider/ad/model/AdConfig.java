/*
 * Holds one ad's display settings and running counters: a uuid made once at construction, an
 * interval in seconds, a show cap, counts of shows, clicks, closes and skips, a priority and a
 * list of tags. The class does no arithmetic of its own. Callers read and write each value through
 * its getter and setter.
 */
package com.dalsaria.euthenia.provider.ad.model;

import com.dalsaria.euthenia.provider.cursor.DbCursorUtils;

import java.io.Serializable;
import java.util.List;

public class AdConfig implements Serializable {

    private String uuid;
    private int intervalSeconds;
    private int maxShowCount;
    /**
     * These counters are int fields, so they start at 0. Only their setters change them, and
     * nothing here increments them or compares showCount with maxShowCount.
     */
    private int showCount;
    private int clickCount;
    private int closeCount;
    private int skipCount;
    private int priority;

    private List<String> tags;

    /**
     * The uuid is assigned here and has no setter, so it stays fixed for the life of the object.
     */
    public AdConfig() {
        this.uuid = DbCursorUtils.generateUuid();
    }

    public int getIntervalSeconds() {
        return intervalSeconds;
    }

    public void setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    public int getMaxShowCount() {
        return maxShowCount;
    }

    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getCloseCount() {
        return closeCount;
    }

    public void setCloseCount(int closeCount) {
        this.closeCount = closeCount;
    }

    public int getSkipCount() {
        return skipCount;
    }

    public void setSkipCount(int skipCount) {
        this.skipCount = skipCount;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getUuid() {
        return uuid;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
