package com.dalsaria.euthenia.adrecord.binding;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.core.ad.event.lifecycle.AdLifecycleListener;
import com.dalsaria.euthenia.core.ad.exception.AdBindException;
import com.dalsaria.euthenia.core.ad.model.AdModel;
import com.dalsaria.euthenia.core.data.remote.entity.AdInfo;
import com.dalsaria.euthenia.core.data.remote.entity.AdSettings;
import com.dalsaria.euthenia.ui.style.h5.H5Launcher;
import com.dalsaria.euthenia.util.JsonUtils;

import java.lang.ref.WeakReference;

/**
 * Binds an ad model to a view, forwards key presses to the callback and notifies the lifecycle
 * listener.
 */
public abstract class AdViewBinder<V extends View, M extends AdModel<AdInfo>> implements View.OnKeyListener {

    protected static final String TAG = AdViewBinder.class.getSimpleName();

    protected AdModel adModel;
    /**
     * Held weakly so the binder does not keep a released view alive.
     */
    private WeakReference<V> viewRef;
    @Nullable
    protected AdViewListener<V, M> callback;
    private AdLifecycleListener<V, M> lifecycleListener;
    private boolean keyInterceptEnabled;

    public void setLifecycleListener(final AdLifecycleListener<V, M> lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    @Nullable
    public AdViewListener<V, M> getCallback() {
        return callback;
    }

    public void setCallback(@Nullable AdViewListener callback) {
        this.callback = callback;
    }

    /**
     * Any failure, including a wrong-type cast, is reported through onError and not thrown; with
     * no callback it is lost.
     */
    public final void bind(final View view, final AdModel<AdInfo> model) {
        try {
            // adModel is stored before binding so onKey can read it even if binding later fails.
            adModel = model;
            bindInternal((V) view, (M) model);
        } catch (Throwable t) {
            if (null != callback) {
                callback.onError(t);
            }
        }
    }

    private void bindInternal(final V view, final M model) throws Throwable {
        this.viewRef = new WeakReference<>(view);

        // The key listener and the callbacks are attached only after this check passes.
        if (!checkBindable(view, model)) {
            throw new AdBindException("Target bind error.");
        }
        view.setOnKeyListener(this);

        if (null != callback) {
            callback.onBound(view, model);
        }

        if (null != lifecycleListener) {
            lifecycleListener.onViewBound(this, model, viewRef);
        }
    }

    @MainThread
    @Nullable
    public abstract V createView(@NonNull Context context);

    protected abstract boolean checkBindable(final V view, final M model) throws Throwable;

    /**
     * The lifecycle listener is told before the subclass releases the view.
     */
    public final void release(View view) throws Throwable {
        if (null != lifecycleListener) {
            lifecycleListener.onViewReleased();
        }
        onRelease((V) view);
    }

    public abstract void onRelease(final V view) throws Throwable;

    @Nullable
    public V getView() {
        return null == viewRef ? null : viewRef.get();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // With no callback every key passes through to the view unhandled.
        if (null == callback) {
            return false;
        }
        AdSettings settings = adModel.getAdInfo().getSettings();
        // A null position type throws on unboxing in the comparisons below.
        Integer type = settings.getPositionType();

        // A confirm key press on a splash ad opens its target page
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                && event.getAction() != KeyEvent.ACTION_UP && type == AdPosition.SPLASH.getCode()) {
            if (settings.isClickable(false) && settings.getJumpInfo() != null) {
                String url = JsonUtils.toJson(settings.getJumpInfo());
                H5Launcher.getInstance().init(v, callback).open(url);
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || type == AdPosition.SCREEN_SAVER.getCode()) {
            // Skipping via the interceptor requires the skip offset to leave at least the played
            // time, e.g. duration 30, offset 5 and played 20 gives 25 >= 20.
            if (keyInterceptEnabled && settings.getDuration(0) - settings.getSkipOffset(100) >= adModel.getPlayedTime()) {
                callback.onSkip();
            } else if (type == AdPosition.SCREEN_SAVER.getCode()) {
                callback.onSkip();
            }
            return true;
        }
        // Splash ads consume all other keys; other positions let them through.
        return type == AdPosition.SPLASH.getCode();
    }

    public void setKeyInterceptEnabled(boolean keyInterceptEnabled) {
        this.keyInterceptEnabled = keyInterceptEnabled;
    }
}
