package com.dalsaria.euthenia.ui.style.container;

import com.dalsaria.euthenia.adrecord.binding.AdViewBinder;
import com.dalsaria.euthenia.provider.ad.model.AdMediaType;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.bll.countdown.AdTarget;
import com.dalsaria.euthenia.provider.bll.countdown.PositionCountdown;
import com.dalsaria.euthenia.provider.bll.countdown.VideoCountdown;
import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.provider.bll.loader.base.AdLoader;
import com.dalsaria.euthenia.provider.core.thread.pool.ThreadPools;
import com.dalsaria.euthenia.provider.core.thread.scheduler.Scheduler;
import com.dalsaria.euthenia.provider.core.thread.scheduler.Schedulers;
import com.dalsaria.euthenia.ui.component.AdComponents;
import com.dalsaria.euthenia.ui.component.DefaultAdComponents;
import com.dalsaria.euthenia.ui.custom.text.TextAdProvider;
import com.dalsaria.euthenia.ui.custom.text.TextAdView;
import com.dalsaria.euthenia.ui.layout.ViewLayout;
import com.dalsaria.euthenia.ui.style.gif.GifImageAdConverter;
import com.dalsaria.euthenia.ui.style.gif.GifImageAdTarget;
import com.dalsaria.euthenia.ui.style.image.ImageAdConverter;
import com.dalsaria.euthenia.ui.style.image.ImageAdPagerTarget;
import com.dalsaria.euthenia.ui.style.image.ImageAdTarget;
import com.dalsaria.euthenia.ui.style.video.VideoAdConverter;
import com.dalsaria.euthenia.ui.style.video.VideoAdPresenter;

/**
 * The components (layout, loader, view binder and its countdown) a container shows each kind of
 * ad with.
 */
public final class AdStyles {

    /**
     * Only static factories, so there are no instances.
     */
    private AdStyles() {
    }

    /**
     * Loaders download images, so they convert on the network threads.
     */
    static Scheduler loaderScheduler() {
        return Schedulers.from(ThreadPools.NET_EXECUTOR);
    }

    /**
     * The countdown, when given, becomes the binder's lifecycle listener. A null countdown leaves
     * the binder without one.
     */
    @SuppressWarnings("unchecked")
    static AdComponents components(ViewLayout layout, AdLoader loader, AdViewBinder binder, AdTarget countdown) {
        if (null != countdown) {
            binder.setLifecycleListener(countdown);
        }
        return new DefaultAdComponents(layout, loader, binder);
    }

    /**
     * If countdown is false, the binder gets no lifecycle listener at all.
     */
    public static AdComponents image(ViewLayout layout, boolean countdown) {
        return components(layout, new ImageAdConverter(loaderScheduler()), new ImageAdTarget(),
                countdown ? new ImageAdPagerTarget() : null);
    }

    /**
     * Image, GIF and video ads, and the placement-id text of a test ad; the countdown, when
     * wanted, finishes the ad after its seconds.
     */
    public static AdComponents forMedia(AdPlacement placement, ViewLayout layout, boolean countdown, boolean video) {
        // A missing type counts as UNKNOWN and so ends in the exception below.
        Integer type = placement.getRequiredAdvertisement().getAdType();
        int code = null == type ? AdMediaType.UNKNOWN.getCode() : type;
        if (code == AdMediaType.IMAGE.getCode()) {
            return image(layout, countdown);
        } else if (code == AdMediaType.IMAGE_GIF.getCode()) {
            return components(layout, new GifImageAdConverter(loaderScheduler()), new GifImageAdTarget(),
                    countdown ? new PositionCountdown() : null);
        } else if (code == AdMediaType.VIDEO.getCode() && video) {
            return components(layout, new VideoAdConverter(loaderScheduler()), new VideoAdPresenter(),
                    countdown ? new VideoCountdown() : null);
        } else if (code == AdMediaType.TEST_TEXT.getCode()) {
            // The test text ad never gets a countdown, whatever the countdown flag says.
            return components(layout, new TextAdProvider(loaderScheduler()), new TextAdView(), null);
        }
        // Any type not matched above, UNKNOWN included, is rejected here rather than shown.
        throw new ProviderException("unsupported ad type " + type);
    }
}
