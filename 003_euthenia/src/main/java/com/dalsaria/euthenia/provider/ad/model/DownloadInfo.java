/*
 * Plain mutable holder pairing a download URL with a local path and an md5 string. It does no
 * checking of these values, and unlike most classes in this package it is not Serializable.
 */
package com.dalsaria.euthenia.provider.ad.model;

public class DownloadInfo {

    private String path;
    private String url;
    private String md5;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
