/*
 * Makes the view fill its parent with plain ViewGroup MATCH_PARENT parameters and invalidates it;
 * the holder argument is not read and may be null.
 */
package com.dalsaria.euthenia.ui.layout;

import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.euthenia.provider.bll.holder.AdHolder;

public class FillParentLayoutCopy<V extends View> implements ViewLayout<V> {


    @Override
    public void applyLayout(V v, AdHolder m) {

        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        v.invalidate();
    }
}
