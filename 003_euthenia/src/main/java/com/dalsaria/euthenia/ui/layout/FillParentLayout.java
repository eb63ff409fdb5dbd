/*
 * Gives the view plain MATCH_PARENT width and height, whether it is reached through layout or
 * applyLayout.
 */
package com.dalsaria.euthenia.ui.layout;

import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;

public class FillParentLayout<V extends View> implements ViewLayout<V>, AdLayout<V> {

    @Override
    public void layout(V v, Request request) {
        // The request is ignored; a null holder works because applyLayout never reads it.
        applyLayout(v, null);
    }


    @Override
    public void applyLayout(V v, AdHolder m) {

        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        v.invalidate();
    }
}
