/*
 * Turns an ad placement into a GifImageAdEntry that holds the raw GIF bytes and the pixel size of
 * the first frame. convert takes the media URL of the first content item. It uses bytes from the
 * BitmapLoader cache when they are there, and otherwise fetches them synchronously with
 * downloadBytes. It then decodes the bytes in a throwaway GifAdView only to read the frame size,
 * and finishes by loading the app icon through the inherited loadAppIcon. Each failure in convert
 * surfaces as a ProviderException.
 */
package com.dalsaria.euthenia.ui.style.gif;

import android.graphics.Bitmap;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.provider.bll.loader.base.AdLoader;
import com.dalsaria.euthenia.provider.ad.model.AdContent;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.core.thread.scheduler.Scheduler;
import com.dalsaria.euthenia.ui.widget.gif.GifAdView;
import com.dalsaria.euthenia.util.image.loader.BitmapLoader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

/**
 * Converts a GIF ad placement into a {@link GifImageAdEntry}.
 */

public class GifImageAdConverter extends AdLoader<GifImageAdEntry> {
    private static final String TAG = GifImageAdConverter.class.getSimpleName();

    public GifImageAdConverter(Scheduler scheduler) {
        super(scheduler);
    }

    @Override
    protected GifImageAdEntry convert(AdPlacement adPlacement) throws Throwable {
        List<AdContent> mediaEntryList = adPlacement.getRequiredAdvertisement().getContents();
        if (null == mediaEntryList || mediaEntryList.isEmpty()) {
            throw new ProviderException("[GifImageAdConverter]AdContentList is empty");
        }
        GifImageAdEntry adEntry = new GifImageAdEntry(adPlacement);
        // Only the first content item is used; any further items are ignored.
        final String imageUrl = mediaEntryList.get(0).getAdMediaUrl();

        byte[] bytes = BitmapLoader.getInstance().getCachedBytes(imageUrl);
        if (bytes == null) {
            bytes = downloadBytes(imageUrl);
        }

        adEntry.setGifBytes(bytes);
        // A temporary view decodes the bytes so the frame bitmap's width and height can be read.
        // The recycled check runs after clear, so a bitmap released by clearing is rejected as
        // well.
        GifAdView gifImageView = new GifAdView(DalsariaAdManager.getInstance().getApplicationContext());
        gifImageView.setBytes(bytes);
        Bitmap bitmap = gifImageView.getTmpBitmap();
        gifImageView.clear();
        if (null == bitmap || bitmap.isRecycled()) {
            throw new ProviderException("[GifImageAdConverter] bitmap is null");
        }

        adEntry.setWidth(bitmap.getWidth());
        adEntry.setHeight(bitmap.getHeight());
        loadAppIcon(adEntry, adPlacement.getAppIcon());
        return adEntry;
    }

    /**
     * Reads the whole resource at the URL into memory in 1 KB chunks. A malformed URL is thrown to
     * the caller. Any other failure is printed and swallowed, so a read that fails midway returns
     * the bytes read so far, for example 3 KB of a 10 KB file.
     */
    public static <URL> byte[] downloadBytes(String url) throws MalformedURLException {
        java.net.URL website = new java.net.URL(url);
        BufferedInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new BufferedInputStream(website.openStream());
            out = new ByteArrayOutputStream(1024);
            byte[] buf = new byte[1024];
            int n = 0;
            while (-1 != (n = in.read(buf))) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the input stream is closed here, because a byte array output stream holds no
            // system resource.
            try {
                if (null != in) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A stream that never opened gives no bytes, which the caller rejects as no bitmap.
        byte[] response = null == out ? null : out.toByteArray();
        return response;
    }

    @Override
    protected void recycle(GifImageAdEntry adEntry) {
    }
}
