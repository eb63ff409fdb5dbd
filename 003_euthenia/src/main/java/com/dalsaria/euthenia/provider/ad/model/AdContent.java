/*
 * Describes one creative of an advertisement: where its media file lives, hashes for checking it,
 * its type, an optional cover and m3u8 stream, a close time and a file length. The string
 * constants name the ad_content record and its fields, and each one pairs with a property below. A
 * new instance gets a generated uuid unless it is built from an ad id. Stored records can restore
 * their identity through setUuid.
 */
package com.dalsaria.euthenia.provider.ad.model;

import com.dalsaria.euthenia.provider.cursor.DbCursorUtils;

import java.io.Serializable;

public class AdContent implements Serializable{

  /**
   * These are plain string keys. Renaming a value changes which stored field a property is matched
   * with, and nothing here checks that.
   */
  public static final String AD_CONTENT_KEY = "ad_content";
  public static final String UUID_KEY = "uuid";
  public static final String ADID_KEY = "adid";
  public static final String AD_MEDIA_URL_KEY = "ad_media_url";
  public static final String MD5_KEY = "md5";
  public static final String AD_TYPE_KEY = "ad_type";
  public static final String CONVER_URL_KEY = "converurl";
  public static final String CONVER_MD5_KEY = "convermd5";
  public static final String M3U8_URL_KEY = "m3u8url";
  public static final String CLOSE_TIME_KEY = "closetime";
  public static final String FILE_MD5_KEY = "file_md5";
  public static final String MATERIAL_BYTE_KEY = "materialbyte";



  private String uuid;
  private Long adId;
  private String adMediaUrl;
  private String md5;
  private Integer adType;
  private String converUrl;
  private String converMd5;
  private String m3u8Url;
  private Long closeTime;
  private String fileMd5;
  private Integer fileLength;


  /**
   * Generates a fresh uuid, so each content built this way has a distinct identity before anything
   * is stored.
   */
  public AdContent() {
    this.uuid = DbCursorUtils.generateUuid();
  }

  /**
   * Sets only the ad id and skips uuid generation, so uuid stays null until setUuid is called.
   */
  public AdContent(Long advertisement) {
    this.adId = advertisement;
  }

  public String getUuid() {
    return uuid;
  }

  /**
   * Lets a record loaded from storage keep its saved uuid instead of the generated one.
   */
  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public Long getAdId() {
    return adId;
  }

  public void setAdId(Long adId) {
    this.adId = adId;
  }

  public String getAdMediaUrl() {
    return adMediaUrl;
  }

  public void setAdMediaUrl(String adMediaUrl) {
    this.adMediaUrl = adMediaUrl;
  }

  public String getMd5() {
    return md5;
  }

  public void setMd5(String md5) {
    this.md5 = md5;
  }

  public Integer getAdType() {
    return adType;
  }

  public void setAdType(Integer adType) {
    this.adType = adType;
  }

  public String getConverUrl() {
    return converUrl;
  }

  public void setConverUrl(String converUrl) {
    this.converUrl = converUrl;
  }

  public String getConverMd5() {
    return converMd5;
  }

  public void setConverMd5(String converMd5) {
    this.converMd5 = converMd5;
  }

  public String getM3u8Url() {
    return m3u8Url;
  }

  public void setM3u8Url(String m3u8Url) {
    this.m3u8Url = m3u8Url;
  }

  public long getCloseTime() {
    return closeTime;
  }

  public void setCloseTime(Long closeTime) {
    this.closeTime = closeTime;
  }

  public String getFileMd5() {
    return fileMd5;
  }

  public void setFileMd5(String fileMd5) {
    this.fileMd5 = fileMd5;
  }

  /**
   * Maps an unset length to -1, so callers can test for -1 instead of null. For example, a null
   * fileLength returns -1 and a stored 2048 returns 2048.
   */
  public Integer getFileLength() {
    return fileLength == null ? -1 : fileLength;
  }

  public void setFileLength(Integer fileLength) {
    this.fileLength = fileLength;
  }




  /**
   * The text covers most fields, including fileLength, but leaves out fileMd5.
   */
  @Override
  public String toString() {
    return "AdContent{" +
            "uuid=" + uuid +
            ", adId=" + adId +
            ", adMediaUrl='" + adMediaUrl + '\'' +
            ", md5='" + md5 + '\'' +
            ", fileLength='" + fileLength + '\'' +
            ", adType=" + adType +
            ", converurl=" + converUrl +
            ", convermd5=" + converMd5 +
            ", m3u8url=" + m3u8Url +
            ", closetime=" + closeTime +
            '}';
  }



}
