/*
 * Narrows ViewBinder to the case where the layout and the view binder use one view type V, and the
 * load task and view binder share one request type M. It passes its three parts straight to
 * ViewBinder.
 */
package com.dalsaria.euthenia.ui.binder;

import android.support.annotation.NonNull;
import android.view.View;

import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.model.AdShowRecord;
import com.dalsaria.euthenia.task.AdLoadTask;
import com.dalsaria.euthenia.core.ad.api.binder.AdViewBinder;
import com.dalsaria.euthenia.ui.layout.AdLayout;

/**
 * 组装绑定者
 */
public final class SimpleViewBinder<V extends View, M extends Request<AdShowRecord>> extends ViewBinder<V, V, M, M> {

    public SimpleViewBinder(@NonNull AdLayout<V> layout,
                            @NonNull AdLoadTask<M> modelBinder,
                            @NonNull AdViewBinder<V, M> viewBinder) {
        super(layout, modelBinder, viewBinder);
    }
}
