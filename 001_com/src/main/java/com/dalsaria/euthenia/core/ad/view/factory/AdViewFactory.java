package com.dalsaria.euthenia.core.ad.view.factory;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.core.ad.api.binder.AdViewBinder;
import com.dalsaria.euthenia.model.AdShowRecord;
import com.dalsaria.euthenia.presenter.AdViewPresenter;

import java.lang.ref.WeakReference;

/**
 * A view binder whose binding is split between the view (bindView, recycleView) and an optional
 * presenter that drives it once bound.
 */
public abstract class AdViewFactory extends AdViewBinder<View, Request<AdShowRecord>> {

    @Nullable
    private AdViewPresenter presenter;

    public void setPresenter(@Nullable AdViewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Same as setPresenter. It sets the presenter, not the binder that attach sets.
     */
    public void setBinder(@Nullable AdViewPresenter binder) {
        setPresenter(binder);
    }

    @Override
    protected final boolean matches(View view, Request<AdShowRecord> request) {
        if (!bindView(view, request)) {
            return false;
        }
        if (presenter != null) {
            // The presenter gets the view only through a weak reference, so it does not keep a
            // removed view alive.
            presenter.bind(this, request, new WeakReference<>(view));
        }
        return true;
    }

    @Override
    public final void recycle(View view) {
        // The presenter is unbound before the view is recycled, so it stops driving a view that is
        // being reset.
        if (presenter != null) {
            presenter.unbind();
        }
        recycleView(view);
    }

    protected abstract boolean bindView(View view, Request request);

    public abstract void recycleView(View view);

    @Nullable
    @Override
    public abstract View createView(@NonNull Context context);
}
