/*
 * Names the numeric ad position codes, with UNKNOWN (-1) for codes that match none; fromCode
 * resolves a code by scanning values() in declaration order.
 */
package com.dalsaria.euthenia.adrecord;

import android.support.annotation.NonNull;

public enum AdPosition {

    SPLASH(1),
    SCREEN_SAVER(2),
    VIDEO_PRE(3),
    VIDEO_PAUSE(4),
    VIDEO_FLOAT(5),
    AD_EXIT(6),
    UNKNOWN(-1);

    private int code;

    AdPosition(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The position code the ad server knows this position by, the same as getCode.
     */
    public int getId() {
        return code;
    }

    /**
     * Changes the code on the shared enum constant, which fromCode and every holder of that
     * constant then see.
     */
    public void setCode(int code) {
        this.code = code;
    }

    @NonNull
    public static AdPosition fromCode(int code) {
        for (final AdPosition pos : values()) {
            if (pos.code == code) {
                return pos;
            }
        }
        return UNKNOWN;
    }

}
