/*
 * Base for presenters that draw an ad request onto a view. bind stores the request, the display
 * controller and a weak view reference, subclasses implement render, and unbind drops the
 * controller and the request.
 */
package com.dalsaria.euthenia.presenter;

import android.support.annotation.Nullable;
import android.view.View;

import com.dalsaria.euthenia.sdk.ad.common.display.AdDisplayController;
import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.model.AdShowRecord;

import java.lang.ref.WeakReference;

public abstract class AdViewPresenter<V extends View, R extends Request<AdShowRecord>> {

    protected R ad;
    protected AdDisplayController<V, R> listener;
    /**
     * Weak, so the presenter does not keep the view alive; getView returns null before bind or
     * once the view has been collected.
     */
    protected WeakReference<V> view;

    public void bind(AdDisplayController<V, R> adListener, R request, WeakReference<V> viewReference) {
        ad = request;
        listener = adListener;
        view = viewReference;
    }

    public abstract void render(V v, R request);

    /**
     * The view reference is kept, so getView can still return the view after unbind.
     */
    public void unbind() {
        listener = null;
        ad = null;
    }

    /**
     * Get the view hold by this presenter
     *
     * @return view may be null indicate the view instance has been released.
     */
    @Nullable
    public final V getView() {
        return view == null ? null : view.get();
    }
}
