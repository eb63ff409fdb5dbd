package com.dalsaria.euthenia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the system's "close system dialogs" broadcast: the HOME key closes them (reason
 * "homekey"), other reasons mean a system dialog is opening.
 */
public class SystemDialogWatcher extends BroadcastReceiver {

    public interface DialogCallback {
        void onSystemDialogOpened();

        void onSystemDialogClosed();
    }

    /**
     * register and unregister both use this context, so the two calls pair up.
     */
    private final Context context;
    private DialogCallback callback;

    public SystemDialogWatcher(Context context) {
        this.context = context;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void register() {
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void unregister() {
        // Unregistering when not registered is caught, so repeated calls do nothing.
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException ignored) {
            // not registered
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before setCallback are dropped.
        if (null == callback) {
            return;
        }
        // A missing reason extra counts as any other non-home reason and is reported as opened.
        if ("homekey".equals(intent.getStringExtra("reason"))) {
            callback.onSystemDialogClosed();
        } else {
            callback.onSystemDialogOpened();
        }
    }
}
