/*
 * No-op implementation of OnAdDisplayListener that callers can subclass, overriding only the
 * callbacks they need. onFetch keeps the interface's default empty body.
 */
package com.dalsaria.euthenia.manager;

public class OnAdDisplayListenerAdapter implements OnAdDisplayListener {
    @Override
    public void onDisplaying() {

    }

    @Override
    public void onFailed(Throwable throwable) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onTerminated() {

    }

    @Override
    public void onSkipped() {

    }

    @Override
    public void onTriggered() {

    }
}
