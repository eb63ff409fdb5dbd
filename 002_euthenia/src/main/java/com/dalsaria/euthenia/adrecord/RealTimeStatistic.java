/*
 * Collects wall-clock timestamps for the stages of opening an ad and downloading its image, in one
 * process-wide instance. Each mark method overwrites its field with System.currentTimeMillis,
 * reset clears them all to null, and toString prints them, showing null for stages not reached.
 * Because the instance is shared, marks from one ad run stay until reset is called.
 */
package com.dalsaria.euthenia.adrecord;

import android.annotation.SuppressLint;

public class RealTimeStatistic {

    /**
     * Epoch milliseconds, unlike the boot-relative stamps in AdDisplayRecord, so the two kinds
     * cannot be compared.
     */
    private Long openAdTime;
    private Long startRealTime;
    private Long overRealTime;
    private Long downloadImageStart;
    private Long downloadImageOpenConnectioned;
    private Long downloadImageOverTime;
    private Long downloadImageSucceed;
    private Long errorInDownload;
    private Long onConvertedTime;

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * ensures the instance is created once, even across threads.
     */
    private static class RealTimeStatisticHolder {
        @SuppressLint("StaticFieldLeak")
        private static RealTimeStatistic INSTANCE = new RealTimeStatistic();
    }

    public static RealTimeStatistic getInstance() {
        return RealTimeStatisticHolder.INSTANCE;
    }

    public void markOpenAd() {
        this.openAdTime = System.currentTimeMillis();
    }

    public void markStartRealTime() {
        this.startRealTime = System.currentTimeMillis();
    }

    public void markOverRealTime() {
        this.overRealTime = System.currentTimeMillis();
    }

    public void markDownloadImageStart() {
        this.downloadImageStart = System.currentTimeMillis();
    }

    public void markDownloadImageOpenConnectioned() {
        this.downloadImageOpenConnectioned = System.currentTimeMillis();
    }

    public void markDownloadImageOverTime() {
        this.downloadImageOverTime = System.currentTimeMillis();
    }

    public void markDownloadImageSucceed() {
        this.downloadImageSucceed = System.currentTimeMillis();
    }

    public void markErrorInDownload() {
        this.errorInDownload = System.currentTimeMillis();
    }

    public void markOnConverted() {
        this.onConvertedTime = System.currentTimeMillis();
    }

    /**
     * Call this before a new ad run so stamps from the previous run are not printed with it.
     */
    public void reset() {
        this.openAdTime = null;
        this.startRealTime = null;
        this.overRealTime = null;
        this.downloadImageStart = null;
        this.downloadImageOpenConnectioned = null;
        this.downloadImageOverTime = null;
        this.downloadImageSucceed = null;
        this.errorInDownload = null;
        this.onConvertedTime = null;
    }

    @Override
    public String toString() {
        return "RealTimeStatistic{" +
                "openAdTime = " + openAdTime +
                ", startRealTime = " + startRealTime +
                ", overRealTime = " + overRealTime +
                ", downloadImageStart = " + downloadImageStart +
                ", downloadImageOpenConnectioned = " + downloadImageOpenConnectioned +
                ", downloadImageOverTime = " + downloadImageOverTime +
                ", downloadImageSucceed = " + downloadImageSucceed +
                ", errorInDownload = " + errorInDownload +
                ", onConvertedTime = " + onConvertedTime +
                '}';
    }
}
