/*
 * Sets how an ad view is placed, given the request it shows.
 */
package com.dalsaria.euthenia.ui.layout;

import android.view.View;

import com.dalsaria.euthenia.b.a.request.Request;

/**
 * 添加层
 */
public interface AdLayout<V extends View> {
    void layout(V v, Request request);
}
