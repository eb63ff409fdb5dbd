/*
 * Serves an ad position that can show either plain images or GIFs, each laid out by
 * FillParentLayout. The constructor registers one binder under the IMAGE code and another under
 * the IMAGE_GIF code. TypedAdFactory.onAdReady picks one of them by the record's resolved type,
 * and any other code throws there. No container method is overridden here, so setParentView,
 * resize and close keep the behaviour they inherit from FactoryAdContainer.
 */
package com.dalsaria.euthenia.ui.factory;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.core.ad.config.loader.AdConfig;
import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.b.b.a.executor.Executors;
import com.dalsaria.euthenia.model.AdShowRecord;
import com.dalsaria.euthenia.provider.ad.model.AdMediaType;
import com.dalsaria.euthenia.presenter.SplashAdPresenter;
import com.dalsaria.euthenia.ui.binder.ViewBinder;
import com.dalsaria.euthenia.ui.gif.GifImageAdConverter;
import com.dalsaria.euthenia.ui.gif.GifImageAdFactory;
import com.dalsaria.euthenia.ui.image.ImageAdBinder;
import com.dalsaria.euthenia.ui.image.ImageAdConverter;
import com.dalsaria.euthenia.ui.layout.FillParentLayout;
import com.dalsaria.euthenia.util.function.Lazy;
import com.dalsaria.euthenia.util.function.Supplier;

/**
 * 广告加载器工厂
 */
public final class ImageGifAdFactory extends DefaultAdFactory {

    public ImageGifAdFactory(@NonNull Context context, @NonNull AdPosition adRequest, @NonNull AdConfig loader) {
        super(context, adRequest, loader);
        register(AdMediaType.IMAGE.getCode(), new Lazy<>(new Supplier<ViewBinder<View, ?, Request<AdShowRecord>, ?>>() {
            @Override
            public ViewBinder<View, ?, Request<AdShowRecord>, ?> get() {
                // The name is fully qualified because ui.factory also has a class named
                // ImageAdFactory, which the simple name would resolve to.
                com.dalsaria.euthenia.ui.image.ImageAdFactory imageAdFactory = new com.dalsaria.euthenia.ui.image.ImageAdFactory();
                imageAdFactory.setBinder(new ImageAdBinder());
                return new ViewBinder<>(
                        new FillParentLayout<View>(),
                        new ImageAdConverter(Executors.NEW_THREAD),
                        imageAdFactory
                );
            }
        }));
        register(AdMediaType.IMAGE_GIF.getCode(), new Lazy<>(new Supplier<ViewBinder<View, ?, Request<AdShowRecord>, ?>>() {
            @Override
            public ViewBinder<View, ?, Request<AdShowRecord>, ?> get() {
                // The GIF branch uses a GifImageAdFactory with a SplashAdPresenter in place of an
                // ImageAdBinder, and a GifImageAdConverter in place of an ImageAdConverter. Both
                // branches use a FillParentLayout.
                GifImageAdFactory factory = new GifImageAdFactory();
                factory.setPresenter(new SplashAdPresenter());
                return new ViewBinder<>(
                        new FillParentLayout<View>(),
                        new GifImageAdConverter(Executors.NEW_THREAD),
                        factory
                );
            }
        }));
    }
}
