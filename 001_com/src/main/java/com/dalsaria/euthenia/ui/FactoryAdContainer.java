/*
 * Drives one ad from load to removal: open asks the presenter to load the position, onLoaded hands
 * the returned record to the wrapper's model-binding task, and onAdLoaded creates the view, places
 * it in the chosen parent or the activity's content view, stores the model and binds it. Progress
 * is written to the shared AdDisplayRecord, and most callbacks return early when the context is
 * invalid or the record reports post-display. Closing, finishing, skipping, triggering, detaching
 * while displaying and errors each mark the record and post a main-thread task that notifies the
 * listener and tears the view and model down.
 */
package com.dalsaria.euthenia.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.adrecord.AdDisplayRecord;
import com.dalsaria.euthenia.core.ad.model.bind.AdBinder;
import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.core.ad.config.loader.AdConfig;
import com.dalsaria.euthenia.listener.AdLoadListener;
import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.b.b.a.executor.Executors;
import com.dalsaria.euthenia.model.AdShowRecord;
import com.dalsaria.euthenia.manager.OnAdDisplayListener;
import com.dalsaria.euthenia.task.AdLoadCallback;
import com.dalsaria.euthenia.task.AdLoadTask;
import com.dalsaria.euthenia.ui.binder.ViewBinder;
import com.dalsaria.euthenia.ui.layout.AdLayout;
import com.dalsaria.euthenia.ui.presenter.AdController;
import com.dalsaria.euthenia.ui.presenter.AdPresenter;
import com.dalsaria.euthenia.util.ActivityUtils;
import com.dalsaria.euthenia.util.ScreenUtil;

import java.lang.ref.WeakReference;

/**
 * 广告播放容器的基础实现
 * <p>
 * 负责 加载广告 接收广告播放结束事件 移除广告视图
 */
public abstract class FactoryAdContainer<V extends View, M extends Request<AdShowRecord>> implements
        View.OnAttachStateChangeListener,
        AdBinder<V, M>,
        AdLoadListener,
        AdLoadCallback<AdShowRecord, M>,

        IFactoryAdContainer {

    static final String TAG = FactoryAdContainer.class.getSimpleName();

    /**
     * Held weakly, so getContext can return null after the context is collected; removeFromParent
     * then returns false without removing anything.
     */
    protected WeakReference<Context> contextRef;
    protected String contextClassName;     // 不建议引用，尽量避免内存泄漏

    /**
     * Set only in onAdLoaded; getView returns null before that or after the view is collected.
     */
    private WeakReference<V> viewRef;
    /**
     * Optional target parent from setParentView; when it is null, onAdLoaded adds the view to the
     * activity's android.R.id.content and removeFromParent removes it from there.
     */
    protected WeakReference<ViewGroup> parentViewRef;

    /**
     * Assigned only after the view is attached in onAdLoaded, so a failure before that leaves it
     * null and the teardown code skips release.
     */
    protected M ad;

    /**
     * Read by the posted tasks on the main thread and set to null by each teardown, after which
     * later tasks find no listener to call.
     */
    @Nullable
    OnAdDisplayListener adDisplayListener;

    private AdPosition adRequest;

    /**
     * Built from the config and given this container in the constructor; the tasks call show(ad,
     * false), except TriggeredTask, which passes true.
     */
    protected AdController displayer;

    // 广告装饰器(包含Layout/数据加载/视图绑定)
    protected ViewBinder<V, ? extends V, M, ? extends M> adWrapper;

    // 广告播放状态
    @NonNull
    protected AdDisplayRecord adState;

    // 播放结束后是否移除广告视图
    boolean autoOpen = true;

    /**
     * 绑定广告 Wrapper
     *
     * @param wrapper wrapper实例
     */
    public final void bindWrapper(@NonNull ViewBinder<V, ? extends V, M, ?> wrapper) {

        // Replaces any previous wrapper; the view binder is attached to this container and this
        // container becomes the model-binding task's listener.
        this.adWrapper = wrapper;
        this.adWrapper.viewBinder.attach(this);
        this.adWrapper.modelBinder.listener = this;
    }

    @Override
    public void setOnAdDisplayListener(@Nullable OnAdDisplayListener listener) {
        this.adDisplayListener = listener;
    }

    public FactoryAdContainer(
            @NonNull Context context,
            @NonNull AdPosition adRequest,
            @NonNull AdConfig config,
            @NonNull ViewBinder<V, ? extends V, M, ?> wrapper
    ) {
        super();

        contextRef = new WeakReference<>(context);
        this.adRequest = adRequest;
        contextClassName = context.getClass().getCanonicalName();
        displayer = new AdPresenter(config);
        displayer.setAd(this);

        // The wrapper is bound before adState exists, and adState is created last with the
        // initialized mark that open checks.
        bindWrapper(wrapper);

        adState = new AdDisplayRecord();
        adState.markInitialized(); // 已创建
    }


    /**
     * 打开 开始播放
     */
    @Override
    @MainThread
    public void open() {
        // Defaults to auto mode, so FinishedTask removes the view and releases the model when the
        // ad finishes.
        open(true);
    }

    @Override
    @MainThread
    public void open(boolean auto) {
        // The check depends only on the record's initialized state, which the constructor sets;
        // any other state makes open throw ProviderException instead of loading.
        if (!(adState.isInitialized())) {
            throw new ProviderException("The AdContainer CAN NOT be reused, please create a new AdContainer instance.");
        }

        // Only FinishedTask reads this flag; false leaves the view attached after a finish.
        autoOpen = auto;

        adState.markFetched(); // 已打开

        // Loading completes asynchronously through onLoaded, onAdError or onFailure.
        displayer.loadAd(adRequest);
    }

    /**
     * 关闭
     */
    @Override
    @MainThread
    public void close() {
        // Does nothing when the context is invalid or the record already reports post-display.
        if (!ActivityUtils.isContextValid(getContext())) {
            return;
        }
        if (adState.isPostDisplay()) {
            return;
        }

        adState.markClosed(); // 已关闭

        // The record is marked before the task is posted, so callbacks arriving in between already
        // see the closed state; the teardown itself runs later on the main thread.
        Executors.MAIN_THREAD.dispatch(new ClosedTask(this));
    }

    /**
     * 设置广告父视图
     *
     * @param group 广告父视图
     */
    @Override
    public void setParentView(ViewGroup group) {
        // Read when the view is attached and when it is removed; setting it after onAdLoaded does
        // not move the view, but later removal then targets this group.
        parentViewRef = new WeakReference<>(group);
    }

    // 广告数据准备完毕 开始加载广告视图数据
    @Override
    @MainThread
    public final void onLoaded(@Nullable AdShowRecord data) {
        // Same guards as the other callbacks: an invalid context or an ended record drops the
        // result silently.
        if (!ActivityUtils.isContextValid(getContext())) {
            return;
        }
        if (adState.isPostDisplay()) {
            return;
        }
        try {
            // A null record is turned into a ProviderException so it reaches the listener through
            // handleError.
            if (data == null) {
                throw new ProviderException("no available advertisement");
            }

            // The hook runs before markConverted, so an exception from an override sends the ad to
            // handleError without the converted mark.
            onAdReady(data);

            adState.markConverted(); // 数据已就绪

            AdLoadTask loadTask = adWrapper.modelBinder;
            // The record is stored on the task before dispatch so the task has it when its
            // dispatcher runs it.
            loadTask.ad = data;
            // View data preloads on the loader's dispatcher; onAdLoaded continues the flow once
            // it is done.
            loadTask.dispatcher.dispatch(loadTask);  // 预加载广告视图数据
        } catch (Throwable t) {
            handleError(t);
        }
    }

    /**
     * 广告数据加载完毕时回调
     *
     * @param data 广告数据
     */
    public void onAdReady(@NonNull AdShowRecord data) {
        // do nothing
    }

    @Override
    @MainThread
    public final void onError(Throwable t) {
        if (!ActivityUtils.isContextValid(getContext())) {
            return;
        }
        if (adState.isPostDisplay()) {
            return;
        }

        handleError(t);
    }

    @Override
    @MainThread
    public final void onAdLoaded(M model) {
        // Each failure below, including a null view, a non-Activity context or a non-ViewGroup
        // parent, is caught and routed to handleError.
        try {
            Context context = getContext();
            if (!ActivityUtils.isContextValid(context)) {
                return;
            }
            if (adState.isPostDisplay()) {
                return;
            }
            V view = adWrapper.viewBinder.createView(context);
            if (view == null) {
                throw new ProviderException("FactoryAdContainer::onCreateView can not be return null!");
            }

            // Registering here lets a detach during display post TerminatedTask.
            view.addOnAttachStateChangeListener(this);
            viewRef = new WeakReference<>(view);
            // Runs before the view is attached; without a parent view set it registers nothing.
            refreshLayout(); // 修改布局

            ((AdLayout) adWrapper.layout).layout(view, model); // 布局修改

            ViewGroup newParent = getParentView();
            if (context == null) {
                throw new ProviderException("Context is null");
            }

            if (!(context instanceof Activity)) {
                throw new ProviderException("Context is not a Activity context");
            }

            if (view == null) {
                throw new ProviderException("view is null");
            }

            // With no parent set, the activity's content view is the target; removeFromParent uses
            // the same fallback.
            if (newParent == null) {
                Activity activity = (Activity) context;
                newParent = (ViewGroup) activity.findViewById(android.R.id.content);
            }

            // A view that already has a parent is moved: it is removed from the old ViewGroup
            // first, because addView on a view that still has a parent throws.
            ViewParent originViewParent = view.getParent();
            if (originViewParent == null) {
                // 没有归属，那么直接加入ViewGroup即可
                newParent.addView(view);
            } else if (originViewParent instanceof ViewGroup) {
                // 当前有一个父容器，那么需要从原父容器中移除，然后加入新父容器
                ((ViewGroup) originViewParent).removeView(view);
                newParent.addView(view);
            } else {
                throw new ProviderException("[FactoryAdContainer]attachToWindow error, " +
                        "ad view originViewParent: " + originViewParent + ", ad view: " + view);
            }

            // The model is stored only once the view is in place; the record is then shared with
            // the model as its handler before binding.
            this.ad = model;

            this.ad.handler = adState;

            // Binding is the last step; if it throws, ad is already set, so handleError releases
            // the model.
            adWrapper.viewBinder.bind(view, model);
        } catch (Throwable t) {
            handleError(t);
        }
    }

    @Override
    public void resize() {
        refreshLayout();
    }

    /**
     * Registers a listener that fires on the parent's next global layout, sizes ScreenUtil to the
     * parent, invalidates the ad view and resets the size, then unregisters itself. For a 1080 by
     * 1920 parent, setSize(1080, 1920) is in effect around invalidate and setSize(-1, -1) follows.
     * Each resize call registers another such listener.
     */
    private void refreshLayout() {
        final ViewGroup parentView = getParentView();
        if (parentView == null) {
            return;
        }
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View adView = getView();
                // Returning here skips unregistering, so the listener stays and fires again on the
                // next layout until the view exists.
                if (adView == null) {
                    return;
                }
                ScreenUtil.setSize(parentView.getWidth(), parentView.getHeight());
                adView.invalidate();
                ScreenUtil.setSize(-1, -1);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    parentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        };
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    @AnyThread
    public final void onAdError(Throwable t) {
        if (!ActivityUtils.isContextValid(getContext())) {
            return;
        }
        if (adState.isPostDisplay()) {
            return;
        }
        handleError(t);
    }

    @Override
    public final void onFailure(Throwable e) {
        if (!ActivityUtils.isContextValid(getContext())) {
            return;
        }
        if (adState.isPostDisplay()) {
            return;
        }
        handleError(e);
    }

    @Override
    public final void onFinished() {
        if (!ActivityUtils.isContextValid(getContext())) {
            return;
        }
        if (adState.isPostDisplay()) {
            return;
        }

        // Status 13093 and later are terminal: isPostDisplay checks in every callback stop further
        // events.
        adState.markFinished(); // 播放完成

        Executors.MAIN_THREAD.dispatch(new FinishedTask(this));
    }

    @Override
    public final void onSkipped() {
        if (!ActivityUtils.isContextValid(getContext())) {
            return;
        }
        if (adState.isPostDisplay()) {
            return;
        }

        adState.markSkipped(); // 已跳过

        Executors.MAIN_THREAD.dispatch(new SkippedTask(this));
    }

    @Override
    public final void onTriggered() {
        if (!ActivityUtils.isContextValid(getContext())) {
            return;
        }
        if (adState.isPostDisplay()) {
            return;
        }

        adState.markTriggered(); // 已触发

        Executors.MAIN_THREAD.dispatch(new TriggeredTask(this));
    }

    // 获取广告View
    @Nullable
    final V getView() {
        // Null before onAdLoaded has created the view.
        if (viewRef == null) {
            return null;
        }
        return viewRef.get();
    }

    // 获取上下文
    @Nullable
    final Context getContext() {
        if (contextRef == null) {
            return null;
        }
        return contextRef.get();
    }

    // 获取广告父视图
    @Nullable
    final ViewGroup getParentView() {
        if (parentViewRef == null) {
            return null;
        }
        return parentViewRef.get();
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
     * View.OnAttachStateChangeListener
     */
    @Override
    public final void onViewAttachedToWindow(View v) {
        // do nothing
    }

    /**
     * View.OnAttachStateChangeListener
     */
    @Override
    public final void onViewDetachedFromWindow(View v) {
        // in case: close -> TerminatedTask -> removeFromParent -> ViewParent::onDetachFromWindow
        if (adState.isDisplayPhase()) {
            // Outside the record's display phase a detach is ignored; inside it the record is
            // marked terminated before the task is posted.
            adState.markTerminated(); // 已终止

            Executors.MAIN_THREAD.dispatch(new TerminatedTask(this));
        }
    }

    @Override
    public final void onTargetBind() {
        // The status is set before the context check, so the state reads as displaying even when
        // no DisplayingTask is posted; an ad that already ended keeps its final status.
        if (!adState.isPostDisplay()) {
            adState.markDisplayed(); // 播放中
        }

        if (ActivityUtils.isContextValid(getContext())) {
            if (adState.isPostDisplay()) {
                // No display event is sent for an ad that already ended.
                return;
            }
            Executors.MAIN_THREAD.dispatch(new DisplayingTask(this));
        } else {
            // do no thing
        }
    }

    /**
     * Called by every error path; unlike the callbacks it has no guard of its own and marks the
     * record failed at once, then posts the teardown: listener onFailed, unbind, removal from the
     * parent and model release, each failure swallowed, before the listener is cleared. Unlike the
     * ending tasks it does not call displayer.show.
     */
    private void handleError(final Throwable t) {
        adState.markFailed(); // 出错

        Executors.MAIN_THREAD.dispatch(new Runnable() {
            @Override
            public final void run() {
                if (adDisplayListener != null) {
                    adDisplayListener.onFailed(t);
                }

                View view = getView();
                if (view != null) {
                    try {
                        adWrapper.viewBinder.unbind(view);
                    } catch (Throwable ignored) {
                    }
                }

                removeFromParent(getContext(), getView(), getParentView());

                // The raw type lets the model go back to a binder typed for a narrower model.
                AdLoadTask modelBind = adWrapper.modelBinder;
                if (ad != null) {
                    try {
                        modelBind.release(ad);
                    } catch (Throwable ignored) {
                    }
                }

                adDisplayListener = null;
            }
        });
    }

    /*********************************************************
     * static
     *********************************************************/
    protected static boolean removeFromParent(@Nullable Context context,
                                              @Nullable View contentView,
                                              @Nullable ViewGroup parent) {

        // Returns false without touching views for a null context or view or a non-Activity
        // context, and false when removal throws, such as when the content view lookup gives null;
        // the tasks here ignore the result.
        if (context == null || contentView == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            return false;
        }

        try {
            // Mirrors onAdLoaded: with no explicit parent, the view was added to
            // android.R.id.content.
            if (parent == null) {
                Activity activity = (Activity) context;
                ViewGroup group = (ViewGroup) activity.findViewById(android.R.id.content);
                group.removeView(contentView); // 从父容器中移除
            } else {
                parent.removeView(contentView); // 从父容器中移除
            }
        } catch (Throwable t) {
            return false;
        }

        return true;
    }
}
