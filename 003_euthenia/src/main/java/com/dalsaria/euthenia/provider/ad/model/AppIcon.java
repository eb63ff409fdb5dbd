/*
 * Holds an app icon's download URL and md5 together with the package it belongs to. The package
 * name is taken from DalsariaAdManager's singleton when the icon is constructed. After that,
 * setPackageName can replace it.
 */
package com.dalsaria.euthenia.provider.ad.model;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.io.Serializable;

/**
 * App图标
 */
public class AppIcon implements Serializable {
    public static final String APP_ICON_KEY = "app_icon";
    public static final String APP_ICON_URL_KEY = "app_icon_url";
    public static final String APP_ICON_MD5_KEY = "app_icon_md5";
    /**
     * Same string as AdPlacement.FROM_PACKAGE_NAME_KEY, so the icon's package shares a key name
     * with the placement's requesting package.
     */
    public static final String FROM_PACKAGE_NAME_KEY = "from_package_name";

    private String packageName;
    private String url;
    private String md5;


    /**
     * Defaults packageName to the package reported by the ad manager. Callers handling another
     * package must then call setPackageName.
     */
    public AppIcon() {
        // Needs DalsariaAdManager.getInstance() to be usable, or constructing an icon fails.
        packageName = DalsariaAdManager.getInstance().getPackageName();
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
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
