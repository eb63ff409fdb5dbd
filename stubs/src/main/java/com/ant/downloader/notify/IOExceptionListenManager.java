/*
 * Stand-in for the com.ant.downloader library (see DownloadEntry).
 */
package com.ant.downloader.notify;

/**
 * Holds the one listener the downloads report their problems to.
 */
public class IOExceptionListenManager {

    private static final IOExceptionListenManager INSTANCE = new IOExceptionListenManager();

    private volatile IOExceptionListener listener;

    public static IOExceptionListenManager getInstance() {
        return INSTANCE;
    }

    public void setListenr(IOExceptionListener listener) {
        this.listener = listener;
    }

    public IOExceptionListener getListener() {
        return listener;
    }
}
