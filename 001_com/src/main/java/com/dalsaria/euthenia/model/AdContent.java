/*
 * One media item of an ad, with fields matching the ad_content table columns. uuid, that table's
 * primary key, starts with a value from CursorMapper.generateUuid and can be overwritten because
 * it is public.
 */
package com.dalsaria.euthenia.model;

import java.io.Serializable;

import com.dalsaria.euthenia.cursor.CursorMapper;

public final class AdContent implements Serializable {

    public String uuid = CursorMapper.generateUuid();

    public Long adId;

    public String mediaUrl;

    public String md5;

    public Integer adType;

    @Override
    public final String toString() {
        return "AdContent{" +
                "uuid=" + uuid +
                ", adId=" + adId +
                ", adMediaUrl='" + mediaUrl + '\'' +
                ", md5='" + md5 + '\'' +
                ", adType=" + adType +
                '}';
    }

}
