/*
 * Turns a show record into ImageAdContent after checking that it has at least one content, a
 * positive duration and no more images than seconds. The first image must already be in
 * BitmapLoader's cache, and its bitmap gives the ad's size. The duration is split evenly across
 * the images. Any failed check throws ProviderException.
 */
package com.dalsaria.euthenia.ui.image;

import android.graphics.Bitmap;

import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.task.AdLoadTask;
import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.model.AdContent;
import com.dalsaria.euthenia.model.AdShowRecord;
import com.dalsaria.euthenia.b.b.a.executor.Dispatcher;
import com.dalsaria.euthenia.util.ResourceUtils;
import com.dalsaria.euthenia.util.image.loader.BitmapLoader;

import java.util.List;

public class ImageAdConverter extends AdLoadTask {

    private static final String TAG = ImageAdConverter.class.getName();

    public ImageAdConverter(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public final void onAdReady(Request request) {
        ImageAdContent ad = (ImageAdContent) request;
        Bitmap bitmap = ad.bitmap;
        // The field is cleared before recycling so the content no longer points at the recycled
        // bitmap. After this, ImageAdFactory.bindView returns false for this content.
        ad.bitmap = null;
        ResourceUtils.recycleBitmaps(bitmap);
    }

    @Override
    public final Request createAd(AdShowRecord adShowRecord) {
        List<AdContent> adContentList = adShowRecord.getAdvertisement().contents;
        if (adContentList == null || adContentList.isEmpty()) {
            throw new ProviderException("[ImageAdConverter]AdContentList is empty");
        }

        int second = adShowRecord.getAdvertisement().getSeconds();

        if (second <= 0) {
            throw new ProviderException("second can not less then 0");
        }

        // For example, 3 images over 2 seconds would leave some image without a whole second and
        // is rejected, while 3 images over 3 seconds is allowed.
        if (adContentList.size() > second) {
            throw new ProviderException("image show time must more than 1 second");
        }

        ImageAdContent imageAdContent = new ImageAdContent(adShowRecord);
        // Only the first image is read here. Later images are fetched by ImageAdBinder while the
        // ad plays.
        String url = adContentList.get(0).mediaUrl;
        Bitmap bitmap = BitmapLoader.getInstance().getCachedBitmap(url);

        if (bitmap != null) {
            imageAdContent.bitmap = bitmap;
            imageAdContent.width = bitmap.getWidth();
            imageAdContent.height = bitmap.getHeight();
        } else {
            throw new ProviderException("[ImageAdConverter]bitmap is null");
        }

        // Integer division drops the remainder: 10 seconds over 3 images gives 3 seconds each, and
        // the tenth second falls to no new switch.
        imageAdContent.perImageSeconds = second / adContentList.size();

        return imageAdContent;
    }
}
