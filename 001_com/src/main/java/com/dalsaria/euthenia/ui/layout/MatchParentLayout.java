/*
 * Makes the ad view fill its parent in both directions with MATCH_PARENT layout params, then
 * invalidates it so it redraws. ScreenUtil.adjust is called with the same values first.
 */
package com.dalsaria.euthenia.ui.layout;

import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.util.ScreenUtil;

/**
 * 添加层
 */
public final class MatchParentLayout<V extends View> implements AdLayout<V> {

    @Override
    public final void layout(V v, Request request) {
        ScreenUtil.adjust(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        v.invalidate();
    }
}
