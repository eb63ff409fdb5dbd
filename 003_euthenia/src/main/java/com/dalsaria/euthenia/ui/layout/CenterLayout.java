/*
 * Makes the view fill its parent using RelativeLayout parameters and adds a center-in-parent rule;
 * both entry points apply the same params.
 */
package com.dalsaria.euthenia.ui.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;

public class CenterLayout<V extends View> implements ViewLayout<V>, AdLayout<V> {

    @Override
    public void layout(V v, Request request) {
        // The request is not used, and passing a null holder works because applyLayout never reads
        // it.
        applyLayout(v, null);
    }


    @Override
    public void applyLayout(V v, AdHolder m) {
        RelativeLayout.LayoutParams params;

        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);


        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        v.setLayoutParams(params);
        v.invalidate();
    }
}
