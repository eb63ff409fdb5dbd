/*
 * Gives the ad view MATCH_PARENT width and height after calling ScreenUtil.adjust, then
 * invalidates it. The body is the same as MatchParentLayout's, so the view fills its parent view.
 */
package com.dalsaria.euthenia.ui.layout;

import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.util.ScreenUtil;

/**
 * 添加层
 */
public final class MatchScreenLayout<V extends View> implements AdLayout<V> {

    @Override
    public final void layout(V v, Request request) {
        ScreenUtil.adjust(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        v.invalidate();
    }
}
