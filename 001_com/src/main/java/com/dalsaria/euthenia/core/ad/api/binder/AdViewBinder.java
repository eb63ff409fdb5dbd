package com.dalsaria.euthenia.core.ad.api.binder;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.core.ad.model.bind.AdBinder;
import com.dalsaria.euthenia.model.AdShowRecord;
import com.dalsaria.euthenia.sdk.ad.common.display.AdDisplayController;
import com.dalsaria.euthenia.sdk.ad.common.display.AdDisplayListener;

/**
 * Creates the view of an ad, binds a model to it and tells the attached binder the outcome.
 */
public abstract class AdViewBinder<V extends View, M extends Request<AdShowRecord>> implements AdDisplayController<V, M> {

    @Nullable
    protected AdBinder<? super V, ? super M> binder;

    public void attach(@Nullable AdBinder<? super V, ? super M> binder) {
        this.binder = binder;
    }

    @MainThread
    @Nullable
    public abstract V createView(@NonNull Context context);

    /**
     * A model the view cannot show, or any failure, is reported through onFailure and not thrown.
     */
    public final void bind(View view, Request<AdShowRecord> model) {
        try {
            // The casts are unchecked here. A mismatched view or model fails inside matches, where
            // the catch below reports it.
            if (!matches((V) view, (M) model)) {
                throw new IllegalStateException("The ad view can not show " + model);
            }
            // Reached only when matches returned true. With no binder attached, a failure is
            // dropped without a report.
            if (binder != null) {
                binder.onTargetBind();
            }
        } catch (Throwable t) {
            if (binder != null) {
                binder.onFailure(t);
            }
        }
    }

    public final void unbind(View view) {
        recycle((V) view);
    }

    protected abstract boolean matches(V view, M model);

    public abstract void recycle(V view);

    /**
     * The end of a presenter's countdown finishes the ad; a render error fails it.
     */
    @Override
    public AdDisplayListener getDisplayListener() {
        // Null while no binder is attached. The listener reads the binder field on each call, so
        // it reaches whichever binder is attached at that moment.
        return binder == null ? null : new AdDisplayListener() {
            @Override
            public void onDisplayError(Throwable throwable) {
                binder.onFailure(throwable);
            }

            @Override
            public void onDisplayFinished() {
                binder.onFinished();
            }
        };
    }
}
