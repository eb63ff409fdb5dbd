/*
 * Serves an ad position whose image or GIF records are centred by CenterLayout. As in the other
 * typed factories, one binder is registered for each media type code for TypedAdFactory.onAdReady
 * to pick from, and unregistered codes throw there. Only resize is overridden, to throw;
 * setParentView and close stay inherited.
 */
package com.dalsaria.euthenia.ui.factory;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.core.ad.config.loader.AdConfig;
import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.b.b.a.executor.Executors;
import com.dalsaria.euthenia.model.AdShowRecord;
import com.dalsaria.euthenia.provider.ad.model.AdMediaType;
import com.dalsaria.euthenia.ui.binder.ViewBinder;
import com.dalsaria.euthenia.ui.gif.GifImageAdConverter;
import com.dalsaria.euthenia.ui.gif.GifImageAdFactory;
import com.dalsaria.euthenia.ui.image.ImageAdConverter;
import com.dalsaria.euthenia.ui.layout.CenterLayout;
import com.dalsaria.euthenia.util.function.Lazy;
import com.dalsaria.euthenia.util.function.Supplier;

/**
 * 广告加载器工厂
 */
public final class VideoPauseAdFactory extends DefaultAdFactory {

    public VideoPauseAdFactory(@NonNull Context context, @NonNull AdPosition adRequest, @NonNull AdConfig loader) {
        super(context, adRequest, loader);
        register(AdMediaType.IMAGE.getCode(), new Lazy<>(new Supplier<ViewBinder<View, ?, Request<AdShowRecord>, ?>>() {
            @Override
            public ViewBinder<View, ?, Request<AdShowRecord>, ?> get() {
                // The name is fully qualified to avoid the class of the same name in ui.factory.
                com.dalsaria.euthenia.ui.image.ImageAdFactory imageAdFactory = new com.dalsaria.euthenia.ui.image.ImageAdFactory();
                // Each call of the Supplier builds a new CenterLayout and converter, so every
                // binder it builds has its own instances.
                return new ViewBinder<>(
                        new CenterLayout<View>(),
                        new ImageAdConverter(Executors.NEW_THREAD),
                        imageAdFactory
                );
            }
        }));
        register(AdMediaType.IMAGE_GIF.getCode(), new Lazy<>(new Supplier<ViewBinder<View, ?, Request<AdShowRecord>, ?>>() {
            @Override
            public ViewBinder<View, ?, Request<AdShowRecord>, ?> get() {
                GifImageAdFactory factory = new GifImageAdFactory();
                // The GIF branch mirrors the image branch, swapping in GifImageAdFactory and
                // GifImageAdConverter on Executors.NEW_THREAD.
                return new ViewBinder<>(
                        new CenterLayout<View>(),
                        new GifImageAdConverter(Executors.NEW_THREAD),
                        factory
                );
            }
        }));
    }

    /**
     * A resize call on this position always throws a ProviderException.
     */
    @Override
    public final void resize() {
        throw new ProviderException("VideoPause 不支持此方法");
    }

}
