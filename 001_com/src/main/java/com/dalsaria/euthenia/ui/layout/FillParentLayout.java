package com.dalsaria.euthenia.ui.layout;

import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.euthenia.b.a.request.Request;

/**
 * 添加层
 */
public final class FillParentLayout<V extends View> implements AdLayout<V> {

    @Override
    public final void layout(V v, Request request) {
        // Unlike MatchParentLayout, no screen adjustment is made before the params are set.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        v.invalidate();
    }
}
