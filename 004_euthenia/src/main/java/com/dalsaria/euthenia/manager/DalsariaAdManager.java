/*
 * Holds the SDK's process-wide state in a lazily created singleton and runs its startup. init
 * checks the target process and a one-time flag, validates and stores the key, secret and channel,
 * queues background tasks, then asks the server whether the SDK is enabled. A true reply installs
 * the native library and starts ad loading and event reporting through the presenter. Activity
 * lifecycle callbacks keep a weak reference to the resumed activity and report launcher start and
 * exit events. The container factories return null until init has set its flag.
 */
package com.dalsaria.euthenia.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.KeyEvent;

import com.ant.downloader.entities.DownloadEntry;
import com.ant.downloader.notify.IOExceptionListenManager;
import com.ant.downloader.notify.IOExceptionListener;
import com.dalsaria.euthenia.b.b.a.pool.ResultCallback;
import com.dalsaria.euthenia.core.data.support.sdk.SdkInitializer;
import com.dalsaria.euthenia.core.data.support.sdk.dispatch.AdTaskDispatcher;
import com.dalsaria.euthenia.core.data.support.sdk.task.InitTask;
import com.dalsaria.euthenia.core.data.support.sdk.task.ScheduleTask;
import com.dalsaria.euthenia.core.domain.interactor.info.AdInfoRequester;
import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.provider.bll.ad.AdRepository;
import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.ui.IAdContainer;
import com.dalsaria.euthenia.ui.ScreenAdContainer;
import com.dalsaria.euthenia.ui.style.container.ExitAdContainer;
import com.dalsaria.euthenia.ui.style.container.ExitFullAdContainer;
import com.dalsaria.euthenia.ui.style.container.SplashAdContainer;
import com.dalsaria.euthenia.ui.style.container.VideoFloatAdContainer;
import com.dalsaria.euthenia.ui.style.container.VideoPauseAdContainer;
import com.dalsaria.euthenia.ui.style.container.VideoPreAdContainer;
import com.dalsaria.euthenia.util.AppUtils;
import com.dalsaria.euthenia.util.SoLoader;
import com.dalsaria.euthenia.util.background.task.AdBackgroundTask;
import com.dalsaria.euthenia.util.Logger;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 广告SDK初始化类
 *
 */
public class DalsariaAdManager {

	/**
	 * Holder idiom: the JVM creates INSTANCE on first access to this class. The field is not final
	 * so that setDalsariaAdManager can swap it.
	 */
	private static class InstanceHolder {
		@SuppressLint("StaticFieldLeak")
		private static DalsariaAdManager INSTANCE = new DalsariaAdManager();
	}

	/**
	 * Read and cleared by onLauncherExit. While it is set, the next launcher exit only clears it
	 * instead of reporting event 2.
	 */
	private static boolean isRequest=false;
	/**
	 * The server's last availability answer, written in the request callback.
	 */
	private static boolean sdkAvailable;

	public static boolean isIsRequest() {
		return isRequest;
	}

	public static void setIsRequest(boolean request) {
		isRequest = request;
	}

	private DalsariaAdManager() {
	}

	@VisibleForTesting
	public static void setDalsariaAdManager(DalsariaAdManager manager) {
		InstanceHolder.INSTANCE = manager;
	}

	public static DalsariaAdManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 初始化开放平台广告
	 *
	 * @param applicationContext
	 * @param appKey
	 * @param appSecret
	 */
	public static void init(Context applicationContext,String appKey, String appSecret) {
		// readChannel returns null when the metadata is missing, so the check below then throws
		// with "null" in its message.
		String channel = readChannel(applicationContext);
		// The manifest channel must be exactly "partnerch"; every call, even a repeat, rereads it
		// and may throw.
		if (!"partnerch".equals(channel)) {
			throw new ProviderException("Androidmanifest---->euthenia_channel = " + channel);
		}
		init(applicationContext,appKey, appSecret, channel);
	}

	/**
	 * 初始化开放平台广告
	 *
	 * @param applicationContext
	 * @param appKey
	 * @param appSecret
	 * @param channel
	 */
	public static void init(Context applicationContext,String appKey, String appSecret, String channel) {
		// Uses the app's package name as the main process name, which is Android's default name
		// for an app's main process.
		init(applicationContext,appKey, appSecret, channel, applicationContext.getPackageName());
	}

	/**
	 * 初始化开放平台广告
	 *
	 * @param applicationContext
	 * @param appKey
	 * @param appSecret
	 * @param channel
	 * @param mainProcessName
	 */
	public static void init(Context applicationContext,String appKey, String appSecret, String channel,
							String mainProcessName) {

		final DalsariaAdManager manager = DalsariaAdManager.getInstance();
		// The context is stored before the process check, so getApplicationContext works in every
		// process, including those that return early below.
		manager.applicationContext = applicationContext.getApplicationContext();

		SdkInitializer.initialize();

		// Secondary processes stop here with initialized still false, so every container factory
		// returns null in them.
		if (!AppUtils.isProcess(mainProcessName)) {
			Logger.info(logTag, "is not `" + mainProcessName + "` process ,unavailable init ");
			return;
		}

		// Repeat calls in the main process return here and keep the first key, secret and channel.
		if (manager.initialized) {
			Logger.warn(logTag, "Xinghe ad is already initialized!!!!");
			return;
		}

		try {
			// A failing check throws ProviderException, which is caught below. init then returns
			// before the flag is set, so a later call can try again.
			requireNotEmpty(appKey, "appKey");
			requireNotEmpty(appSecret, "appSecret");
			requireNotEmpty(channel, "channel");

			// 初始化标志
			manager.initialized = true;
			// 保存商户key&secret
			manager.appKey = appKey;
			manager.channel = channel;
			// From the flag assignment on, any exception caught below still leaves the SDK marked
			// initialized.
			manager.appSecret = appSecret.getBytes("UTF-8");


			// 启动后台任务
			AdTaskDispatcher.getInstance()
					.add(new InitTask()).add(new ScheduleTask());

			// Download-library callbacks are only logged, and onNoMemory does nothing.
			IOExceptionListenManager.getInstance().setListenr(new IOExceptionListener() {

				@Override
				public void reportProgressLog(String message, DownloadEntry downloadEntry, String url, int progress, String packageName) {
					Logger.debug("IOExceptionListenManager", "reportProgressLog" + url + "packageName =" + packageName);
				}

				@Override
				public void onResponseCode(int responseCode, String requestMessage) {
					Logger.debug("IOExceptionListenManager", "onResponseCode");
				}

				@Override
				public void onNoMemory(DownloadEntry downloadEntry) {

				}

				@Override
				public void reportMD5Error(DownloadEntry downloadEntry, String md5) {
					Logger.debug("IOExceptionListenManager", "reportMD5Error" + md5);
				}

				@Override
				public void uplodaFile(String message, File file) {
					Logger.debug("IOExceptionListenManager", "uplodaFile" + file.getPath());
				}
			});

		} catch (Exception e) {
			Logger.warn(logTag, e + "---sdk unavailable!!!---");
			return;
		}

		try {
			// This request's callback drives the rest of startup. onError is empty, so on failure
			// this path installs nothing and starts no loading.
			new AdInfoRequester().request(channel, appKey, new ResultCallback() {

				@Override
				public void onError(Throwable throwable) {
				}

				@Override
				public void onResult(Object flag) {
					handleResult((Boolean) flag);
				}

				protected void handleResult(Boolean flag) {
					sdkAvailable = flag;
					// A true reply installs the library, starts the background task, preloads
					// splash ads, and then starts, stops and resumes event reporting in that
					// order. Any exception in these steps is swallowed.
					if (sdkAvailable) {
						// 安装共享库
						try {
							installLibrary(applicationContext);
							AdBackgroundTask.start();
							manager.dalsariaAdPresenter.loadAdData();
							manager.dalsariaAdPresenter.startEventReport();
							manager.dalsariaAdPresenter.stopEventReport();
							manager.dalsariaAdPresenter.resumeEventReport();
						} catch (Exception ignore) {
						}
					} else {
						throw new ProviderException("sdk unavailable!!!");
					}
				}
			});
		} catch (Exception e) {
			Logger.error(logTag, e);
		}
		// The cast assumes the stored context is the Application. If it is not, the
		// ClassCastException is logged and lifecycle tracking is skipped.
		try {
			((Application) manager.applicationContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

				@Override
				public void onActivityStopped(Activity activity) {
					Logger.debug(logTag, "onStop");
				}

				@Override
				public void onActivityStarted(Activity activity) {
					Logger.debug(logTag, "onStarted");
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
					Logger.debug(logTag, "onSaveInstanceState");
				}

				@Override
				public void onActivityResumed(Activity activity) {
					// Only the resumed activity is kept, and only weakly, so the manager does not
					// keep it alive.
					manager.activityRef = new WeakReference<>(activity);
					Logger.debug(logTag, "onResumed");
				}

				@Override
				public void onActivityPaused(Activity activity) {
					Logger.debug(logTag, "onPaused");
				}

				@Override
				public void onActivityDestroyed(Activity activity) {
					// The reference is cleared only if the destroyed activity is the tracked one,
					// so a newer resumed activity stays referenced.
					if (manager.getActivity() == activity) {
						manager.activityRef = null;
					}
					Logger.debug(logTag, "onDestroyed");
					// An activity with the LAUNCHER category, or failing that an action containing
					// MAIN, counts as the app entry; destroying it triggers onLauncherExit.
					if ((activity.getIntent().getCategories() != null && activity.getIntent().getCategories().contains("android.intent.category.LAUNCHER"))) {
						DalsariaAdManager.getInstance().onLauncherExit();
					} else if (activity.getIntent().getAction() != null && activity.getIntent().getAction().contains("android.intent.action.MAIN")) {
						DalsariaAdManager.getInstance().onLauncherExit();
					}
				}

				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
					Logger.debug(logTag, "onCreate");
					// Creating the entry activity reports event 1, and any error is only logged at
					// debug level.
					if ((activity.getIntent().getCategories() != null && activity.getIntent().getCategories().contains("android.intent.category.LAUNCHER"))) {
						try {
							manager.dalsariaAdPresenter.reportEvent(1);
						} catch (Exception e) {
							Logger.debug(logTag, e.getMessage());
						}
					} else if (activity.getIntent().getAction() != null && activity.getIntent().getAction().contains("android.intent.action.MAIN")) {
						try {
							manager.dalsariaAdPresenter.reportEvent(1);
						} catch (Exception e) {
							Logger.debug(logTag, e.getMessage());
						}
					}
				}
			});
		} catch (Exception e) {
			Logger.error(logTag, e);
		}
	}

	/**
	 * Null and zero-length strings fail; whitespace-only strings pass.
	 */
	private static void requireNotEmpty(String s, String name) throws ProviderException {
		if (null != s && s.length() > 0) {
			return;
		}

		throw new ProviderException("The parameter `" + name + "` can not be empty");
	}

	private final static String logTag = DalsariaAdManager.class.getSimpleName();

	public static boolean isLoadLib() {
		return libLoaded;
	}

	private static boolean libLoaded;

	static {
		// Runs once when the class loads. On failure libLoaded stays false, and installLibrary
		// retries through SoLoader after the server enables the SDK.
		try {
			System.loadLibrary("euthenia-lib");
			libLoaded = true;
		} catch (Throwable throwable) {
			Logger.error(logTag, throwable);
			libLoaded = false;
		}
	}

	private static void installLibrary(Context applicationContext) {

		// Skips the load when the library is already loaded or the context is null.
		if (libLoaded || applicationContext == null) {
			return;
		}

		try {
			SoLoader.loadLibraries(applicationContext,
					new String[]{"libeuthenia-lib.so"});
			libLoaded = true;
		} catch (Throwable throwable) {
			// While this stays false, AesValidator retries System.loadLibrary on each of its
			// calls.
			libLoaded = false;
			Logger.warn(logTag, "localThrowable = " + throwable);
		}
	}

	private static String readChannel(Context applicationContext) {
		try {
			PackageManager packageManager = applicationContext.getPackageManager();
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
			// Missing metadata, or a package that cannot be found, gives null, which the
			// three-argument init rejects.
			if (null == applicationInfo || null == applicationInfo.metaData) {
				return null;
			}

			return applicationInfo.metaData.getString("euthenia_channel");
		} catch (PackageManager.NameNotFoundException e) {
			Logger.warn(logTag, e.getMessage());
		}

		return null;
	}

	private boolean initialized = false;
	private String appKey;
	/**
	 * Stored as UTF-8 bytes; getSecret hands out a clone so callers cannot alter it.
	 */
	private byte[] appSecret;
	private Context applicationContext;
	private String channel;
	/**
	 * Set by callers while an exit or splash ad is on screen; isNeedShow reads it to hold back
	 * another one.
	 */
	private boolean exitOrSplashShowing;
	private WeakReference<Activity> activityRef;

	/**
	 * Created together with the manager, so it is usable from lifecycle callbacks even before the
	 * availability reply.
	 */
	private DalsariaAdPresenter dalsariaAdPresenter = new DalsariaAdPresenter();


	/**
	 * The activity in the foreground, or null.
	 */
	@Nullable
	public Activity getActivity() {
		return null == activityRef ? null : activityRef.get();
	}

	public DalsariaAdPresenter getDalsariaAdPresenter() {
		return dalsariaAdPresenter;
	}

	public String getKey() {
		return appKey;
	}

	public byte[] getSecret() {
		// appSecret stays null until init stores it, so this call throws before then.
		return appSecret.clone();
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public String getPackageName() {
		return null == applicationContext ? null : applicationContext.getPackageName();
	}

	public String getChannel() {
		return channel;
	}

	public String getVersion() {

		return "{3.3.8 - 46}";
	}


	/**
	 * 创建开屏广告容器
	 *
	 * @param context
	 *            上下文
	 * @return IAdContainer
	 */
	public IAdContainer createSplashAdContainer(Context context) {
		// Each factory returns null until init has set the flag in the main process, so callers
		// must check for null.
		if (!isInitialized()) {
			return null;
		}
		return new SplashAdContainer(context, AdPosition.SPLASH, new AdRepository());
	}

	/**
	 * 创建退出广告容器
	 *
	 * @param context 上下文
	 * @return IAdContainer
	 */
	public IAdContainer createExitAdContainer(Context context) {
		if (!isInitialized()) {
			return null;
		}

		return new ExitAdContainer(context, AdPosition.AD_EXIT, new AdRepository());
	}

	public IAdContainer createExitAdFullContainer(Context context, int leaveType) {
		if (!isInitialized()) {
			return null;
		}

		return new ExitFullAdContainer(context,
				AdPosition.AD_EXIT, new AdRepository(),leaveType);
	}

	private boolean isInitialized() {
		return initialized;
	}

	public IAdContainer createScreenSaverAdContainer(Context context) {
		if (!isInitialized()) {
			return null;
		}

		return new ScreenAdContainer(context);
	}

	/**
	 * 创建视频前贴广告位容器
	 *
	 * @param context 上下文
	 * @return IAdContainer
	 */
	public IAdContainer createVideoPreAdContainer(Context context) {
		if (!isInitialized()) {
			return null;
		}

		return new VideoPreAdContainer(context,
				AdPosition.VIDEO_PRE, new AdRepository());
	}

	/**
	 * 创建视频暂停广告位容器
	 *
	 * @param context 上下文
	 * @return IAdContainer
	 */
	public IAdContainer createVideoPauseAdContainer(Context context) {
		if (!isInitialized()) {
			return null;
		}

		return new VideoPauseAdContainer(context, AdPosition.VIDEO_PAUSE, new AdRepository());
	}

	/**
	 * 创建视频小窗悬浮广告位容器
	 *
	 * @param context 上下文
	 * @return IAdContainer
	 */
	public IAdContainer createVideoFloatAdContainer(Context context) {
		if (!isInitialized()) {
			return null;
		}

		return new VideoFloatAdContainer(context, AdPosition.VIDEO_FLOAT, new AdRepository());
	}

	public boolean isExitOrSplashShowing() {
		return exitOrSplashShowing;
	}

	public void setExitOrSplashShowing(boolean needShow) {
		exitOrSplashShowing = needShow;
	}

	/**
	 * Returns true only for a back or escape key-down while no exit or splash ad is showing. For
	 * example, BACK with ACTION_DOWN and the flag false gives true, while ACTION_UP gives false.
	 */
	public boolean isNeedShow(KeyEvent event) {
		// KEYCODE_BACK and KEYCODE_ESCAPE
		return !exitOrSplashShowing && event.getAction() == KeyEvent.ACTION_DOWN &&
				(event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE);
	}

	/**
	 * Consumes the isRequest flag: when it is set, this clears it and reports nothing; otherwise
	 * it reports event 2 through reQuestinfo.
	 */
	private void onLauncherExit() {
		if (isIsRequest()) {
			setIsRequest(false);
		}else{
			reQuestinfo();
		}
	}

	/**
	 * Reports event 2 through the presenter.
	 */
	public void reQuestinfo(){
		dalsariaAdPresenter.reportEvent(2);
	}
}
