/*
 * Serves ads for a position by pairing a local database of placements and ads with a real-time
 * HTTP endpoint, and also syncs that database and reports ad events. requestAds loads cached
 * placements on the database executor, or uses the static splash list for SPLASH, and passes their
 * ad ids to requestRealTimeAds. A one-second timer also fires the request with no cache, and the
 * requesting flag lets only the first caller through. A failed real-time request starts
 * syncAdPlacements, which stores new placements, ads, monitors, frequency rules and content, and
 * caches their files after an md5 check. reportAdEvent queues display or click records and monitor
 * URLs, while loadSplashAds fills the static list that SPLASH requests read.
 */
package com.dalsaria.euthenia.provider.bll.ad;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.adrecord.RealTimeStatistic;
import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.provider.bll.repository.batch.ResultBatchStore;
import com.dalsaria.euthenia.provider.bll.executor.AdTaskExecutor;
import com.dalsaria.euthenia.provider.cursor.DbCursorUtils;
import com.dalsaria.euthenia.provider.core.data.dao.AdConfigDao;
import com.dalsaria.euthenia.provider.core.data.dao.AdEntryDao;
import com.dalsaria.euthenia.provider.core.data.dao.AdItemDao;
import com.dalsaria.euthenia.provider.core.data.dao.AdRecordDao;
import com.dalsaria.euthenia.provider.core.data.dao.LongKeyDao;
import com.dalsaria.euthenia.provider.core.data.dao.TimestampDao;
import com.dalsaria.euthenia.provider.dao.DaoManager;
import com.dalsaria.euthenia.provider.ad.model.AdContent;
import com.dalsaria.euthenia.provider.ad.model.AdMediaType;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.ad.model.Advertisement;
import com.dalsaria.euthenia.provider.ad.model.AppIcon;
import com.dalsaria.euthenia.provider.ad.model.FreqControl;
import com.dalsaria.euthenia.provider.ad.model.Monitor;
import com.dalsaria.euthenia.provider.ad.model.MonitorCache;
import com.dalsaria.euthenia.provider.ad.model.TransmitRequest;
import com.dalsaria.euthenia.provider.database.SdkPrefs;
import com.dalsaria.euthenia.provider.network.url.DomainUrls;
import com.dalsaria.euthenia.provider.queue.DataQueue;
import com.dalsaria.euthenia.provider.queue.PendingResultQueue;
import com.dalsaria.euthenia.provider.queue.TriggeredResultQueue;
import com.dalsaria.euthenia.provider.net.request.RequestFactory;
import com.dalsaria.euthenia.provider.net.request.ResultCallback;
import com.dalsaria.euthenia.provider.ad.response.AdResponse;
import com.dalsaria.euthenia.provider.ad.response.AppAdResponse;
import com.dalsaria.euthenia.provider.ad.response.PackageResponse;
import com.dalsaria.euthenia.provider.ad.support.MacroReplacer;
import com.dalsaria.euthenia.provider.core.thread.pool.SafeObserver;
import com.dalsaria.euthenia.provider.core.video.VideoCache;
import com.dalsaria.euthenia.util.CollectionUtils;
import com.dalsaria.euthenia.util.Md5Util;
import com.dalsaria.euthenia.util.fetch.DefaultFetcher;
import com.dalsaria.euthenia.util.function.Function;
import com.dalsaria.euthenia.util.image.loader.BitmapLoader;
import com.dalsaria.euthenia.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * bll广告仓库
 *
 */
public class AdRepository extends AdTaskExecutor implements AdDataSource {

    private final static String TAG = AdRepository.class.getSimpleName();
    /**
     * 两次请求间隔100ms
     */
    private static long lastRequestTime = 0;
    private RequestFactory httpClient;
    private AdItemDao adPlacementDao;
    private AdRecordDao advertisementDao;
    private LongKeyDao freqControlDao;
    private TimestampDao monitorDao;
    private AdEntryDao adContentDao;
    private AdConfigDao appIconDao;
    private boolean requesting;
    private Timer timer;
    private TimerTask timerTask;


    /**
     * Takes every DAO from the DaoManager singleton, so this repository reads and writes the
     * shared database.
     */
    public AdRepository() {
        super();
        httpClient = new RequestFactory();
        adPlacementDao = DaoManager.getInstance().getAdPlacementDao();
        advertisementDao = DaoManager.getInstance().getAdvertisementDao();
        freqControlDao = DaoManager.getInstance().getFreqControlDao();
        monitorDao = DaoManager.getInstance().getMonitorDao();
        adContentDao = DaoManager.getInstance().getAdContentDao();
        appIconDao = DaoManager.getInstance().getAppIconDao();
    }

    /**
     * Sets only the HTTP client, so the DAO fields stay null and code paths that use a DAO fail on
     * an instance built here.
     */
    @VisibleForTesting
    public AdRepository(RequestFactory factory) {
        super();
        httpClient = factory;
    }

    /**
     * @param position 请求广告的配置类型类型
     * @param callback 广告状态变化回调
     */
    @Override
    public void requestAds(final AdPosition position, @NonNull final SafeObserver<AdPlacement> callback) {
        // Reopens the single-shot guard checked in validateAd, so this call can send one real-time
        // request; later validateAd calls are ignored until the next requestAds.
        requesting = false;
        // SPLASH skips the database read and uses the list left by loadSplashAds, which is null if
        // that never ran, failed or was cleared.
        if (position == AdPosition.SPLASH) {
            validateAd(position, AdRepository.splashAds, callback);
        } else {
            // The cached load runs on the database executor and races the timer below; whichever
            // reaches validateAd first sends the request with its list.
            loadCachedAds(position, new SafeObserver<List<AdPlacement>>() {
                @Override
                protected void doNext(List<AdPlacement> cachedAdPlacements) {
                    validateAd(position, cachedAdPlacements, callback);
                }

                @Override
                protected void doError(Throwable t) {
                    // A failed cache read still sends the real-time request, just without cached
                    // ad ids.
                    validateAd(position, null, callback);
                }
            });
            // Fallback: if the cached load has not reached validateAd within 1000 ms, the request
            // goes out with no cached ids. If the cached load won, this run returns early inside
            // validateAd but still cancels and clears the timer.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        validateAd(position, null, callback);
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (timerTask != null) {
                            timerTask.cancel();

                        }
                        timerTask = null;
                        timer = null;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            };
            // Each call starts its own Timer, and the task cancels it after its single run.
            timer = new Timer();
            timer.schedule(timerTask, 1000L);
        }
    }

    /**
     * @param position        广告类型配置
     * @param cachedPlacement 缓存广告状态
     * @param callback        广告状态变化回调
     */
    private synchronized void validateAd(AdPosition position, List<AdPlacement> cachedPlacement, final SafeObserver<AdPlacement> callback) {
        if (requesting) return;
        requesting = true;
        requestRealTimeAds(position, cachedPlacement, new SafeObserver<AdPlacement>() {

            @Override
            public void doNext(@Nullable AdPlacement t) {
                Logger.log(TAG, "---Request validate available ad placements SUCCEED---> validatedAvailableAdPlacement: " + t);
                callback.onNext(t);
            }

            @Override
            public void doError(Throwable t) {
                Logger.d(TAG, "---Request validate available ad placements FAILED, ignore validated and call requestAdvertisementAndStorage. ---> throwable: " + t);
                // Before the error reaches the caller, a background sync for this position
                // refreshes the local store for later requests.
                syncAdPlacements(position.getId());
                callback.onError(t);
            }
        });

    }

    /**
     * @param position 广告类型配置
     * @param callback 加载广告回调
     */
    private void loadCachedAds(final AdPosition position, @NonNull final SafeObserver<List<AdPlacement>> callback) {

        // Runs on the database executor, so the callback fires on that thread rather than the
        // caller's.
        execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // If the query returns null, preferredPlacements stays empty and the callback
                    // receives null.
                    List<AdPlacement> adPlacements = adPlacementDao.queryByPosition(position);
                    final List<AdPlacement> preferredPlacements = new ArrayList<>();

                    if (adPlacements != null) {
                        // For SPLASH, video placements with no usable cached file are dropped, so
                        // only placements whose media is on disk go into the list.
                        if (position == AdPosition.SPLASH) {
                            adPlacements.removeAll(findUncachedVideoAds(adPlacements));
                        }

                        // Placements whose ad has adFrom equal to 0 are kept apart. If any exist,
                        // only they are passed on; otherwise the whole list is. E.g. three
                        // placements with adFrom 0, 1 and null pass just the first; with 1, 1 and
                        // null all three pass.
                        for (AdPlacement adPlacement : adPlacements) {
                            Advertisement advertisement = advertisementDao.queryOne(null, "adid = ?", new String[]{String.valueOf(adPlacement.getAdId())}, null);
                            if (advertisement != null && advertisement.getAdFrom() != null && advertisement.getAdFrom() == 0) {
                                preferredPlacements.add(adPlacement);
                            }
                        }
                    }

                    callback.onNext(preferredPlacements.size() > 0 ? preferredPlacements : adPlacements);

                    // After the callback, ads whose close_date is earlier than now lose their
                    // monitor and frequency-control rows, matched by ad id.
                    List<Advertisement> expiredAds = advertisementDao.query(null, "close_date < " + System.currentTimeMillis(), null, null);
                    for (Advertisement advertisement : expiredAds) {
                        monitorDao.deleteByAdId(advertisement.getAdId());
                        freqControlDao.deleteByAdid(advertisement.getAdId());
                    }
                    advertisementDao.clearAll();

                } catch (Throwable throwable) {
                    // Errors from the queries or the cleanup are logged and passed to onError.
                    Logger.log(TAG, throwable);
                    callback.onError(throwable);
                }
            }

            // Returns placements whose content row is VIDEO and has no cached file or a
            // zero-length one. Placements with no content row or another media type stay in the
            // list.
            private List<AdPlacement> findUncachedVideoAds(List<AdPlacement> adPlacements) throws Throwable {
                List<AdPlacement> uncachedVideoAds = new ArrayList<>();
                for (AdPlacement adPlacement : adPlacements) {
                    AdContent adContent = adContentDao.queryOne(null, "adid = ?",
                            new String[]{String.valueOf(adPlacement.getAdId())}, null);

                    if (null != adContent) {
                        if (adContent.getAdType() == AdMediaType.VIDEO.getCode()) {
                            File videoFile = new File(VideoCache.getCachePath(adContent.getMd5()));
                            if (!videoFile.exists() || videoFile.length() == 0) {
                                uncachedVideoAds.add(adPlacement);
                            }
                        }
                    }
                }
                return uncachedVideoAds;
            }
        });
    }

    /**
     * 请求实时广告接口
     *
     * @param position                     广告类型配置
     * @param adPlacementSignRequestModels 缓存的广告，其广告id随请求上传
     * @param callback                     广告状态变化回调
     */
    private void requestRealTimeAds(AdPosition position, List<AdPlacement> adPlacementSignRequestModels, @NonNull final SafeObserver<AdPlacement> callback) {
        // The throttle is static, so it is shared by all instances. A call within 100 ms of the
        // last sent request returns at once, and the callback gets neither onNext nor onError.
        // E.g. with the last request at t=1000, a call at t=1100 is dropped and one at t=1101 goes
        // out.
        if ((System.currentTimeMillis() - lastRequestTime) <= 100) {
            return;
        }
        int timeout = 2000;
        // The later setRetry(false) overrides the position-based setRetry above it, so real-time
        // requests never switch to the backup host; the 2000 ms timeouts keep the wait short.
        RealTimeStatistic.getInstance().markStartRealTime();
        this.httpClient
                .newRequest(DomainUrls.liveRevealUrl(), new AppAdResponse())
                .setRetry(position.getId() != AdPosition.SPLASH.getId() && position.getId() != AdPosition.AD_EXIT.getId())
                .setRetry(false)
                .setConnectTimeout(timeout)
                .setReadTimeout(timeout)
                .addParameter("adids", CollectionUtils.joinIterable(",", adPlacementSignRequestModels, new Function<AdPlacement, Long>() {
                    // Cached ad ids are joined with commas, e.g. ad ids 12 and 34 give "12,34".
                    // They are sent with the position id and sqlposition, which is 1 when
                    // SdkPrefs.isInternal() is true and 0 otherwise.
                    @Override
                    public Long apply(AdPlacement placement) {
                        return placement.getAdId();
                    }
                }))
                .addParameter("adposition", position.getId())
                .addParameter("sqlposition", SdkPrefs.isInternal() ? 1 : 0)
                .setListener(new ResultCallback<AppAdResponse>() {
                    @Override
                    public void onSuccess(@NonNull AppAdResponse response) throws Throwable {
                        RealTimeStatistic.getInstance().markOverRealTime();
                        // Success needs both a success code and a placement; every other outcome
                        // reaches callback.onError as a ProviderException.
                        if (response.isSuccess()) {
                            AdPlacement adPlacement = response.getPlacement();
                            if (adPlacement != null) {
                                callback.onNext(adPlacement);
                            } else {
                                callback.onError(new ProviderException("real time interface does not return ads!"));
                            }
                        } else {
                            callback.onError(new ProviderException("real time interface return code = " + response.getCode()));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, @Nullable String err, @Nullable Throwable throwable) throws Throwable {
                        RealTimeStatistic.getInstance().markOverRealTime();
                        // The throwable passed on may be null; the status code and message are not
                        // forwarded.
                        callback.onError(throwable);
                    }

                })
                .execute();
        // Set after execute, so the 100 ms window is measured from when a request was sent, not
        // from its reply.
        lastRequestTime = System.currentTimeMillis();
    }

    /**
     * 同步广告库
     *
     * @param position 广告类型配置
     */
    @Override
    public void syncAdPlacements(final Integer position) {
        int sqlposition = (SdkPrefs.isInternal() ? 1 : 0);
        // position is an Integer unboxed for this comparison, so null throws NullPointerException.
        // AD_EXIT positions are not synced.
        if (position == AdPosition.AD_EXIT.getId()) {
            return;
        }
        // Unlike the real-time request, this one allows retries and sets no timeouts here.
        this.httpClient
                .newRequest(DomainUrls.getMaterialsUrl(), new AdResponse())
                .setRetry(true)
                .addParameter("adposition", position)
                .addParameter("sqlposition", sqlposition)
                .setListener(new ResultCallback<AdResponse>() {
                    @Override
                    public void onSuccess(@NonNull AdResponse response) throws Throwable {

                        final List<AdPlacement> newPlacements = response.getPlacements();
                        final List<Advertisement> newAds = response.getAds();
                        final String appIcon = response.getAppIcon();
                        final String appIconMd5 = response.getAppIconMd5();
                        final AppIcon appIconEntry = new AppIcon();
                        appIconEntry.setUrl(appIcon);
                        appIconEntry.setMd5(appIconMd5);
                        appIconEntry.setPackageName(DalsariaAdManager.getInstance().getPackageName());

                        // If either list is empty, nothing is stored, including the app icon built
                        // above.
                        if (CollectionUtils.isCollectionEmpty(newPlacements) || CollectionUtils.isCollectionEmpty(newAds)) {
                            return;
                        }

                        // Storage and downloads run on the database executor, off the network
                        // callback's thread; cacheVerifiedFile fetches synchronously there.
                        execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    adPlacementDao.upsertAll(newPlacements);
                                    advertisementDao.upsertAll(newAds);

                                    appIconDao.upsert(appIconEntry);
                                    // The app icon is cached only if its download matches the md5
                                    // from the response.
                                    cacheVerifiedFile(appIconEntry.getMd5(), appIconEntry.getUrl());

                                    for (AdPlacement adPlacement : newPlacements) {
                                        FreqControl freqControl = adPlacement.getFreqControl();
                                        List<Monitor> monitor = adPlacement.getMonitors();

                                        freqControlDao.upsert(freqControl);
                                        // Each placement's monitors are deleted before the upsert,
                                        // so the stored set matches the response instead of
                                        // merging with old rows.
                                        monitorDao.deleteByPlacementId(adPlacement.getPlacementId());
                                        monitorDao.upsertAll(monitor);
                                    }
                                    for (Advertisement adInfoModel : newAds) {
                                        // Content rows follow the same pattern: old rows for the
                                        // ad id are deleted, then the response's contents are
                                        // written.
                                        adContentDao.deleteById(adInfoModel.getAdId());
                                        adContentDao.upsertAll(adInfoModel.getContents());
                                        // An ad sent without content has no files to cache.
                                        if (adInfoModel.getContents() == null) {
                                            continue;
                                        }
                                        for (AdContent adFile : adInfoModel.getContents()) {

                                            String adMediaUrl = adFile.getAdMediaUrl();
                                            // Image ads cache the media itself. Every other type
                                            // caches only its cover image, and SPLASH ads also
                                            // preload the video when no non-empty file is cached
                                            // for its md5, the same test findUncachedVideoAds
                                            // uses.
                                            if (AdMediaType.isImageType(adInfoModel.getAdType())) {

                                                cacheVerifiedFile(adFile.getMd5(), adMediaUrl);
                                            } else {

                                                cacheVerifiedFile(adFile.getConverMd5(), adFile.getConverUrl());
                                                if (adInfoModel.getAdPosition() == AdPosition.SPLASH.getId()) {

                                                    File videoFile = new File(VideoCache.getCachePath(adFile.getMd5()));
                                                    if (!videoFile.exists() || videoFile.length() == 0) {
                                                        VideoCache.preload(true, adFile);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Throwable throwable) {
                                    // Any throwable stops the rest of this sync, and rows already
                                    // written stay.
                                    Logger.log(TAG, throwable);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int statusCode, @Nullable String err, @Nullable Throwable throwable) throws Throwable {

                    }

                })
                .execute();
    }

    /**
     * Downloads url unless BitmapLoader already holds it, hashes the bytes, and stores them in the
     * disk cache under the url only when the hash equals md5. A null or empty download is dropped.
     * Runs on the calling thread.
     */
    private void cacheVerifiedFile(String md5, String url) {
        if (null != url && BitmapLoader.getInstance().getCachedBitmap(url) == null) {
            byte[] fileContent = new DefaultFetcher().fetch(url, null);
            if (fileContent != null && fileContent.length > 0) {
                String dl_md5 = Md5Util.getInstance().md5Bytes(fileContent);
                // A missing md5 matches nothing, so the file is not cached and the sync goes on.
                if (dl_md5.equals(md5)) {
                    BitmapLoader.getInstance().getDiskCache().put(url, fileContent);
                }
            }
        }
    }

    /**
     * 事件上报
     *
     * @param holder 广告包装
     */
    @Override
    public void reportAdEvent(final AdHolder holder, final boolean triggered) {
        // One catch covers the whole report, so a failure such as a null holder or filter is
        // logged and stops reporting partway; anything already queued stays queued.
        try {
            final AdPlacement placement = holder.getEntry();
            Advertisement advertisement = placement.getRequiredAdvertisement();
            // APP-type ads are not reported here.
            if (advertisement != null && advertisement.getAdType() == AdMediaType.APP.getCode()) {
                return;
            }
            // The local adKey holds the placement id, which is used for the frequency count and
            // each monitor record; it is separate from placement.getAdKey() set below.
            Long adKey = placement.getPlacementId();
            String packageName = DalsariaAdManager.getInstance().getPackageName();
            final TransmitRequest entity = new TransmitRequest();
            entity.setDisplayTime(System.currentTimeMillis());
            entity.setDuration(holder.getFilter().getSecondsSinceDisplay());
            entity.setPackageName(packageName);
            entity.setAdKey(placement.getAdKey());
            entity.setAdSign(placement.getAdSign());
            entity.setIsTriggered(triggered ? 1 : 0);
            entity.setAdId(placement.getAdId());
            entity.setPlacementId(adKey);

            // Position, result URL, close date, source and frequency limits are filled only when
            // the advertisement is present. The frequency fields then call getFreqControl()
            // directly, so a null there ends the report in the catch below.
            if (null != advertisement) {
                entity.setAdPosition(advertisement.getAdPosition());
                entity.setResultUrl(advertisement.getUrl());
                entity.setCloseDate(advertisement.getCloseDate());
                entity.setAdFrom(advertisement.getAdFrom());

                entity.setFreqType(placement.getFreqControl().getFreqScope());
                entity.setDailyFreq(placement.getFreqControl().getDailyFreq());
                entity.setTotalFreq(placement.getFreqControl().getTotalFreq());
            }

            // Display events go through a batch store into the pending queue once ready; click
            // events go straight to the triggered queue. A display counts against the
            // placement's frequency limits.
            if (!triggered) {
                try {
                    // A ProviderException from the count update is only logged and reporting
                    // continues, so the display is still sent.
                    freqControlDao.updateFreqControlCount(adKey);
                } catch (ProviderException limitReached) {
                    Logger.log(TAG, limitReached.getMessage());
                }
                // A fresh store holds this single event. Only onReady enqueues it, so an onEmpty
                // outcome drops the display.
                ResultBatchStore batchHolder = new ResultBatchStore();
                batchHolder.setCallback(new ResultBatchStore.Callback() {
                    @Override
                    public void onEmpty() {
                    }

                    @Override
                    public void onReady() {
                        PendingResultQueue.getInstance().enqueue(entity);
                    }
                });
                List<TransmitRequest> entities = new ArrayList<>();
                entities.add(entity);
                batchHolder.submit(entities);
            } else {
                TriggeredResultQueue.getInstance().enqueue(entity);
            }
            // Each monitor adds one record to DataQueue: the click URL for a click, the view URL
            // for a display, with macros filled from the record's own uuid and the monitor's play
            // count. E.g. two monitors on a click give two click-URL records.
            List<Monitor> monitors = placement.getMonitors();
            if (null != monitors) {
                for (int i = 0; monitors.size() > i; ++i) {
                    Monitor monitor = monitors.get(i);
                    MonitorCache dataCache = new MonitorCache();
                    dataCache.setPlacementId(adKey);
                    dataCache.setPackageName(packageName);
                    if (triggered) {
                        dataCache.setMonitor(MacroReplacer.replaceMacros(monitor.getClickUrl(), dataCache.getUuid(),
                                monitor.getPlayCount()));
                    } else {
                        dataCache.setMonitor(MacroReplacer.replaceMacros(monitor.getViewUrl(), dataCache.getUuid(),
                                monitor.getPlayCount()));
                    }
                    DataQueue.getInstance().enqueue(dataCache);
                }
            }
        } catch (Throwable throwable) {
            Logger.log(TAG, throwable);
        }
    }

    /**
     * @param distributeId  分发标识
     * @param appDistribute 应用分发信息
     * @param appVCode      应用版本号
     * @param appVName      应用版本名
     * @param appChannel    应用渠道
     * @param appPackage    应用包名
     * @param callback      网络返回回调
     */
    @Override
    public void requestAppDistribute(String distributeId, String appDistribute, String appVCode, String appVName, String appChannel, String appPackage, ResultCallback<PackageResponse> callback) {
        // Every call adds a new uuid.
        this.httpClient
                .newRequest(DomainUrls.reportAppResultUrl(), new PackageResponse())
                .setRetry(true)
                .addParameter("distributeid", distributeId)
                .addParameter("appdistribute", appDistribute)
                .addParameter("appvcode", appVCode)
                .addParameter("appvname", appVName)
                .addParameter("appchannel", appChannel)
                .addParameter("uuid", DbCursorUtils.generateUuid())
                .addParameter("apppackage", appPackage)
                .setListener(callback)
                .execute();
    }

    /**
     * Static, so the SPLASH request of every instance reads the list from the latest
     * loadSplashAds; clearSplashAd resets it.
     */
    private static List<AdPlacement> splashAds = null;

    /**
     * Receives the loaded splash list, or null when loading failed.
     */
    public interface SplashCallback {
        void onLoaded(List<AdPlacement> placements);
    }

    /**
     * 载入开屏广告数据
     */
    public synchronized static void loadSplashAds(final SplashCallback callback) {
        // synchronized covers only starting this thread. The thread builds a fresh AdRepository
        // and schedules the cached load, which then runs on the database executor and calls the
        // observer below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new AdRepository().loadCachedAds(AdPosition.SPLASH,
                            new SafeObserver<List<AdPlacement>>() {
                                @Override
                                protected void doNext(List<AdPlacement> t) {
                                    // Stores the result before notifying; it may be null, or the
                                    // full list when no placement had adFrom 0.
                                    splashAds = t;
                                    if (callback != null)
                                        callback.onLoaded(splashAds);
                                }

                                @Override
                                protected void doError(Throwable e) {
                                    splashAds = null;
                                    if (callback != null)
                                        callback.onLoaded(null);
                                }
                            });

                } catch (Exception e) {
                    // Catches only failures while building the repository or scheduling the load;
                    // failures during the load reach doError instead.
                    e.printStackTrace();
                    if (callback != null)
                        callback.onLoaded(null);
                }
            }
        }).start();


    }

    /**
     * Drops the splash list, so the next SPLASH request sends no cached ad ids until loadSplashAds
     * runs again.
     */
    public static void clearSplashAd() {
        splashAds = null;
    }

}
