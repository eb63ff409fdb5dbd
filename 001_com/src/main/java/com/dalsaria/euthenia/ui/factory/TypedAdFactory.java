/*
 * Picks the view binder for an ad when its record is ready, keyed by the record's media type code.
 * Subclass constructors call register for each supported code, wrapping a Supplier of the binder
 * in a Lazy. Until a record arrives, the container holds the do-nothing placeholder binder passed
 * to super. onAdReady first lets FactoryAdContainer handle the record, then asks the subclass's
 * resolveType for the code. It looks up that code's entry and hands the binder it gets to
 * bindWrapper.
 */
package com.dalsaria.euthenia.ui.factory;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.core.ad.config.loader.AdConfig;
import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.b.b.a.executor.Executors;
import com.dalsaria.euthenia.model.AdShowRecord;
import com.dalsaria.euthenia.core.ad.api.binder.AdViewBinder;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.task.AdLoadTask;
import com.dalsaria.euthenia.ui.FactoryAdContainer;
import com.dalsaria.euthenia.ui.binder.SimpleViewBinder;
import com.dalsaria.euthenia.ui.binder.ViewBinder;
import com.dalsaria.euthenia.ui.layout.AdLayout;
import com.dalsaria.euthenia.util.function.Lazy;

/**
 * 广告加载器工厂
 */
public abstract class TypedAdFactory<M extends Request<AdShowRecord>> extends FactoryAdContainer<View, M> {
    /**
     * Null until the first register call; onAdReady treats null the same as an unregistered type.
     */
    private SparseArray<Lazy<ViewBinder<View, ?, M, ?>>> factories;

    public TypedAdFactory(@NonNull Context context, @NonNull AdPosition adRequest, @NonNull AdConfig loader) {
        // The placeholder binder does nothing and creates no view or ad, so a record's type must
        // be resolved and its real binder set in onAdReady.
        super(context, adRequest, loader,
                new SimpleViewBinder<>(
                        new AdLayout<View>() {
                            @Override
                            public final void layout(View view, Request request) {

                            }
                        },
                        new AdLoadTask<M>(Executors.DIRECT) {
                            @Override
                            public M createAd(AdShowRecord adShowRecord) {
                                return null;
                            }

                            @Override
                            public void onAdReady(M m) {

                            }
                        },
                        new AdViewBinder<View, M>() {

                            @Nullable
                            @Override
                            public View createView(@NonNull Context context) {
                                return null;
                            }

                            @Override
                            protected boolean matches(View v, M m) {
                                return false;
                            }

                            @Override
                            public void recycle(View view) {

                            }
                        }
                ));
    }

    /**
     * Registering a code twice keeps only the later entry, because SparseArray.put replaces the
     * value of an existing key. It returns this so calls can be chained.
     */
    public final TypedAdFactory<M> register(int type, Lazy<ViewBinder<View, ?, M, ?>> factory) {
        if (factories == null) {
            factories = new SparseArray<>();
        }
        factories.put(type, factory);
        return this;
    }

    @Override
    public final void onAdReady(@NonNull AdShowRecord adShowRecord) {
        // The parent's handling runs before the type lookup, so it still happens when the type
        // turns out to be unsupported and the throw below follows.
        super.onAdReady(adShowRecord);
        int type = resolveType(adShowRecord);
        Lazy<ViewBinder<View, ?, M, ?>> factory = factories == null ? null : factories.get(type);
        // An unregistered type, or no registrations at all, throws an ProviderException that reports the
        // SDK version and the type code.
        if (factory == null) {
            throw new ProviderException("This version(" + DalsariaAdManager.getInstance().getVersion() + ") does not support " + type + " type.");
        }
        // factory.get() yields the ViewBinder from the registered Supplier. For example, a splash
        // record that resolves to the IMAGE code gets the binder built around MatchScreenLayout.
        bindWrapper(factory.get());
    }

    /**
     * Gives the code used as the key into factories. DefaultAdFactory implements it from the
     * record's AdInfo.
     */
    protected abstract int resolveType(@NonNull AdShowRecord adShowRecord);
}
