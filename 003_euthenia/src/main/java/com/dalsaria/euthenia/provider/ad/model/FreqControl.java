/*
 * Holds frequency limits and usage counts for one ad within a scope: daily and total caps, daily
 * and total counts, and the time the daily count refers to. The scope number and the scope package
 * name are kept in step by setFreqScope and refreshScopePackageName, which derive the name through
 * FreqScope.getScopeName. The getXxxOr methods return a caller's fallback for unset values, so
 * comparisons of counts against caps can run on primitives.
 */
package com.dalsaria.euthenia.provider.ad.model;

import com.dalsaria.euthenia.provider.database.FreqScope;

import java.io.Serializable;

public class FreqControl implements Serializable{
  /**
   * String keys naming the freq_control record and its columns. The same strings for adid,
   * freq_scope and scope_package_name also appear in AdPlacement.
   */
  public static final String FREQ_CONTROL_KEY = "freq_control";
  public static final String ADID_KEY = "adid";
  public static final String SCOPE_PACKAGE_NAME_KEY = "scope_package_name";
  public static final String FREQ_SCOPE_KEY = "freq_scope";
  public static final String DAILY_FREQ_KEY = "daily_freq";
  public static final String TOTAL_FREQ_KEY = "total_freq";
  public static final String DAILY_FREQ_COUNT_KEY = "daily_freq_count";
  public static final String TOTAL_FREQ_COUNT_KEY = "total_freq_count";
  public static final String DAILY_FREQ_TIME_KEY = "daily_freq_time";

  /**
   * The limit and count fields are boxed, so null means the value was never stored. That is
   * distinct from a stored 0.
   */
  private Long adId;
  private String scopePackageName;
  private Integer freqScope;
  private Integer dailyFreq;
  private Integer totalFreq;
  private Integer dailyFreqCount;
  private Integer totalFreqCount;
  private Long dailyFreqTime;


  // ================= get set ==================

  public Long getAdId() {
    return adId;
  }

  public void setAdId(Long adId) {
    this.adId = adId;
  }

  public String getScopePackageName() {
    return scopePackageName;
  }

  public void setScopePackageName(String scopePackageName) {
    this.scopePackageName = scopePackageName;
  }

  public Integer getFreqScope() {
    return freqScope;
  }

  /**
   * Assigning the scope also rewrites scopePackageName. A name set earlier through
   * setScopePackageName is therefore lost.
   */
  public void setFreqScope(Integer freqScope) {
    this.freqScope = freqScope;
    refreshScopePackageName();
  }

  public Integer getDailyFreq() {
    return dailyFreq;
  }

  /**
   * For example, getDailyFreqOr(0) gives 0 for an unset cap and 3 for a stored cap of 3.
   */
  public int getDailyFreqOr(int defaultValue) {
    return null == dailyFreq ? defaultValue: dailyFreq;
  }

  public void setDailyFreq(Integer dailyFreq) {
    this.dailyFreq = dailyFreq;
  }

  public Integer getTotalFreq() {
    return totalFreq;
  }

  public int getTotalFreqOr(int defaultValue) {
    return null == totalFreq ? defaultValue : totalFreq;
  }

  public void setTotalFreq(Integer totalFreq) {
    this.totalFreq = totalFreq;
  }


  public Integer getDailyFreqCount() {
    return dailyFreqCount;
  }

  /**
   * A null daily count yields the default. Passing 0 lets an unrecorded count behave as no shows
   * yet.
   */
  public int getDailyFreqCountOr(int defaultValue) {
    return null == dailyFreqCount ? defaultValue : dailyFreqCount;
  }

  public void setDailyFreqCount(Integer dailyFreqCount) {
    this.dailyFreqCount = dailyFreqCount;
  }

  public Integer getTotalFreqCount() {
    return totalFreqCount;
  }

  /**
   * Returns the supplied default when totalFreqCount is null, and the unboxed stored value
   * otherwise.
   */
  public int getTotalFreqCountOr(int defaultValue) {
    return null == totalFreqCount ? defaultValue : totalFreqCount;
  }

  public void setTotalFreqCount(Integer totalFreqCount) {
    this.totalFreqCount = totalFreqCount;
  }

  public Long getDailyFreqTime() {
    return dailyFreqTime;
  }

  /**
   * Gives the fallback when dailyFreqTime is null, and the stored long otherwise.
   */
  public long getDailyFreqTimeOr(long defaultValue) {
    return null == dailyFreqTime ? defaultValue : dailyFreqTime;
  }

  public void setDailyFreqTime(Long dailyFreqTime) {
    this.dailyFreqTime = dailyFreqTime;
  }

  // ================= get set ==================


  /**
   * 刷新频控范围的包名
   */
  public void refreshScopePackageName(){
    scopePackageName = FreqScope.getScopeName(freqScope);
  }

  /**
   * Prints every field, with a leading ", " after the opening brace.
   */
  @Override
  public String toString() {
    return "FreqControl{" +
            ", adId=" + adId +
            ", scopePackageName='" + scopePackageName + '\'' +
            ", freqScope=" + freqScope +
            ", dailyFreq=" + dailyFreq +
            ", totalFreq=" + totalFreq +
            ", dailyFreqCount=" + dailyFreqCount +
            ", totalFreqCount=" + totalFreqCount +
            ", dailyFreqTime=" + dailyFreqTime +
            '}';
  }
}
