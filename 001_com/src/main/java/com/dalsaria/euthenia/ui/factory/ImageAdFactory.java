/*
 * Serves an ad position whose records are shown as plain images that fill their parent. The
 * constructor registers one binder under the IMAGE type code. TypedAdFactory.onAdReady later
 * resolves each record's type through DefaultAdFactory and reads the registered Lazy to get the
 * binder. resize is closed off by throwing a ProviderException.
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
import com.dalsaria.euthenia.ui.image.ImageAdBinder;
import com.dalsaria.euthenia.ui.image.ImageAdConverter;
import com.dalsaria.euthenia.ui.layout.MatchParentLayout;
import com.dalsaria.euthenia.util.function.Lazy;
import com.dalsaria.euthenia.util.function.Supplier;

/**
 * 广告加载器工厂
 */
public final class ImageAdFactory extends DefaultAdFactory {

    public ImageAdFactory(@NonNull Context context, @NonNull AdPosition adRequest, @NonNull AdConfig loader) {
        super(context, adRequest, loader);
        // Only plain images are supported, so a GIF record fails in onAdReady.
        register(AdMediaType.IMAGE.getCode(), new Lazy<>(new Supplier<ViewBinder<View, ?, Request<AdShowRecord>, ?>>() {
            @Override
            public ViewBinder<View, ?, Request<AdShowRecord>, ?> get() {
                // The name is fully qualified because this class is also named ImageAdFactory, and
                // the simple name would resolve to it.
                com.dalsaria.euthenia.ui.image.ImageAdFactory imageAdFactory = new com.dalsaria.euthenia.ui.image.ImageAdFactory();
                imageAdFactory.setBinder(new ImageAdBinder());
                return new ViewBinder<>(
                        new MatchParentLayout<View>(),
                        new ImageAdConverter(Executors.NEW_THREAD),
                        imageAdFactory
                );
            }
        }));
    }

    /**
     * Every resize call on this position fails with a ProviderException and resizes nothing.
     */
    @Override
    public final void resize() {
        throw new ProviderException("Screen 不支持此方法");
    }
}
