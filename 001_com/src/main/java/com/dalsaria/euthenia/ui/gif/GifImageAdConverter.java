package com.dalsaria.euthenia.ui.gif;

import android.graphics.Bitmap;

import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.task.AdLoadTask;
import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.core.data.model.show.AdContent;
import com.dalsaria.euthenia.core.data.model.show.AdShowRecord;
import com.dalsaria.euthenia.b.b.a.executor.Dispatcher;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.ui.pool.gif.GifImageView;
import com.dalsaria.euthenia.util.image.loader.AppUtilInit;
import com.dalsaria.euthenia.util.image.loader.CacheBuffer;
import com.dalsaria.euthenia.util.image.loader.DiskCache;

import java.util.List;

/**
 * Builds a GIF ad request from a show record, reading the first item's bytes from the disk cache
 * and measuring one decoded frame.
 */
public class GifImageAdConverter extends AdLoadTask {

    private static final String TAG = GifImageAdConverter.class.getSimpleName();

    public GifImageAdConverter(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected final void onAdReady(Request ad) {
    }

    @Override
    protected final Request createAd(AdShowRecord adShowRecord) {
        List<AdContent> adContentList = adShowRecord.getContent().items;
        if (adContentList == null || adContentList.isEmpty()) {
            // Only the first item is used, but an empty or missing list is rejected before any
            // cache access.
            throw new ProviderException("[GifImageAdConverter]AdContentList is empty");
        }

        GifImageAdContent gifImageAdContent = new GifImageAdContent(adShowRecord);
        String url = adContentList.get(0).url;
        DiskCache diskCache = AppUtilInit.instance.diskCache;
        // The entry comes from a shared pool, so its bytes are copied out rather than kept by
        // reference.
        CacheBuffer.Entry buffer = DiskCache.bufferPool.obtain();
        byte[] bytes;
        // copy the cached bytes out of the pooled buffer
        if (diskCache.store.get(url, buffer) && buffer.end - buffer.offset > 0) {
            // A hit with zero length counts as a miss and leaves bytes null.
            byte[] copy = new byte[buffer.end - buffer.offset];
            System.arraycopy(buffer.data, buffer.offset, copy, 0, buffer.end - buffer.offset);
            bytes = copy;
        } else {
            bytes = null;
        }
        new StringBuilder("getBytesFromDiskCache, size: ").append(bytes == null ? null : Integer.valueOf(bytes.length))
                .append(", url: ").append(url);
        gifImageAdContent.bytes = bytes;

        // A throwaway view decodes the bytes only to learn the frame size, then is released.
        GifImageView gifImageView = new GifImageView(DalsariaAdManager.getInstance().getApplicationContext());
        gifImageView.setBytes(bytes);
        Bitmap b = gifImageView.getTmpBitmap();
        gifImageView.release();
        // A missing or recycled frame, including the null-bytes case, fails the ad instead of
        // returning content with zero size.
        if (b != null && !b.isRecycled()) {
            gifImageAdContent.width = b.getWidth();
            gifImageAdContent.height = b.getHeight();
        } else {
            throw new ProviderException("[GifImageAdConverter] bitmap is null");
        }

        return gifImageAdContent;
    }
}
