/*
 * A cached monitor entry with a retry counter and package name, with fields matching the
 * monitor_cache table, whose primary key is uuid.
 */
package com.dalsaria.euthenia.model;

import java.io.Serializable;

import com.dalsaria.euthenia.cursor.CursorMapper;

public final class MonitorCacheEntity implements Serializable {

    public String uuid = CursorMapper.generateUuid();

    public String monitor;

    public Long placementId;

    public Integer retryCount;

    public String packageName;

    @Override
    public final String toString() {
        return "MonitorCache{" +
                "uuid=" + uuid +
                ", monitor='" + monitor + '\'' +
                ", placementId=" + placementId +
                ", retryCount=" + retryCount +
                ", packageName='" + packageName + '\'' +
                '}';
    }

    /**
     * Equality uses uuid alone, so two entries with the same uuid are equal even if monitor or
     * retryCount differ. Two null uuids also count as equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MonitorCacheEntity that = (MonitorCacheEntity) o;
        if (uuid != null) {
            return uuid.equals(that.uuid);
        } else {
            return that.uuid == null;
        }
    }

    @Override
    public final int hashCode() {
        // Consistent with equals: hashes uuid only, and gives 0 when it is null.
        return uuid != null ? uuid.hashCode() : 0;
    }

}
