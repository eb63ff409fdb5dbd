package com.dalsaria.euthenia.manager;

import android.content.Context;
import android.content.Intent;

/**
 * An SDK event for the host app, sent as a broadcast within the host's package with the event's
 * code (10086: a push app is about to be shown or downloaded).
 */
public class MessageEvent {

    public static final String ACTION = "com.dalsaria.euthenia.MESSAGE_EVENT";
    public static final String EXTRA_CODE = "code";

    private final long code;

    public MessageEvent(long code) {
        this.code = code;
    }

    /**
     * Needs the manager's application context. setPackage keeps the broadcast inside the host
     * app's package.
     */
    public static void post(MessageEvent event) {
        Context context = DalsariaAdManager.getInstance().getApplicationContext();
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName()).putExtra(EXTRA_CODE, event.code));
    }
}
