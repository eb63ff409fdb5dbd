/*
 * Ties an advertisement to a placement and to the package that asked for it. It also carries the
 * monitors, app icon, frequency control, key, sign and timestamps that travel with that placement.
 * Two properties are linked: setFreqScope rewrites scopePackageName from the scope through
 * FreqScope.getScopeName. For that reason, calling setFreqScope after setScopePackageName
 * overwrites the explicit name. getRequiredAdvertisement is the checked way to reach the ad, and
 * it throws rather than returning null.
 */
package com.dalsaria.euthenia.provider.ad.model;

import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.provider.database.FreqScope;

import java.io.Serializable;
import java.util.List;

public class AdPlacement implements Serializable {

  /**
   * String keys naming the ad_placement record and its columns. FROM_PACKAGE_NAME_KEY and ADID_KEY
   * use the same strings as the matching keys in AppIcon and AdContent.
   */
  public static final String AD_PLACEMENT_KEY = "ad_placement";
  public static final String ADID_KEY = "adid";
  public static final String PLACEMENT_ID_KEY = "placement_id";
  public static final String FROM_PACKAGE_NAME_KEY = "from_package_name";
  public static final String FREQ_SCOPE_KEY = "freq_scope";
  public static final String P_TIME_KEY = "p_time";
  public static final String SCOPE_PACKAGE_NAME_KEY = "scope_package_name";
  public static final String AD_KEY_KEY = "ad_key";
  public static final String TIME_STAMP_KEY = "time_stamp";
  public static final String APP_ICON_SWITCH_KEY = "app_icon_switch";
  public static final String AD_SIGN_KEY = "ad_sign";

  private Long placementId;
  private String fromPackageName;
  private Long adId;
  private Integer freqScope;
  private Integer appIconSwitch;


  private Long pTime;
  private List<Monitor> monitors;
  private AppIcon appIcon;
  private Advertisement advertisement;
  private FreqControl freqControl;
  private String adKey;
  private String adSign;


  private String scopePackageName;
  private Long timeStamp;


  public AdPlacement() {
  }

  /**
   * Wraps an existing advertisement. Ids, scope and every other field stay null until their
   * setters run.
   */
  public AdPlacement(Advertisement advertisement) {
    this.advertisement = advertisement;
  }

  public Integer getAppIconSwitch() {
    return appIconSwitch;
  }

  public void setAppIconSwitch(Integer appIconSwitch) {
    this.appIconSwitch = appIconSwitch;
  }

  public Long getPlacementId() {
    return placementId;
  }

  public void setPlacementId(Long placementId) {
    this.placementId = placementId;
  }


  public String getFromPackageName() {
    return fromPackageName;
  }

  public void setFromPackageName(String fromPackageName) {
    this.fromPackageName = fromPackageName;
  }

  public Long getAdId() {
    return adId;
  }

  public void setAdId(Long adId) {
    this.adId = adId;
  }

  public Integer getFreqScope() {
    return freqScope;
  }

  /**
   * Assigning the scope also recomputes scopePackageName, so the two stay in step without a
   * separate call.
   */
  public void setFreqScope(Integer freqScope) {
    this.freqScope = freqScope;
    this.scopePackageName = FreqScope.getScopeName(freqScope);
  }

  public Long getPTime() {
    return pTime;
  }

  public void setPTime(Long pTime) {
    this.pTime = pTime;
  }

  public List<Monitor> getMonitors() {
    return monitors;
  }

  public void setMonitors(List<Monitor> monitors) {
    this.monitors = monitors;
  }

  public Advertisement getAdvertisement() {
    return advertisement;
  }

  /**
   * 获取广告。非空
   */
  public Advertisement getRequiredAdvertisement() {
    if (null == advertisement) {
      throw new ProviderException("advertisement is null");
    }
    return advertisement;
  }

  public void setAdvertisement(Advertisement advertisement) {
    this.advertisement = advertisement;
  }

  public FreqControl getFreqControl() {
    return freqControl;
  }

  public void setFreqControl(FreqControl freqControl) {
    this.freqControl = freqControl;
  }

  public String getScopePackageName() {
    return scopePackageName;
  }

  /**
   * Any value set here lasts only until the next setFreqScope or refreshScopePackageName call,
   * because both replace it with the name derived from freqScope.
   */
  public void setScopePackageName(String scopePackageName) {
    this.scopePackageName = scopePackageName;
  }

  public String getAdKey() {
    return adKey;
  }

  public void setAdKey(String adKey) {
    this.adKey = adKey;
  }

  public Long getTimeStamp() {
    return timeStamp;
  }

  public void setTimeStamp(Long timeStamp) {
    this.timeStamp = timeStamp;
  }

  /**
   * 刷新频控范围的包名
   */
  public void refreshScopePackageName() {
    scopePackageName = FreqScope.getScopeName(freqScope);
  }

  public String getAdSign() {
    return adSign;
  }

  public void setAdSign(String adSign) {
    this.adSign = adSign;
  }

  public AppIcon getAppIcon() {
    return appIcon;
  }

  public void setAppIcon(AppIcon appIcon) {
    this.appIcon = appIcon;
  }


  /**
   * The text covers placement, ad, scope, timing, monitors and frequency control. It leaves out
   * appIcon, adSign and appIconSwitch.
   */
  @Override
  public String toString() {
    return "AdPlacement{" +
            ", placementId=" + placementId +
            ", fromPackageName='" + fromPackageName + '\'' +
            ", adId=" + adId +
            ", freqScope=" + freqScope +
            ", scopePackageName='" + scopePackageName + '\'' +
            ", timeStamp=" + timeStamp +
            ", pTime=" + pTime +
            ", monitors=" + monitors +
            ", advertisement=" + advertisement +
            ", freqControl=" + freqControl +
            ", adkey=" + adKey +
            '}';
  }
}
