/*
 * Drives one ad through a single open-to-end cycle. open asks the AdPresenter for an ad at the
 * given position, onAdReady hands the placement to the style's loader, bindHolder builds, lays out
 * and attaches the view, and onBound marks it displayed and reports it. User and error callbacks
 * then move adState to a final state and schedule the teardown on the main thread: listener
 * notification, view unbinding and detaching, model release, and resetState. A timer started by
 * open fails the ad unless onBound or a final state cancels it first. Exit-style containers also
 * look up a pushed app after each cycle.
 */
package com.dalsaria.euthenia.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.ant.downloader.DownloadManager;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.manager.MessageEvent;
import com.dalsaria.euthenia.manager.OnAdDisplayListener;
import com.dalsaria.euthenia.adrecord.AdDisplayRecord;
import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.adrecord.RealTimeStatistic;
import com.dalsaria.euthenia.adrecord.binding.AdViewListener;
import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.provider.bll.listener.AdDataListener;
import com.dalsaria.euthenia.provider.bll.loader.base.AdConvertCallback;
import com.dalsaria.euthenia.provider.bll.loader.base.AdLoader;
import com.dalsaria.euthenia.provider.bll.ad.AdDataSource;
import com.dalsaria.euthenia.provider.bll.ad.AdRepository;
import com.dalsaria.euthenia.provider.bll.service.cleanup.AdCleaner;
import com.dalsaria.euthenia.provider.bll.service.stats.AdStatsReporter;
import com.dalsaria.euthenia.provider.database.SdkPrefs;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.ad.model.PushApp;
import com.dalsaria.euthenia.provider.core.thread.pool.SafeObserver;
import com.dalsaria.euthenia.provider.core.thread.scheduler.Schedulers;
import com.dalsaria.euthenia.ui.ad.AdContract;
import com.dalsaria.euthenia.ui.ad.AdPresenter;
import com.dalsaria.euthenia.ui.component.AdComponents;
import com.dalsaria.euthenia.ui.layout.AlignedLayout;
import com.dalsaria.euthenia.ui.layout.ViewLayout;
import com.dalsaria.euthenia.ui.push.PushAppDialog;
import com.dalsaria.euthenia.ui.style.ad.ExitAdTarget;
import com.dalsaria.euthenia.ui.style.ad.RecommendExitAdTarget;
import com.dalsaria.euthenia.ui.style.container.CornerStyle;
import com.dalsaria.euthenia.ui.style.container.ExitStyle;
import com.dalsaria.euthenia.ui.style.container.SplashStyle;
import com.dalsaria.euthenia.util.ContextUtils;
import com.dalsaria.euthenia.util.DownloadUtil;
import com.dalsaria.euthenia.util.Logger;
import com.dalsaria.euthenia.util.PackageUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A Convenient Abs AdContainer. Default behaviour:
 * 1. Add Container {@code V} to parentView when the ad holder is bound.
 * 2. Terminate displaying when ad container {@code V} or parent view is detached from window.
 */
public abstract class BaseAdContainer<V extends View, M extends AdHolder<AdPlacement>>
        implements View.OnAttachStateChangeListener, AdDataListener, AdConvertCallback<AdPlacement, M>,
        AdViewListener<V, M>, IAdContainer {
    private static final String TAG = BaseAdContainer.class.getSimpleName();
    /**
     * Shared lifecycle record. Most callbacks check isPostDisplay on it, so events that arrive
     * after the ad has ended are dropped. bindHolder also sets it as the model's filter.
     */
    @NonNull
    protected AdDisplayRecord adState;
    /**
     * Set in bindHolder and null before that. While it is null, unbindAd skips the release, and
     * the report calls receive it as is.
     */
    protected M adModel;
    protected AdContract adDisplay;
    protected AdComponents<V, ? extends V, M, ? extends M> adStyle; // View Style
    protected String contextName;
    /**
     * The context and parent are held weakly so the container does not keep an Activity alive.
     * Every use goes through getContext and getParentView, which return null once the referent is
     * collected.
     */
    protected WeakReference<Context> contextRef;
    protected WeakReference<ViewGroup> parentRef;
    private AdPosition position;
    private WeakReference<V> viewRef; // [可选] 广告View
    /**
     * Chosen on each open call. When it is false, startAd leaves the view attached and the loaded
     * ad unreleased.
     */
    private boolean autoRemove = true;
    @Nullable
    private OnAdDisplayListener displayListener;
    /**
     * Only ever set on CornerStyle containers, and applied in bindHolder only when the style's
     * layout is an AlignedLayout.
     */
    private AdContainerAlign align;
    /**
     * Static, so it holds the most recent push dialog across all containers.
     */
    private static PushAppDialog floatDialog;

    /**
     * startTimeout creates the timer and task together and cancelTimeout clears them together.
     * Both methods are synchronized because the timer thread and the main thread both touch these
     * fields.
     */
    private Timer timeoutTimer;
    private TimerTask timeoutTask;
    /**
     * Milliseconds before an open is failed. setTimeOut only accepts values of 2000 or more.
     */
    private int timeOut = 5000;


    /**
     * The presenter is created and given this container before bindStyle runs. adState is created
     * last and marked initialized, which open(boolean) checks.
     */
    public BaseAdContainer(@NonNull Context context, @NonNull AdPosition position,
                           @NonNull AdDataSource provider, @NonNull AdComponents<V, ? extends V, M, ?> adStyle) {
        this.contextRef = new WeakReference<>(context);
        this.position = position;
        this.contextName = context.getClass().getCanonicalName();

        this.adDisplay = new AdPresenter(provider);
        adDisplay.setView(this);

        bindStyle(adStyle);

        this.adState = new AdDisplayRecord();
        this.adState.markInitialized();
    }

    public final void bindStyle(@NonNull AdComponents<V, ? extends V, M, ?> adStyle) {
        this.adStyle = adStyle;
        adStyle.getViewEntry().setBindListener(this); // V 占位View的绑定
        adStyle.getProvider().setCallback(this); // 监听广告数据的加载
    }

    @Override
    public void setOnAdDisplayListener(@Nullable OnAdDisplayListener displayListener) {
        this.displayListener = displayListener;
    }


    @Override
    @MainThread
    public void open() {
        openAd(true);
    }

    @Override
    @MainThread
    public void openedNoRemove() {
        openAd(false);
    }

    /**
     * startTimeout runs here and again in open(boolean); the second call does nothing while a
     * timer exists. The ad is requested only when SdkPrefs.isSdkSwitchOff() returns true.
     * Otherwise, or on any throwable, failAd marks the state failed and tears down.
     */
    private void openAd(boolean autoRemove) {
        try {
            startTimeout();
            if (SdkPrefs.isSdkSwitchOff()) {
                this.open(autoRemove);
            } else {
                failAd(new ProviderException("euthenia sdk is unavailable!!!2"));
            }
        } catch (Throwable throwable) {
            failAd(throwable);
        }
    }

    /**
     * {@code false}不会移除view。当某些广告需要手动点击关闭时。
     * 内部实现会进行监听来统计是否消失，并注意要调用close关闭view。
     *
     * @param autoRemove true：view和对应的广告类将在消失后remove，false：为不会remove。
     */
    @Override
    @MainThread
    public void open(boolean autoRemove) {
        // The initialized check rejects a container whose record has moved past initialization, as
        // the exception message says. Any throwable, including that one, goes through
        // failWithMessage, which notifies and resets without changing adState or detaching
        // anything.
        try {
            startTimeout();
            if (!adState.isInitialized()) {
                throw new ProviderException("The AdContainer CAN NOT be reused, please create a new AdContainer instance.");
            }
            this.autoRemove = autoRemove;
            adState.markFetched();
            // The stamps of this ad start here; a slow image download reports them.
            RealTimeStatistic.getInstance().reset();
            RealTimeStatistic.getInstance().markOpenAd();
            adDisplay.requestAd(this.position);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            failWithMessage("open error=" + throwable.getMessage());
        }
    }

    @Override
    @MainThread
    public void close() {
        // Ignored when the context is gone or the ad has already ended. Otherwise closeAd marks
        // the ad closed and schedules the teardown.
        if (!ContextUtils.isContextValid(getContext())) {
            return;
        }
        if (adState.isPostDisplay()) {
            //illegal state
            return;
        }
        closeAd();
    }

    @Override
    public void setParentView(ViewGroup parentView) {
        this.parentRef = new WeakReference<>(parentView);
    }

    @Override
    @MainThread
    public final void onAdReady(@Nullable AdPlacement adPlacement) {
        // Order matters here. prepareAd may throw to abort before the state is marked converted,
        // and the loader starts before the fetch notification is queued. A null placement becomes
        // a ProviderException, so it takes the same failAd path as any prepare or load error.
        if (!ContextUtils.isContextValid(getContext())) {
            failWithMessage("context is null, may be sdk not initialed");
            return;
        }
        if (adState.isPostDisplay()) {
            failWithMessage("ad status error: ad is playing");
            return;
        }
        try {
            if (null == adPlacement) {
                throw new ProviderException("no available advertisement");
            }
            prepareAd(adPlacement);
            adState.markConverted();
            adStyle.getProvider().load(adPlacement);
            Schedulers.MAIN_THREAD.schedule(new Runnable() {
                @Override
                public void run() {
                    notifyFetched();
                }
            });
        } catch (Throwable t) {
            failAd(t);
            Logger.instance.error(TAG, t);
        }
    }

    /**
     * Hook for subclasses that runs before the loader starts; a throwable from it fails the ad.
     */
    protected void prepareAd(@NonNull AdPlacement placement) throws Throwable {
    }

    @Override
    @MainThread
    public void onLoadFailed(Throwable throwable) {
        // Failures that arrive after the ad has ended, or after the context is gone, are dropped,
        // so a late error cannot start a second teardown.
        if (!ContextUtils.isContextValid(getContext())) {
            return;
        }
        if (adState.isPostDisplay()) {
            //illegal state because ad is displaying
            return;
        }
        failAd(throwable);
    }

    @Override
    @MainThread
    public void bindHolder(M model) {
        // Builds the view from the style's view entry, registers this container for its attach
        // state, and applies the layout with the model. It then attaches the view unless the entry
        // is an exit target. The model gets adState as its filter before bind, and bind runs last,
        // so for attached styles the view is already in its parent when binding starts.
        try {
            Context context = getContext();
            if (!ContextUtils.isContextValid(context)) {
                failWithMessage("context is null, may be sdk not initialed");
                return;
            }
            if (adState.isPostDisplay()) {
                failWithMessage("ad status error, may be is playing");
                return;
            }
            V view = adStyle.getViewEntry().createView(context);
            if (null == view) {
                throw new ProviderException("BaseAdContainer::onCreateView can not be return null!");
            }
            // Registered so that removing the view from the window ends a displaying ad through
            // onViewDetachedFromWindow.
            view.addOnAttachStateChangeListener(this);
            viewRef = new WeakReference<>(view);
            ViewLayout viewLayout = adStyle.getLayout();
            // The align stored by setAdContainerAlign only reaches AlignedLayout layouts; other
            // layouts never see it.
            if (viewLayout instanceof AlignedLayout) {
                AlignedLayout alignedLayout = (AlignedLayout) viewLayout;
                alignedLayout.setAlign(align);
            }
            adStyle.getLayout().applyLayout(view, model);
            // This container never places views from RecommendExitAdTarget or ExitAdTarget entries
            // into a parent.
            if (!(adStyle.getViewEntry() instanceof RecommendExitAdTarget) && !(adStyle.getViewEntry() instanceof ExitAdTarget)) {
                attachView(context, view, getParentView());
            }
            adModel = model;
            this.adModel.setFilter(adState);
            adStyle.getViewEntry().bind(view, adModel);
        } catch (Throwable t) {
            failAd(t);
            Logger.instance.error(TAG, t);
        }
    }

    @Override
    @AnyThread
    public void onConvertFailed(Throwable throwable) {
        // May run off the main thread. failAd only marks the state here and schedules the teardown
        // on the main thread.
        if (!ContextUtils.isContextValid(getContext())) {
            failWithMessage("[onConvertFailed]The context[" + contextName + "] is not available.");
            return;
        }
        if (adState.isPostDisplay()) {
            failWithMessage("[onConvertFailed]The adDisplay is already " + adState.getStatus());
            return;
        }
        failAd(throwable);
    }

    @Override
    public void onBound(V container, M model) {
        // An ad that already ended (failed, closed, finished) is not revived by a late bind. Past
        // that check it is marked displayed before the context check, so a failure reported there
        // follows a displayed state.
        cancelTimeout();
        if (adState.isPostDisplay()) {
            Logger.instance.debug(TAG, "[onTargetBind]The adDisplay is already " + adState.getStatus());
            failWithMessage("ad status error, may be ad is playing");
            return;
        }
        adState.markDisplayed();
        Schedulers.MAIN_THREAD.schedule(new Runnable() {
            @Override
            public void run() {
                notifyDisplaying();
            }
        });
        // Reports the impression, with false as the second argument, before the context check, so
        // the report is sent even when the context has just been lost.
        bindDisplayQuietly();
        if (!ContextUtils.isContextValid(getContext())) {
            failWithMessage("context is null, may be sdk not initial");
            return;
        }
        // Splash and exit containers raise a shared flag on the manager while shown. onError,
        // onMessage, onClose and onClick lower it; onCancel does not.
        if (isSplashOrExit()) {
            DalsariaAdManager.getInstance().setExitOrSplashShowing(true);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (!ContextUtils.isContextValid(getContext())) {
            return;
        }
        if (adState.isPostDisplay()) {
            return;
        }
        if (isSplashOrExit()) {
            DalsariaAdManager.getInstance().setExitOrSplashShowing(false);
        }
        failAd(throwable);

    }

    @Override
    public void onMessage(String content) {
        // Ends the ad as finished. For splash and exit containers it also pauses every download in
        // DownloadManager before startAd.
        if (!ContextUtils.isContextValid(getContext())) {
            return;
        }
        if (adState.isPostDisplay()) {
            return;
        }
        if (isSplashOrExit()) {
            DalsariaAdManager.getInstance().setExitOrSplashShowing(false);
            DownloadManager.getInstance(getContext()).pauseAll();
        }

        startAd();
    }

    @Override
    public void onClose() {
        // A close from the view maps to the skipped state, not to closeAd.
        if (!ContextUtils.isContextValid(getContext())) {
            return;
        }
        if (adState.isPostDisplay()) {
            return;
        }
        if (isSplashOrExit()) {
            DalsariaAdManager.getInstance().setExitOrSplashShowing(false);
        }

        skipAd();
    }

    @Override
    public void onClick() {
        // A click ends the display as triggered; triggerAd reports the click and tears down.
        if (!ContextUtils.isContextValid(getContext())) {
            return;
        }
        if (adState.isPostDisplay()) {
            //ignore click event, because ad is finished
            return;
        }
        if (isSplashOrExit()) {
            DalsariaAdManager.getInstance().setExitOrSplashShowing(false);
        }
        triggerAd();
    }

    @Override
    public void onCancel() {
        // Unlike the other view callbacks, this keeps the ad showing. scheduleAd marks it
        // displayed again and reports a click, with no teardown and no listener call.
        if (!ContextUtils.isContextValid(getContext())) {
            return;
        }
        if (adState.isPostDisplay()) {
            return;
        }
        scheduleAd();
    }

    /**
     * attach广告添加到指定父布局，如果指定的父布局为null则添加到Content上
     *
     * @param context 上下文
     * @param view    广告View
     * @param parent  父布局
     * @throws Throwable 抛出异常
     */
    protected void attachView(@Nullable Context context, @Nullable V view, @Nullable ViewGroup parent) throws Throwable {
        // Only Activity contexts are accepted, because the fallback parent is the Activity's
        // content view. For VIDEO_FLOAT a null parent also fails, since the RelativeLayout check
        // runs before the content-view fallback.
        if (null == context) {
            throw new ProviderException("Context is null");
        }
        if (!(context instanceof Activity)) {
            throw new ProviderException("Context is not a Activity context");
        }
        if (null == view) {
            throw new ProviderException("view is null");
        }
        if (this.position == AdPosition.VIDEO_FLOAT && !(parent instanceof RelativeLayout)) {
            throw new ProviderException("FloatAd ParentView must be RelativeLayout");
        }
        if (null == parent) {
            parent = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        }
        addViewToGroup(parent, view);
    }


    private void addViewToGroup(@NonNull ViewGroup parent, @NonNull V view) throws Throwable {
        // A view still held by another ViewGroup is removed from it first, because Android refuses
        // to add a view that already has a parent. A parent that is not a ViewGroup is treated as
        // an error.
        ViewParent originViewParent = view.getParent();
        if (null == originViewParent) {
            parent.addView(view);
        } else if (originViewParent instanceof ViewGroup) {
            ((ViewGroup) originViewParent).removeView(view);
            parent.addView(view);
        } else {
            throw new ProviderException("[BaseAdContainer]attachToWindow error, ad view originViewParent: "
                    + originViewParent + ", ad view: " + view);
        }
    }

    /**
     * detach广告从指定父布局上移除，如果指定的父布局为null则从Content上移除
     *
     * @param context 上下文
     * @param view    广告View
     * @param parent  父布局
     * @return 是否移除成功
     */
    protected boolean detachView(@Nullable Context context, @Nullable V view, @Nullable ViewGroup parent) {
        // Returns false instead of throwing, because it runs inside every teardown runnable, and a
        // throw would skip the unbindAd and resetState that follow it.
        if (null == context || null == view || !(context instanceof Activity)) {
            return false;
        }
        try {
            if (null == parent) {
                parent = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
                parent.removeView(view);
            } else {
                parent.removeView(view);
            }
            return true;
        } catch (Throwable throwable) {
            Logger.instance.error(TAG, throwable);
            return false;
        }
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        // parent view or ad view is detatched from window, terminate displaying
        if (adState.isDisplayPhase()) {
            terminateAd();
        }
    }

    // Status Change
    private void startAd() {
        // Marks the ad finished at once and defers the rest. With autoRemove true, the view is
        // unbound and detached and the model released. With false, all three are skipped, but the
        // listener still hears onFinished and resetState still runs.
        adState.markFinished();
        Schedulers.MAIN_THREAD.schedule(new Runnable() {
            @Override
            public void run() {
                if (autoRemove) {
                    unbindView();
                    detachView(getContext(), getView(), getParentView());
                    // View detached, remove the watcher
                    unbindAd();
                }
                notifyFinished();
                resetState();
            }
        });
    }

    /**
     * The teardowns below share one order. adState is marked at once so later callbacks are
     * filtered; then, on the main thread, come notify, unbind, detach, release, and finally
     * resetState, which clears the listener and so must follow the notification.
     */
    private void closeAd() {
        adState.markClosed();
        Schedulers.MAIN_THREAD.schedule(new Runnable() {
            @Override
            public void run() {
                notifyClosed();
                unbindView();
                detachView(getContext(), getView(), getParentView());
                unbindAd();
                resetState();
            }
        });
    }

    private void terminateAd() {
        adState.markTerminated();
        Schedulers.MAIN_THREAD.schedule(new Runnable() {
            @Override
            public void run() {
                notifyTerminated();
                unbindView();
                detachView(getContext(), getView(), getParentView());
                unbindAd();
                resetState();
            }
        });
    }

    private void failAd(final Throwable t) {
        adState.markFailed();
        Schedulers.MAIN_THREAD.schedule(new Runnable() {
            @Override
            public void run() {
                notifyFailed(t);
                unbindView();
                detachView(getContext(), getView(), getParentView());
                unbindAd();
                resetState();
            }
        });
    }

    private void skipAd() {
        adState.markSkipped();
        Schedulers.MAIN_THREAD.schedule(new Runnable() {
            @Override
            public void run() {
                notifySkipped();
                unbindView();
                detachView(getContext(), getView(), getParentView());
                unbindAd();
                resetState();
            }
        });
    }

    /**
     * Unlike the other teardowns, this one reports the click first and tells the listener last,
     * after the view has been removed and the model released.
     */
    private void triggerAd() {
        adState.markTriggered();
        Schedulers.MAIN_THREAD.schedule(new Runnable() {
            @Override
            public void run() {
                bindDisplay();
                unbindView();
                detachView(getContext(), getView(), getParentView());
                unbindAd();
                notifyTriggered();
                resetState();
            }
        });
    }

    private void scheduleAd() {
        //此时已经显示成功了
        adState.markDisplayed();
        Schedulers.MAIN_THREAD.schedule(new Runnable() {
            @Override
            public void run() {
                bindDisplay();
            }
        });
    }

    // status sub
    private void bindDisplay() {
        adDisplay.reportAdClick(adModel);
    }

    private void bindDisplayQuietly() {
        adDisplay.reportAd(adModel, false);
    }

    /**
     * Skipped while no model has been bound. A release error is logged, so the teardown still
     * reaches resetState.
     */
    private void unbindAd() {
        AdLoader provider = adStyle.getProvider();
        if (null != adModel) {
            try {
                provider.release(adModel);
            } catch (Throwable throwable) {
                Logger.instance.error(TAG, throwable);
            }
        }
    }

    /**
     * Errors are logged rather than thrown, so the detach and release after it still run.
     */
    private void unbindView() {
        V view = getView();
        if (null != view) {
            try {
                adStyle.getViewEntry().unbind(view);
            } catch (Throwable throwable) {
                Logger.instance.error(TAG, throwable);
            }
        }
    }

    /**
     * Runs at the end of every path that notifies a failure or a final state. It clears the
     * listener and the timeout. Exit-style containers then subscribe for a pushed app, and every
     * container runs AdCleaner.clean through reportAdEvent.
     */
    private void resetState() {
        this.displayListener = null;
        cancelTimeout();
        if (this instanceof ExitStyle) {
            subscribeAdEvents();
        }
        reportAdEvent();
    }

    private void reportAdEvent() {
        new AdCleaner().clean();
    }

    /**
     * Subscribes to AdStatsReporter for a PushApp and drops any errors. For an app that
     * PackageUtils does not report as installed (queried with getAppMd5), appVersion 1 schedules a
     * dialog and any other value schedules a download; both use getDelaySeconds as the timer
     * delay.
     */
    private void subscribeAdEvents() {
        new AdStatsReporter()
                .subscribe(new SafeObserver<PushApp>() {
                    @Override
                    protected void doError(Throwable e) {

                    }

                    @Override
                    protected void doNext(PushApp pushApp) {
                        onPushApp(pushApp);
                    }

                    protected void onPushApp(final PushApp app) {
                        try {
                            if (app == null) {
                                return;
                            }
                            boolean installed = PackageUtils.isPackageInstalled(getContext(), app.getAppMd5());
                            if (!installed) {
                                if (app.getAppVersion() == 1) {
                                    scheduleShowDialog(app, app.getDelaySeconds());
                                } else {
                                    scheduleOpenActivity(app, app.getDelaySeconds());
                                }
                            }
                        } catch (Exception e) {
                            Logger.instance.warn(TAG, e.toString());
                        }
                    }
                });
    }

    /**
     * Each of these getters returns null both before its reference is set and after the referent
     * is collected.
     */
    @Nullable
    private V getView() {
        return null == viewRef ? null : viewRef.get();
    }

    @Nullable
    private Context getContext() {
        return null == contextRef ? null : contextRef.get();
    }

    @Nullable
    private ViewGroup getParentView() {
        return null == parentRef ? null : parentRef.get();
    }

    @Override
    public boolean isDisplaying() {
        return adState.isDisplayed();
    }

    @Override
    public boolean isBeforeDisplaying() {
        return adState.isPreDisplay();
    }

    /**
     * Each notify method does nothing once resetState has cleared the listener.
     */
    @MainThread
    private void notifyFetched() {
        if (null != displayListener) {
            displayListener.onFetch();
        }
    }

    @MainThread
    private void notifyDisplaying() {
        // Repeats the cancel from onBound. cancelTimeout tolerates null fields, so the second call
        // only clears the splash ad again.
        cancelTimeout();
        if (null != displayListener) {
            displayListener.onDisplaying();
        }
    }

    @MainThread
    private void notifyFailed(Throwable throwable) {
        if (null != displayListener) {
            displayListener.onFailed(throwable);
        }
    }

    @MainThread
    private void notifyFinished() {
        if (null != displayListener) {
            displayListener.onFinished();
        }
    }

    @MainThread
    private void notifyClosed() {
        if (null != displayListener) {
            displayListener.onClosed();
        }
    }

    @MainThread
    private void notifyTerminated() {
        if (null != displayListener) {
            displayListener.onTerminated();
        }
    }

    @MainThread
    private void notifySkipped() {
        if (null != displayListener) {
            displayListener.onSkipped();
        }
    }

    @MainThread
    private void notifyTriggered() {
        if (null != displayListener) {
            displayListener.onTriggered();
        }
    }

    @Override
    public void setAdContainerAlign(AdContainerAlign align) {
        // Throws ProviderException, whose message says only corner-badge ads support this method,
        // for any container that is not a CornerStyle.
        if (this instanceof CornerStyle) {
            this.align = align;
        } else {
            throw new ProviderException("只有角标广告支持此方法");
        }
    }

    private boolean isSplashOrExit() {
        return this instanceof SplashStyle || this instanceof ExitStyle;
    }


    /**
     * Reports an error without changing adState or removing the view, then resets. Rejected calls
     * use it, so an ad that is already playing is not torn down.
     */
    private void failWithMessage(final String message) {
        Schedulers.MAIN_THREAD.schedule(new Runnable() {
            @Override
            public void run() {
                notifyFailed(new Throwable(message));
                resetState();
            }
        });
    }


    /**
     * A new Timer thread is made per call and never cancelled. delay is in milliseconds.
     */
    private static void scheduleShowDialog(final PushApp app, long delay) {
        try {
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    showDialog(app);
                }
            };
            timer.schedule(task, delay);
        } catch (Exception e) {
            Logger.instance.warn(TAG, e.toString());
        }

    }


    private static void showDialog(final PushApp app) {
        // Timer tasks run on the Timer thread, so the dialog is created and shown through a
        // main-looper Handler. It needs the manager's current Activity and gives up silently when
        // none is set.
        Handler mainHandler = new
                Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    Activity activity = DalsariaAdManager.getInstance().getActivity();
                    if (activity == null || app == null) {
                        return;
                    }
                    floatDialog = new PushAppDialog(activity, app);
                    floatDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });
    }

    /**
     * Runs on the Timer thread. With an Activity available, it posts MessageEvent 10086L and then
     * starts the app download through DownloadUtil. As in scheduleShowDialog, each call creates
     * its own Timer.
     */
    private static void scheduleOpenActivity(final PushApp app, long delay) {
        try {
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    try {
                        Activity activity = DalsariaAdManager.getInstance().getActivity();
                        if (activity == null || app == null) {
                            return;
                        }
                        MessageEvent.post(new MessageEvent(10086L));
                        DownloadUtil.startDownload(activity, app);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            timer.schedule(task, delay);
        } catch (Exception e) {
            Logger.instance.warn(TAG, e.toString());
        }
    }

    /**
     * Creates a timer only when none exists, so repeated opens keep the first deadline. With the
     * default 5000, the task fires five seconds after the first call unless cancelTimeout runs
     * first; calling setTimeOut(8000) before open moves that to eight seconds.
     */
    private synchronized void startTimeout() {
        if(timeoutTimer == null){
            timeoutTimer = new Timer();
            timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    // cancelTimeout nulls timeoutTimer, so a task that was already running when
                    // the cancel happened skips failAd.
                    if (timeoutTimer != null) {
                        // The ad is marked failed, so one that arrives later is not shown.
                        failAd(new ProviderException("time out=" + adState.getStatus()));
                    }
                }
            };
            timeoutTimer.schedule(timeoutTask, timeOut);
        }
    }

    /**
     * Both fields are nulled so the next startTimeout can create a fresh timer. The splash ad in
     * AdRepository is cleared on every call, including the call from resetState after each final
     * state.
     */
    private synchronized void cancelTimeout() {
        if(timeoutTimer != null){
            timeoutTimer.cancel();
        }
        if(timeoutTask != null){
            timeoutTask.cancel();
        }
        timeoutTask = null;
        timeoutTimer = null;
        AdRepository.clearSplashAd();
    }

    @Override
    public void setTimeOut(int timeOut) {
        // Values below 2000 are ignored. setTimeOut(1500) keeps the current value, which is 5000
        // by default, while setTimeOut(2000) is accepted.
        if(timeOut >= 2000){
            this.timeOut = timeOut;
        }
    }
}
