/*
 * Serves an ad position whose image or GIF records are pinned to the parent's bottom-right corner
 * by BottomRightLayout. The constructor registers one binder for each media type code, and
 * TypedAdFactory.onAdReady chooses between them. close throws, while setParentView and resize stay
 * inherited, so callers can still set the parent view and resize it.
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
import com.dalsaria.euthenia.presenter.CountdownAdPresenter;
import com.dalsaria.euthenia.ui.binder.ViewBinder;
import com.dalsaria.euthenia.ui.gif.GifImageAdConverter;
import com.dalsaria.euthenia.ui.gif.GifImageAdFactory;
import com.dalsaria.euthenia.ui.image.ImageAdBinder;
import com.dalsaria.euthenia.ui.image.ImageAdConverter;
import com.dalsaria.euthenia.ui.layout.BottomRightLayout;
import com.dalsaria.euthenia.util.function.Lazy;
import com.dalsaria.euthenia.util.function.Supplier;

/**
 * 广告加载器工厂
 */
public final class VideoFloatAdFactory extends DefaultAdFactory {

    public VideoFloatAdFactory(@NonNull Context context, @NonNull AdPosition adRequest, @NonNull AdConfig loader) {
        super(context, adRequest, loader);
        register(AdMediaType.IMAGE.getCode(), new Lazy<>(new Supplier<ViewBinder<View, ?, Request<AdShowRecord>, ?>>() {
            @Override
            public ViewBinder<View, ?, Request<AdShowRecord>, ?> get() {
                // The image branch sets an ImageAdBinder on a new inner ImageAdFactory. The name
                // is fully qualified to avoid ui.factory.ImageAdFactory.
                com.dalsaria.euthenia.ui.image.ImageAdFactory imageAdFactory = new com.dalsaria.euthenia.ui.image.ImageAdFactory();
                imageAdFactory.setBinder(new ImageAdBinder());
                return new ViewBinder<>(
                        new BottomRightLayout<View>(),
                        new ImageAdConverter(Executors.NEW_THREAD),
                        imageAdFactory
                );
            }
        }));
        register(AdMediaType.IMAGE_GIF.getCode(), new Lazy<>(new Supplier<ViewBinder<View, ?, Request<AdShowRecord>, ?>>() {
            @Override
            public ViewBinder<View, ?, Request<AdShowRecord>, ?> get() {
                GifImageAdFactory factory = new GifImageAdFactory();

                // The GIF presenter is an anonymous CountdownAdPresenter whose render is
                // overridden with an empty body, so render does nothing for these GIF views.
                factory.setPresenter(new CountdownAdPresenter() {
                    @Override
                    public void render(View view, Request request) {

                    }
                });
                // Both branches build a new BottomRightLayout, which sizes the view from the width
                // and height of the image or GIF content.
                return new ViewBinder<>(
                        new BottomRightLayout<View>(),
                        new GifImageAdConverter(Executors.NEW_THREAD),
                        factory
                );
            }
        }));
    }

    /**
     * Closing is refused with a ProviderException on every call.
     */
    @Override
    public final void close() {
        throw new ProviderException("VideoFloatAd 不支持此方法");
    }
}
