package com.dalsaria.euthenia.ui.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.b.a.request.Request;

/**
 * 添加层
 */
public final class CenterLayout<V extends View> implements AdLayout<V> {

    @Override
    public final void layout(V v, Request request) {
        RelativeLayout.LayoutParams layoutParams;
        // Since the view already fills the parent, centering only matters if the parent's measure
        // gives it less room.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        v.setLayoutParams(layoutParams);
        v.invalidate();
    }
}
