/*
 * Serializable value object for one recommended app's listing: text fields (title, developer,
 * version, size, rating and so on), the download id and URLs, plus an in-memory icon Bitmap and an
 * IntentInfo reference. Lists of these travel in RecommendAdData and fill the tiles of
 * RecommendExitAdView. Equality is by package name alone, which the view's package-added receiver
 * relies on when it finds, removes and re-adds an installed app's entry.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.graphics.Bitmap;

import com.dalsaria.euthenia.util.intent.IntentInfo;

import java.io.Serializable;

public class AppInfo implements Serializable {
    private String title;
    /**
     * Key that the view's package-added receiver passes to DownloadManager.deleteDownloadEntry
     * once this app's package is installed.
     */
    private String downloadId;
    private String screenshotUrl;
    private String developer;
    private String updateTime;
    private String iconUrl;
    /**
     * Identity of the entry: equals compares only this field, and the package-added receiver
     * matches it against the installed package name.
     */
    private String packageName;
    private String versionName;
    private String appSize;
    private String apkUrl;
    private String description;
    private String category;
    private String rating;
    /**
     * Held in memory alongside the URL fields; nothing in this class loads or clears it.
     */
    private Bitmap icon;
    private IntentInfo imageLoader;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public String getScreenshotUrl() {
        return screenshotUrl;
    }

    public void setScreenshotUrl(String screenshotUrl) {
        this.screenshotUrl = screenshotUrl;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }


    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public IntentInfo getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(IntentInfo imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Two entries with the same package name are equal whatever their other fields hold, so
     * List.remove(entry) drops the first entry with that package. This entry's packageName must be
     * set, and the argument is cast to AppInfo. hashCode is not overridden here.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        return (this.packageName.equals(((AppInfo) obj).getPackageName()));
    }

}
