/*
 * A result report record for one placement, with fields matching the transmit_request table. The
 * private monitors list has no column and appears only in toString. Identity is the uuid, which
 * starts from CursorMapper.generateUuid and is that table's primary key.
 */
package com.dalsaria.euthenia.model;

import java.io.Serializable;
import java.util.List;

import com.dalsaria.euthenia.cursor.CursorMapper;

public final class TransmitRequestEntity implements Serializable {

    public String uuid = CursorMapper.generateUuid();
    public String resultUrl; //这次广告的上报地址
    public String appVersion; //当前版本
    public String adKey;
    public Long placementId;//广告分配ID
    public Long displayTime;
    public Long closeDate;
    public Integer retryCount;//剩余重试次数
    public String packageName;//应用PackageName

    public Integer isTriggered;
    private List<String> monitors;
    public TransmitRequestEntity() {
    }

    @Override
    public final String toString() {
        return "TransmitRequest{" +
                "uuid=" + uuid +
                ", appVersion='" + appVersion + '\'' +
                ", adKey='" + adKey + '\'' +
                ", placementId=" + placementId +
                ", displayTime=" + displayTime +
                ", retryCount=" + retryCount +
                ", packageName='" + packageName + '\'' +
                ", monitors=" + monitors +
                ", isTriggered=" + isTriggered +
                ", resultUrl=" + resultUrl +
                '}';
    }

    /**
     * Only uuid decides equality, so a HashSet keeps one entry per uuid even when retryCount or
     * other fields differ; two null uuids are equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TransmitRequestEntity that = (TransmitRequestEntity) o;
        if (uuid != null) {
            return uuid.equals(that.uuid);
        } else {
            return that.uuid == null;
        }
    }

    @Override
    public final int hashCode() {
        // Matches equals by hashing uuid alone, with 0 for null.
        return uuid != null ? uuid.hashCode() : 0;
    }

}
