/*
 * A view and click tracking URL pair for one placement, with fields matching the monitor table;
 * uuid, its primary key, starts from CursorMapper.generateUuid.
 */
package com.dalsaria.euthenia.model;

import java.io.Serializable;

import com.dalsaria.euthenia.cursor.CursorMapper;

public final class ClickTrack implements Serializable {

    public String uuid = CursorMapper.generateUuid();

    public Long placementId;

    public String viewUrl;

    public String clickUrl;

    @Override
    public final String toString() {
        return "Monitor{" +
                "uuid=" + uuid +
                ", placementId=" + placementId +
                ", viewUrl='" + viewUrl + '\'' +
                ", clickUrl='" + clickUrl + '\'' +
                '}';
    }

}
