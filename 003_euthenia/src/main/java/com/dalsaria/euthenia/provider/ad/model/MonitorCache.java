/*
 * Holds a tracking entry waiting to be sent again. It stores the monitor string, its placement, a
 * retry count and the package it came from, and has a uuid generated at construction. Equality and
 * hash codes depend only on the uuid. So two caches with the same uuid count as one entry in sets
 * and maps, whatever their other fields hold.
 */
package com.dalsaria.euthenia.provider.ad.model;

import com.dalsaria.euthenia.provider.cursor.DbCursorUtils;

import java.io.Serializable;

public class MonitorCache implements Serializable{

  public static final String MONITOR_CACHE_KEY = "monitor_cache";
  public static final String UUID_KEY = "uuid";
  public static final String PLACEMENT_ID_KEY = "placement_id";
  public static final String MONITOR_KEY = "monitor";
  public static final String RETRY_COUNT_KEY = "retry_count";
  public static final String PACKAGE_NAME_KEY = "package_name";



  private String uuid;
  private String monitor;
  private Long placementId;
  /**
   * Boxed, so null means no retry count was stored. getRetryCountOr turns that into a caller's
   * default.
   */
  private Integer retryCount;
  private String packageName;

  /**
   * The generated uuid gives each new cache a distinct identity for equals and hashCode.
   */
  public MonitorCache(){
    this.uuid = DbCursorUtils.generateUuid();
  }


  public String getUuid() {
    return uuid;
  }

  /**
   * Changing the uuid changes equality and the hash code. An instance already placed in a hash set
   * or used as a map key is then no longer found under its old hash.
   */
  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public String getMonitor() {
    return monitor;
  }

  public void setMonitor(String monitor) {
    this.monitor = monitor;
  }

  public Long getPlacementId() {
    return placementId;
  }

  public void setPlacementId(Long placementId) {
    this.placementId = placementId;
  }

  public Integer getRetryCount() {
    return retryCount;
  }

  /**
   * For example, getRetryCountOr(0) gives 0 when retryCount is null and 2 when it holds 2.
   */
  public int getRetryCountOr(int defaultValue) {
    return null == retryCount ? defaultValue : retryCount;
  }

  public void setRetryCount(Integer retryCount) {
    this.retryCount = retryCount;
  }

  public String getPackageName() {
    return packageName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  @Override
  public String toString() {
    return "MonitorCache{" +
            "uuid=" + uuid +
            ", monitor='" + monitor + '\'' +
            ", placementId=" + placementId +
            ", retryCount=" + retryCount +
            ", packageName='" + packageName + '\'' +
            '}';
  }

  /**
   * Compares only uuid: two instances with null uuids are equal, and a null uuid never equals a
   * set one.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    MonitorCache that = (MonitorCache) o;

    return uuid != null ? uuid.equals(that.uuid) : that.uuid == null;
  }

  /**
   * Keeps the equals contract by hashing the same single field. A null uuid hashes to 0.
   */
  @Override
  public int hashCode() {
    return uuid != null ? uuid.hashCode() : 0;
  }
}
