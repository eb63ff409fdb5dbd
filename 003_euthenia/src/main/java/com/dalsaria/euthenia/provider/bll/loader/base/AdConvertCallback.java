package com.dalsaria.euthenia.provider.bll.loader.base;

/**
 * Hears the result of converting a placement {@code F} into the holder {@code M} a view binds.
 */
public interface AdConvertCallback<F, M> {
    /**
     * On the main thread.
     */
    void bindHolder(M model);

    /**
     * On any thread.
     */
    void onConvertFailed(Throwable throwable);
}
