/*
 * Resizes an activity's first content child so it stays above the soft keyboard. attach registers
 * a global layout listener that calls adjustLayout on every layout pass. adjustLayout compares the
 * window's visible frame height with the root view height and sets the child's layout height to
 * match. The single shared instance holds the visible height, view and params from the latest
 * attach.
 */
package com.dalsaria.euthenia.ui.style.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardLayoutAdjuster {
    /**
     * Starts at 0, so the first layout pass always adjusts.
     */
    private int lastVisibleHeight;
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;

    private KeyboardLayoutAdjuster() {
    }

    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static KeyboardLayoutAdjuster instance = new KeyboardLayoutAdjuster();
    }

    public static KeyboardLayoutAdjuster getInstance() {
        return SingletonHolder.instance;
    }

    public void attach(Activity activity) {
        // The content frame must already hold a child, so call this after setContentView.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustLayout();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustLayout() {
        int visibleHeight = getVisibleHeight();
        // requestLayout causes another global layout pass, so only a changed height is acted on;
        // without this check each pass would trigger the next.
        if (visibleHeight != lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int keyBoardHeight = rootViewHeight - visibleHeight;
            // Gaps above a fifth of the root count as a keyboard: root 2000 with visible 1200
            // gives 800 > 400, so the height becomes 1200; visible 1900 gives 100, so the height
            // stays at the full 2000.
            if (keyBoardHeight > (rootViewHeight / 5)) {
                contentLayoutParams.height = rootViewHeight - keyBoardHeight;
            } else {
                contentLayoutParams.height = rootViewHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
