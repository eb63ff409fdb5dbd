/*
 * Holds the view and click tracking URLs for one ad on one placement, plus a play count. A new
 * monitor gets a generated uuid, which setUuid can replace when a stored record is loaded.
 */
package com.dalsaria.euthenia.provider.ad.model;

import com.dalsaria.euthenia.provider.cursor.DbCursorUtils;

import java.io.Serializable;

public class Monitor implements Serializable{

  public static final String MONITOR_KEY = "monitor";
  public static final String UUID_KEY = "uuid";
  public static final String PLACEMENT_ID_KEY = "placement_id";
  public static final String AD_ID_KEY = "ad_id";
  public static final String VIEW_URL_KEY = "view_url";
  public static final String CLICK_URL_KEY = "click_url";

  private String uuid;
  private Long placementId;
  private String viewUrl;
  private Long adId;
  private String clickUrl;
  /**
   * playCount is a primitive int that starts at 0. It has no key constant and is left out of
   * toString.
   */
  private int playCount;



  /**
   * Each monitor built here gets its own generated uuid before any field is set.
   */
  public Monitor(){
    this.uuid = DbCursorUtils.generateUuid();
  }

  public String getUuid() {
    return uuid;
  }

  /**
   * Replaces the generated uuid, for example with the one a stored row already had.
   */
  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public Long getPlacementId() {
    return placementId;
  }

  public void setPlacementId(Long placementId) {
    this.placementId = placementId;
  }

  public String getViewUrl() {
    return viewUrl;
  }

  public void setViewUrl(String viewUrl) {
    this.viewUrl = viewUrl;
  }

  public String getClickUrl() {
    return clickUrl;
  }

  public void setClickUrl(String clickUrl) {
    this.clickUrl = clickUrl;
  }

  public Long getAdId() {
    return adId;
  }

  public void setAdId(Long adId) {
    this.adId = adId;
  }

  public int getPlayCount() {
    return playCount;
  }

  public void setPlayCount(int playCount) {
    this.playCount = playCount;
  }

  /**
   * The text omits playCount.
   */
  @Override
  public String toString() {
    return "Monitor{" +
            "uuid=" + uuid +
            ", placementId=" + placementId +
            ", viewUrl='" + viewUrl + '\'' +
            ", adId='" + adId + '\'' +
            ", clickUrl='" + clickUrl + '\'' +
            '}';
  }
}
