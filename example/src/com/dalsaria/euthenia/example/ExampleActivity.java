package com.dalsaria.euthenia.example;

import android.app.Activity;
import android.os.Bundle;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.manager.OnAdDisplayListener;
import com.dalsaria.euthenia.ui.IAdContainer;

/**
 * Opens a splash ad and prints each event the SDK reports.
 */
public class ExampleActivity extends Activity implements OnAdDisplayListener {

    /**
     * Set by any of the five ending events. ExampleHost polls it to know when to stop running the
     * looper.
     */
    private boolean ended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is built on this activity, and this activity hears its events.
        IAdContainer splash = DalsariaAdManager.getInstance().createSplashAdContainer(this);
        splash.setOnAdDisplayListener(this);
        splash.open();
    }

    public boolean isEnded() {
        return ended;
    }

    private void print(String event) {
        System.out.println("splash ad: " + event);
    }

    /**
     * onFetch, onDisplaying and onTriggered leave ended false: the ad is still under way.
     */
    @Override
    public void onFetch() {
        print("onFetch");
    }

    @Override
    public void onDisplaying() {
        print("onDisplaying");
    }

    @Override
    public void onFailed(Throwable throwable) {
        // getMessage() may be null, which prints as "null".
        print("onFailed " + throwable.getMessage());
        ended = true;
    }

    @Override
    public void onFinished() {
        print("onFinished");
        ended = true;
    }

    @Override
    public void onClosed() {
        print("onClosed");
        ended = true;
    }

    @Override
    public void onTerminated() {
        print("onTerminated");
        ended = true;
    }

    @Override
    public void onSkipped() {
        print("onSkipped");
        ended = true;
    }

    @Override
    public void onTriggered() {
        print("onTriggered");
    }
}
