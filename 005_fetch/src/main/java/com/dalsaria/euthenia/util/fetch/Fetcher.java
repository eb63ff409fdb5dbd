package com.dalsaria.euthenia.util.fetch;

import com.dalsaria.euthenia.util.image.loader.BitmapLoader;

/**
 * Gets the bytes behind an address; the listener hears when that is slow.
 */
public interface Fetcher {
    /**
     * The listener has BitmapLoader's callback type, so an image load can pass its own.
     */
    byte[] fetch(String url, BitmapLoader.LoadCallback loadListener);
}
