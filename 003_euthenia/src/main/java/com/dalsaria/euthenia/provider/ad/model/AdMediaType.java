/*
 * Maps each kind of ad material to an integer code. It also offers a helper that tests a raw code
 * for the two image kinds.
 */
package com.dalsaria.euthenia.provider.ad.model;

/**
 * 广告素材类型枚举
 *
 */
public enum AdMediaType {

  IMAGE(1),
  VIDEO(2),
  IMAGE_GIF(3),
  UNKNOWN(-1),
  TEST_TEXT(-1001),
  APP(4);

  private int code;

  /**
   * 判断是否是图片类型
   */
  public static boolean isImageType(Integer type) {
    // A null type gives false. Only codes 1 (IMAGE) and 3 (IMAGE_GIF) give true, so 2 (VIDEO) or 4
    // (APP) give false.
    return null != type && (IMAGE.getCode() == type || IMAGE_GIF.getCode() == type);
  }

  AdMediaType(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }

}
