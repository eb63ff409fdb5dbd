/*
 * Starts AdBackgroundTask when a broadcast arrives while an active network is connected. The
 * intent's action isn't read, so every broadcast this receiver gets triggers the same check.
 */
package com.dalsaria.euthenia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalsaria.euthenia.util.background.task.AdBackgroundTask;

/**
 * 网络改变监听器
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = NetworkChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo can return null when no network is active, so the null check must
        // come before isConnected. Broadcasts with no connection do nothing.
        if (networkInfo != null && networkInfo.isConnected()) {
            AdBackgroundTask.start();
        }
    }
}
