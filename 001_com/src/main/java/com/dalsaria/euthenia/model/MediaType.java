package com.dalsaria.euthenia.model;

public enum MediaType {
    
    IMAGE(1),
    VIDEO(2),
    IMAGE_GIF(3),
    UNKNOWN(-1),
    /**
     * Just for test AD which is Text type.
     */
    TEST_TEXT(-1001);

    public int code;

    MediaType(int code) {
        this.code = code;
    }

    /**
     * True only for codes 1 and 3; null gives false.
     */
    public static boolean isImageType(Integer adType) {
        return adType != null && (IMAGE.code == adType || IMAGE_GIF.code == adType);
    }

}
