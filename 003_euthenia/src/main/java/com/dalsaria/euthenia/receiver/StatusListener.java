package com.dalsaria.euthenia.receiver;

/**
 * Hears the download progress ListenerHub spreads: a text such as "正在下载\n42%" and the percent.
 */
public interface StatusListener {
    void onPackageEvent(String packageName, int stat);
}
