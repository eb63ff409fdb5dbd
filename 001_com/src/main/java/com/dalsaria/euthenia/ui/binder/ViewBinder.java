/*
 * Holds the three parts that show one ad type: a layout that places the view, a load task that
 * turns a record into a request of type XM, and a view binder for XV and XM. XV and XM may be
 * subtypes of the layout's V and M.
 */
package com.dalsaria.euthenia.ui.binder;

import android.support.annotation.NonNull;
import android.view.View;

import com.dalsaria.euthenia.core.ad.api.binder.AdViewBinder;
import com.dalsaria.euthenia.model.AdShowRecord;
import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.task.AdLoadTask;
import com.dalsaria.euthenia.ui.layout.AdLayout;

/**
 * 组装绑定者
 */
public class ViewBinder<V extends View, XV extends V, M extends Request<AdShowRecord>, XM extends M> {
    public AdLayout<V> layout;
    public AdLoadTask<XM> modelBinder;
    public AdViewBinder<XV, XM> viewBinder;

    public ViewBinder(@NonNull AdLayout<V> layout,
                      @NonNull AdLoadTask<XM> modelBinder,
                      @NonNull AdViewBinder<XV, XM> viewBinder) {
        this.layout = layout;
        this.modelBinder = modelBinder;
        this.viewBinder = viewBinder;
    }
}
