package com.dalsaria.euthenia.util.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.dalsaria.euthenia.b.b.a.pool.ResultCallback;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.provider.core.thread.pool.ThreadPools;
import com.dalsaria.euthenia.provider.core.thread.scheduler.Schedulers;
import com.dalsaria.euthenia.util.Md5Util;
import com.dalsaria.euthenia.util.fetch.DefaultFetcher;
import com.dalsaria.euthenia.util.fetch.Fetcher;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The SDK's image cache: decoded bitmaps in memory, downloaded bytes on disk, both keyed by URL,
 * and the fetcher that fills them.
 */
public final class BitmapLoader {

    /**
     * Told when a download is slow; throwing from it gives the load up.
     */
    public interface LoadCallback {
        void onTimeout();
    }

    /**
     * Downloaded bytes, one file per URL in the app's cache directory.
     */
    public static final class DiskCache {

        /**
         * The file name is the MD5 of the URL, so one URL always maps to the same file. The
         * directory is made on every lookup, and its result is ignored.
         */
        private File file(String url) {
            File dir = new File(DalsariaAdManager.getInstance().getApplicationContext().getCacheDir(), "images");
            dir.mkdirs();
            return new File(dir, Md5Util.getInstance().md5String(url));
        }

        /**
         * Write failures are swallowed; the image then stays uncached on disk.
         */
        public void put(String url, byte[] bytes) {
            try {
                FileOutputStream out = new FileOutputStream(file(url));
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * Null when no file exists for the URL.
         */
        public byte[] get(String url) {
            File file = file(url);
            return file.exists() ? new DefaultFetcher().fetch(file.getPath(), null) : null;
        }
    }

    private static final BitmapLoader INSTANCE = new BitmapLoader();

    /**
     * Limit is an eighth of the heap, counted in bitmap bytes by sizeOf, e.g. a 64 MB heap allows
     * 8 MB of bitmaps.
     */
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final DiskCache diskCache = new DiskCache();
    private final Fetcher fetcher = new DefaultFetcher();

    public static BitmapLoader getInstance() {
        return INSTANCE;
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    /**
     * The image already held for the URL, in memory or on disk; null when it has not been loaded.
     */
    public Bitmap getCachedBitmap(String url) {
        if (null == url) {
            return null;
        }
        Bitmap bitmap = memory.get(url);
        // An ad that ended recycles its bitmap; the next one decodes the file again.
        if (null == bitmap || bitmap.isRecycled()) {
            // Reset so that a recycled bitmap is not returned when the file is missing or fails to
            // decode.
            bitmap = null;
            byte[] bytes = diskCache.get(url);
            if (null != bytes && null != (bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length))) {
                memory.put(url, bitmap);
            }
        }
        return bitmap;
    }

    public byte[] getCachedBytes(String url) {
        return null == url ? null : diskCache.get(url);
    }

    /**
     * The cached image, else the downloaded one (then cached); null when it cannot be had.
     */
    public Bitmap loadBitmap(String url, Context context, LoadCallback callback) {
        Bitmap bitmap = getCachedBitmap(url);
        if (null == bitmap && null != url) {
            byte[] bytes = fetcher.fetch(url, callback);
            // Bytes are cached only when they decode, so a reply that is no image is not written
            // to disk.
            if (null != bytes && null != (bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length))) {
                diskCache.put(url, bytes);
                memory.put(url, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Like loadBitmap, and also hands the image (or the failure) to the callback on the main
     * thread.
     */
    public Bitmap loadBitmap(String url, Context context, ResultCallback<Bitmap> callback) {
        Bitmap bitmap = loadBitmap(url, context, (LoadCallback) null);
        if (null != bitmap) {
            callback.deliverResult(bitmap);
        } else {
            // A null URL also ends here; the error names the URL.
            callback.deliverError(new ProviderException("image not loaded: " + url));
        }
        return bitmap;
    }

    /**
     * Loads the image off the main thread and shows it in the view.
     */
    public void display(final ImageView view, final String url) {
        // Download on the network pool and view update on the main thread; a failed load sets null
        // and clears the view.
        ThreadPools.NET_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(url, view.getContext(), (LoadCallback) null);
                Schedulers.MAIN_THREAD.schedule(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}
