package com.dalsaria.euthenia.example;

import android.app.Application;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

/**
 * Starts the SDK once, with the channel its manifest carries.
 */
public class ExampleApplication extends Application {

    public static final String APP_KEY = "example-app-key";
    public static final String APP_SECRET = "0123456789abcdef";

    @Override
    public void onCreate() {
        super.onCreate();
        // The three-argument init reads the channel from the manifest's euthenia_channel
        // meta-data.
        DalsariaAdManager.init(this, APP_KEY, APP_SECRET);
    }
}
