package com.dalsaria.euthenia.ui.style.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 获取软键盘的高度，相应调整内容视图的大小。
 */

public class SoftKeyboardResizer {
    /**
     * Starts at 0, so the first layout pass always adjusts the height.
     */
    private int lastVisibleHeight;
    private View contentView;
    private FrameLayout.LayoutParams layoutParams;

    private SoftKeyboardResizer() {
        // Nothing to do
    }

    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static SoftKeyboardResizer INSTANCE = new SoftKeyboardResizer();
    }

    public static SoftKeyboardResizer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Expects android.R.id.content to be a FrameLayout whose first child has
     * FrameLayout.LayoutParams. Each call adds one more listener and points the singleton at the
     * new view.
     */
    public void attach(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustLayout();
            }
        });

        layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustLayout() {
        int newVisibleHeight = getVisibleHeight();
        if (newVisibleHeight != lastVisibleHeight) {
            int totalHeight = contentView.getRootView().getHeight();
            int keyboardHeight = totalHeight - newVisibleHeight;
            // The keyboard counts as shown when it takes more than a fifth of the root height. On
            // a 2000 px root, a visible height under 1600 px shrinks the view to that visible
            // height.
            if (keyboardHeight > totalHeight / 5) { // 软键盘弹起
                layoutParams.height = totalHeight - keyboardHeight;
            } else { // 软键盘落下
                layoutParams.height = totalHeight;
            }

            contentView.requestLayout();
            lastVisibleHeight = newVisibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }
}
