/*
 * Attaches an ad holder to an Android view in two steps. bind stores the model and a weak
 * reference to the view, then asks the subclass hook onBind. bindSafely then sets this object as
 * key listener, tells the callback and starts the countdown target. Key presses then arrive in
 * onKey, which ends or opens the ad through the callback depending on position and whether
 * skipping is allowed. unbind stops the countdown before the subclass releases the view.
 */
package com.dalsaria.euthenia.adrecord.binding;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.ad.model.Advertisement;
import com.dalsaria.euthenia.provider.bll.countdown.AdTarget;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.ui.style.h5.H5Loader;
import com.dalsaria.euthenia.util.StringUtil;

import java.lang.ref.WeakReference;

/**
 * Binds an ad holder to a view, forwards key presses to the callback and starts the countdown
 * set as lifecycle listener.
 */
public abstract class AdViewBinder<V extends View, M extends AdHolder<AdPlacement>> implements View.OnKeyListener {

    protected static final String TAG = AdViewBinder.class.getSimpleName();
    protected M adModel;
    /**
     * Held weakly so the binder does not keep the view alive; getView returns null once the view
     * is collected.
     */
    private WeakReference<V> viewRef;
    @Nullable
    protected AdViewListener<V, M> callback;
    private AdTarget<V, M> lifecycleListener;
    private boolean keyInterceptEnabled;

    public void setLifecycleListener(final AdTarget<V, M> lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    @Nullable
    public AdViewListener<V, M> getCallback() {
        return callback;
    }

    public void setBindListener(@Nullable AdViewListener callback) {
        this.callback = callback;
    }

    /**
     * Any failure is reported through onError and not thrown; with no callback it is lost. A hook
     * that answers false is not ready yet and completes the bind later with bindSafely.
     */
    public final void bind(final View view, final AdHolder<AdPlacement> model) {
        try {
            // The unchecked casts fail here with ClassCastException when the view or model has the
            // wrong type, and the catch reports that through onError.
            adModel = (M) model;
            this.viewRef = new WeakReference<>((V) view);
            if (onBind((V) view, adModel)) {
                bindSafely((V) view, adModel);
            }
        } catch (Throwable t) {
            if (null != callback) {
                callback.onError(t);
            }
        }
    }

    /**
     * Completes a bind whose view is ready: key listener, callback, countdown.
     */
    public final void bindSafely(final V view, final M model) {
        try {
            view.setOnKeyListener(this);
            if (null != callback) {
                callback.onBound(view, model);
            }
            if (null != lifecycleListener) {
                lifecycleListener.bind(this, model, viewRef);
            }
        } catch (Throwable t) {
            if (null != callback) {
                callback.onError(t);
            }
        }
    }

    @MainThread
    @Nullable
    public abstract V createView(@NonNull Context context);

    protected abstract boolean onBind(final V view, final M model) throws Throwable;

    /**
     * Unlike bind, errors here propagate to the caller.
     */
    public final void unbind(View view) throws Throwable {
        if (null != lifecycleListener) {
            lifecycleListener.unbind();
        }
        onUnbind(view);
    }

    public abstract void onUnbind(final View view) throws Throwable;

    @Nullable
    public V getView() {
        return null == viewRef ? null : viewRef.get();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves the key to the view's default handling.
        if (null == callback || null == adModel) {
            return false;
        }
        Advertisement ad = adModel.getEntry().getRequiredAdvertisement();
        // A missing position falls back to UNKNOWN's -1, which matches none of the cases below.
        int type = null == ad.getAdPosition() ? AdPosition.UNKNOWN.getId() : ad.getAdPosition();
        // Every action other than ACTION_DOWN, such as key-up, is consumed only for splash ads.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return type == AdPosition.SPLASH.getId();
        }
        // A confirm key press on a clickable splash ad opens its target page
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                && type == AdPosition.SPLASH.getId()) {
            // A splash that is not clickable still consumes the confirm key; the fullscreen flag
            // is true only when it equals 1.
            if (ad.isClickableOr(false)) {
                H5Loader.getInstance().init().open2(StringUtil.extractH5Url(ad.getClickParams()),
                        null != ad.getFullscreen() && ad.getFullscreen() == 1);
                callback.onClick();
            }
            return true;
        }
        // Any key down on a screen saver closes it.
        if (type == AdPosition.SCREEN_SAVER.getId()) {
            callback.onClose();
            return true;
        }
        // RIGHT or BACK skips once the countdown has allowed it.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_BACK) {
            // keyInterceptEnabled is set through setExitOnBack; until then a splash swallows the
            // key and other positions pass it on.
            if (keyInterceptEnabled) {
                callback.onClose();
                return true;
            }
            return type == AdPosition.SPLASH.getId();
        }
        return type == AdPosition.SPLASH.getId();
    }

    public void setExitOnBack(boolean keyInterceptEnabled) {
        this.keyInterceptEnabled = keyInterceptEnabled;
    }
}
