/*
 * Builds a GIF ad from a show record. It takes the first content's media url, reads the bytes
 * already in BitmapLoader's cache, and decodes them once in a throwaway GifAdView to learn the
 * frame size. A record with no contents, or bytes that yield no usable frame, throws
 * ProviderException instead of returning content.
 */
package com.dalsaria.euthenia.ui.gif;

import android.graphics.Bitmap;

import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.task.AdLoadTask;
import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.model.AdContent;
import com.dalsaria.euthenia.model.AdShowRecord;
import com.dalsaria.euthenia.b.b.a.executor.Dispatcher;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.ui.widget.gif.GifAdView;
import com.dalsaria.euthenia.util.image.loader.BitmapLoader;

import java.util.List;

public class GifImageAdConverter extends AdLoadTask {

    private static final String TAG = GifImageAdConverter.class.getSimpleName();

    public GifImageAdConverter(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Nothing is released here, because the bytes must stay on the content:
     * GifImageAdFactory.bindView returns false when they are null.
     */
    @Override
    public final void onAdReady(Request ad) {
    }

    @Override
    public final Request createAd(AdShowRecord adShowRecord) {
        List<AdContent> adContentList = adShowRecord.getAdvertisement().contents;
        if (adContentList == null || adContentList.isEmpty()) {
            throw new ProviderException("[GifImageAdConverter]AdContentList is empty");
        }

        GifImageAdContent gifImageAdContent = new GifImageAdContent(adShowRecord);
        // Only the first content is used, and any later entries are ignored.
        String url = adContentList.get(0).mediaUrl;
        byte[] bytes = BitmapLoader.getInstance().getCachedBytes(url);
        gifImageAdContent.bytes = bytes;

        GifAdView gifImageView = new GifAdView(DalsariaAdManager.getInstance().getApplicationContext());
        gifImageView.setBytes(bytes);
        // The frame is read before clear() runs on the next line. A null or recycled frame means
        // the bytes gave nothing to show, so the ad is rejected.
        Bitmap b = gifImageView.getTmpBitmap();
        gifImageView.clear();
        if (b != null && !b.isRecycled()) {
            gifImageAdContent.width = b.getWidth();
            gifImageAdContent.height = b.getHeight();
        } else {
            throw new ProviderException("[GifImageAdConverter] bitmap is null");
        }

        return gifImageAdContent;
    }
}
