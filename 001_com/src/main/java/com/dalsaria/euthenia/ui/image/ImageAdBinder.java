/*
 * Renders an image splash ad as a slideshow. Each of the ad's contents is shown in turn for
 * perImageSeconds, and the image switches on the ticks where the elapsed count is a multiple of
 * that period. A switch shows a cached bitmap at once or else hands the url to BitmapLoader. The
 * public render overloads cast their arguments and delegate to the private one, which first runs
 * the superclass render.
 */
package com.dalsaria.euthenia.ui.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dalsaria.euthenia.presenter.SplashAdPresenter;
import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.model.AdContent;
import com.dalsaria.euthenia.ui.ad2.BaseWidget;
import com.dalsaria.euthenia.util.image.loader.BitmapLoader;

import java.util.List;

public final class ImageAdBinder<V extends ImageAdView, R extends ImageAdContent> extends SplashAdPresenter {

    private void render(V adView, R ad) {
        super.render(adView, ad);
        // ImageAdConverter rejects having more images than seconds, so this is at least 1. That
        // keeps the modulo and the division below from dividing by zero.
        int currentShowStayImage = ad.perImageSeconds;
        List<AdContent> adContentList = ad.payload.getAdvertisement().contents;

        // switch to the next image each time a full display period has elapsed
        if ((currentSeconds - remainingSeconds) % currentShowStayImage == 0
                && (currentSeconds - remainingSeconds) / currentShowStayImage < adContentList.size()) {

            // With perImageSeconds 3 and three images, elapsed values (currentSeconds -
            // remainingSeconds) of 0, 3 and 6 pick indexes 0, 1 and 2. At 9 the index would be 3,
            // which the size check above skips, so the last image stays up.
            int imageIndex = (currentSeconds - remainingSeconds) / currentShowStayImage;
            BitmapLoader loader = BitmapLoader.getInstance();
            View view = adView.getImageView();
            String url = adContentList.get(imageIndex).mediaUrl;
            if (view != null) {
                // An empty url loads nothing.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // A cache hit is shown at once without starting a load.
                Bitmap bitmap = loader.getCachedBitmap(url);
                if (bitmap != null) {
                    if (view instanceof ImageView) {
                        ((ImageView) view).setImageBitmap(bitmap);
                    } else {
                        view.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                    view.setTag(url);
                    return;
                }
                // The image view's current drawable stays up as the placeholder while it loads.
                loader.display((ImageView) view, url);
            }
        }
    }


    @Override
    public final void render(BaseWidget adView, Request ad) {
        // The casts are checked against the bounds ImageAdView and ImageAdContent, so a widget or
        // request of another type throws ClassCastException.
        render((V) adView, (R) ad);
    }

    @Override
    public final void render(View adView, Request ad) {
        render((V) adView, (R) ad);
    }
}
