package com.dalsaria.euthenia.ui.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dalsaria.euthenia.presenter.SplashAdPresenter;
import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.core.data.model.show.AdContent;
import com.dalsaria.euthenia.ui.pool.BaseAdView;
import com.dalsaria.euthenia.util.image.loader.AppUtilInit;
import com.dalsaria.euthenia.util.image.loader.BitmapCache;
import com.dalsaria.euthenia.util.image.loader.DisplayOptions;
import com.dalsaria.euthenia.util.image.loader.LoadingDrawable;

import java.util.List;

/**
 * Splash presenter that cycles through the record's images, switching every perImageSeconds
 * seconds.
 */
public final class ImageAdBinder<V extends ImageAdView, R extends ImageAdContent> extends SplashAdPresenter {

    /**
     * Called on each render; acts only on ticks that start a new image period.
     */
    private void render(V adView, R ad) {
        super.render(adView, ad);
        // Never zero for content built by the converter, so the modulo below is defined.
        int currentShowStayImage = ad.perImageSeconds;
        List<AdContent> adContentList = ad.payload.getContent().items;

        // switch to the next image each time a full display period has elapsed
        if ((currentSeconds - remainingSeconds) % currentShowStayImage == 0
                && (currentSeconds - remainingSeconds) / currentShowStayImage < adContentList.size()) {

            // Elapsed seconds over period gives the item index; for example 6 seconds elapsed at 3
            // per image gives index 2.
            int imageIndex = (currentSeconds - remainingSeconds) / currentShowStayImage;
            AppUtilInit loader = AppUtilInit.instance;
            View view = adView.getImageView();
            String url = adContentList.get(imageIndex).url;
            // The loader is initialized lazily here, because its config and context are read
            // below.
            if (!loader.initialized) {
                loader.init();
            }
            if (view != null) {
                DisplayOptions options = loader.config.options;
                // An empty url shows the configured empty-image drawable if there is one, and
                // loads nothing.
                if (TextUtils.isEmpty(url)) {
                    if (options.emptyImageBitmap != null) {
                        Drawable drawable = AppUtilInit.loadDrawable(loader.context.getResources(), options.emptyImageBitmap, null);
                        if (view instanceof ImageView) {
                            ((ImageView) view).setImageDrawable(drawable);
                            return;
                        }
                        view.setBackgroundDrawable(drawable);
                    }
                    return;
                }
                Bitmap bitmap = null;
                // A memory cache hit is shown at once without starting a load.
                if (AppUtilInit.bitmapCache != null) {
                    BitmapCache bitmapCache = AppUtilInit.bitmapCache;
                    bitmap = bitmapCache.memory != null ? bitmapCache.memory.get(url) : null;
                }
                if (bitmap != null) {
                    // With the factory enabled, its bitmap replaces the cached one.
                    if (options.isFactoryEnabled()) {
                        bitmap = options.bitmapFactory.create();
                    }
                    if (view instanceof ImageView) {
                        ((ImageView) view).setImageBitmap(bitmap);
                    } else {
                        view.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                    // The url is stored as the tag to record which image the view holds.
                    view.setTag(url);
                    return;
                }
                // Starts a load only when the loader says this view still needs this url.
                if (AppUtilInit.shouldLoad(url, view)) {
                    AppUtilInit.LoadCallback callback = loader.new LoadCallback(view, options);
                    Drawable drawable;
                    // A usable loading bitmap is preferred; otherwise the image view's current
                    // drawable stays up as the placeholder.
                    if (options.loadingBitmap != null && !options.loadingBitmap.isRecycled()) {
                        drawable = AppUtilInit.loadDrawable(loader.context.getResources(), options.loadingBitmap, callback);
                    } else if (view instanceof ImageView) {
                        drawable = new LoadingDrawable(loader.context.getResources(),
                                ((ImageView) view).getDrawable(), callback);
                    } else {
                        drawable = new LoadingDrawable(loader.context.getResources(), options.loadingBitmap, callback);
                    }
                    if (view instanceof ImageView) {
                        ((ImageView) view).setImageDrawable(drawable);
                    } else {
                        view.setBackgroundDrawable(drawable);
                    }
                    // The placeholder is set before the load starts, so the callback finds it in
                    // the view.
                    callback.executeOnExecutor(loader.executor, new Object[]{url});
                }
            }
        }
    }


    @Override
    public final void render(BaseAdView adView, Request ad) {
        // Unchecked casts; callers must pass an ImageAdView and an ImageAdContent.
        render((V) adView, (R) ad);
    }

    @Override
    public final void render(View adView, Request ad) {
        render((V) adView, (R) ad);
    }
}
