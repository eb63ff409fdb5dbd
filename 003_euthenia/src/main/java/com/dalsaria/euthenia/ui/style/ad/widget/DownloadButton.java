package com.dalsaria.euthenia.ui.style.ad.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalsaria.euthenia.receiver.ListenerHub;
import com.dalsaria.euthenia.receiver.StatusListener;
import com.dalsaria.euthenia.util.ScreenAdapter;

/**
 * The round download button of a full-screen download ad: its label shows the download progress
 * that ListenerHub spreads.
 */
public class DownloadButton extends FrameLayout implements StatusListener {

    private final TextView clickTv;

    public DownloadButton(Context context) {
        super(context);
        clickTv = new TextView(context);
        clickTv.setGravity(Gravity.CENTER);
        clickTv.setTextColor(Color.WHITE);
        clickTv.setTextSize(ScreenAdapter.getInstance().toDp(30));
        clickTv.setText("下载");
        addView(clickTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The hub holds this button from construction until destroy is called. Owners must call
        // destroy when the button goes away.
        ListenerHub.getInstance().addListener(this);
    }

    public TextView getClickTv() {
        return clickTv;
    }

    @Override
    public void onPackageEvent(final String text, int percent) {
        // post applies the text on the UI thread, so this may be called from any thread. Only the
        // text is shown, and percent is not displayed.
        post(new Runnable() {
            @Override
            public void run() {
                clickTv.setText(text);
            }
        });
    }

    public void destroy() {
        ListenerHub.getInstance().removeListener(this);
    }
}
