package com.dalsaria.euthenia.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalsaria.euthenia.adrecord.AdDisplayRecord;
import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.b.b.b.database.DatabaseHolder;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.ad.model.TransmitRequest;
import com.dalsaria.euthenia.provider.bll.ad.AdRepository;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.provider.core.thread.pool.SafeObserver;
import com.dalsaria.euthenia.provider.core.video.VideoCache;
import com.dalsaria.euthenia.provider.dao.DaoManager;
import com.dalsaria.euthenia.provider.database.SdkPrefs;
import com.dalsaria.euthenia.provider.queue.PendingResultQueue;
import com.dalsaria.euthenia.testing.StandInTest;
import com.dalsaria.euthenia.util.DeviceIdUtils;
import com.dalsaria.euthenia.util.Md5Util;
import com.dalsaria.euthenia.util.image.loader.BitmapLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's network paths: materials sync and media caching, real-time requests, batched result
 * uploads, monitor retries, the switch and device registration.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends StandInTest {

    private static final String MEDIA = "http://eapi.primarycdn.example/media/";

    /**
     * The list fills later on the SDK's threads with one placement or one error. Poll it with
     * await.
     */
    private static List<Object> observe(AdPosition position) {
        final List<Object> outcome = new ArrayList<>();
        new AdRepository().requestAds(position, new SafeObserver<AdPlacement>() {
            @Override
            protected void doNext(AdPlacement placement) {
                outcome.add(placement);
            }

            @Override
            protected void doError(Throwable e) {
                outcome.add(e);
            }
        });
        return outcome;
    }

    /**
     * Placement 11, with a far-future close date so no cleaner drops it. resultUrl selects the
     * host the result is uploaded to.
     */
    private static TransmitRequest result(String resultUrl, int triggered) {
        TransmitRequest result = new TransmitRequest();
        result.setResultUrl(resultUrl);
        result.setIsTriggered(triggered);
        result.setPlacementId(11L);
        result.setAdKey("ad-key");
        result.setCloseDate(FAR_FUTURE);
        result.setPackageName(app().getPackageName());
        return result;
    }

    /**
     * Callable.call may throw only Exception, so the DAO's Throwable is wrapped.
     */
    private static int storedResults() throws Exception {
        try {
            return DaoManager.getInstance().getTransmitRequestDao().query(null, null, null, null).size();
        } catch (Throwable t) {
            throw new Exception(t);
        }
    }

    @Test
    public void materialsSyncCachesVerifiedImagesAndSplashVideos() throws Throwable {
        String md5 = media("db_icon_splash.png", "good.png");
        // Ad 102 names bad.png with good.png's md5. The mismatch keeps bad.png out of the cache.
        media("db_icon_skip.png", "bad.png");
        // The video's bytes are a jpg asset, since only their md5 is checked.
        String videoMd5 = media("db_push_app_bg.jpg", "video.mp4");
        JSONObject video = ad(103, 1, 2, "video.mp4", videoMd5, 5);
        video.getJSONArray("content").getJSONObject(0).put("coverurl", MEDIA + "good.png").put("covermd5", md5);
        writeData(data(placement(11, 101), ad(101, 1, 1, "good.png", md5, 5),
                placement(12, 102), ad(102, 1, 1, "bad.png", md5, 5), placement(13, 103), video));
        initSdk();
        new AdRepository().syncAdPlacements(AdPosition.SPLASH.getId());
        // The video is cached in a file keyed by its md5, and the file's md5 must equal it.
        await("video cached", () -> new File(VideoCache.getCachePath(videoMd5)).length() > 0);
        assertEquals(videoMd5, Md5Util.getInstance().md5File(new File(VideoCache.getCachePath(videoMd5))));
        assertNotNull(BitmapLoader.getInstance().getCachedBytes(MEDIA + "good.png"));
        assertNull(BitmapLoader.getInstance().getCachedBytes(MEDIA + "bad.png"));
        assertTrue(requested("esdk.backupcdn.example/dbGold/v1/getMaterials.do"));
        assertTrue(requested("adposition=1"));
    }

    @Test
    public void realTimeRequestGivesTheServedAdAndFailureSyncsTheStore() throws Throwable {
        String md5 = media("db_icon_splash.png", "a.png");
        // Ad position 4 is what the VIDEO_PAUSE request below is served.
        writeData(data(placement(21, 201), ad(201, 4, 1, "a.png", md5, 5)));
        initSdk();
        final List<Object> served = observe(AdPosition.VIDEO_PAUSE);
        await("served ad", () -> !served.isEmpty());
        AdPlacement placement = (AdPlacement) served.get(0);
        assertEquals(Long.valueOf(201), placement.getAdId());
        assertEquals(Long.valueOf(21), placement.getPlacementId());

        Thread.sleep(150);
        final List<Object> none = observe(AdPosition.VIDEO_FLOAT);
        await("no ad", () -> !none.isEmpty());
        // A position with nothing to serve delivers an error, and the failure then starts a
        // materials sync.
        assertTrue(none.get(0) instanceof Throwable);
        await("store sync", () -> requested("getMaterials.do"));
    }

    @Test
    public void resultsAreUploadedInBatchesAndDeletedOrKept() throws Throwable {
        writeData(data().put("failUploads", true));
        initSdk();
        PendingResultQueue.getInstance().enqueue(result("http://eapi.primarycdn.example", 0));
        await("failed upload", () -> lines("transmitResult.do") == 1);
        assertEquals(1, storedResults());
        // The worker takes the failed result back once its upload is answered; results queued
        // before that would go out ahead of it, in a batch of their own.
        final List<?> pending = pendingResults();
        await("failed result taken back", () -> {
            synchronized (PendingResultQueue.getInstance()) {
                // Read under the queue's lock, as pendingResults requires.
                return pending.size() == 1;
            }
        });

        // Uploads succeed from here on.
        writeData(data());
        for (int i = 0; i < 2; i++) {
            PendingResultQueue.getInstance().enqueue(result("http://eapi.primarycdn.example", 0));
        }
        // A result for the other host, which goes in its own batch.
        PendingResultQueue.getInstance().enqueue(result("http://eapi.backupcdn.example", 0));
        // A batch every six seconds, each of up to three results sharing one result host.
        await("uploads sent", 20, () -> storedResults() == 0);
        // Backup host: one batch with its single result. Primary: 2 lines, the earlier failed
        // upload plus one batch of three, the failed result and the two new ones.
        assertEquals(1, lines("eapi.backupcdn.example/dbGold/v2/transmitResult.do"));
        // The failed one is sent again, in one batch with the two new ones of its host.
        assertEquals(2, lines("eapi.primarycdn.example/dbGold/v2/transmitResult.do"));
    }

    @Test
    public void aSuspiciousDeviceLosesItsDatabase() throws Throwable {
        writeData(data().put("isSuspicious", 1));
        initSdk();
        File file = new File(DatabaseHolder.getInstance().getDatabase().getPath());
        assertTrue(file.exists());
        // Queuing a result is what leads, with isSuspicious set, to the database file being
        // deleted.
        PendingResultQueue.getInstance().enqueue(result("http://eapi.primarycdn.example", 0));
        await("database wiped", () -> !file.exists());
    }

    @Test
    public void unreachableMonitorsAreTriedSixTimesAndEachTryReported() throws Throwable {
        String md5 = media("db_icon_splash.png", "a.png");
        JSONObject placement = placement(11, 101);
        placement.getJSONArray("monitors").getJSONObject(0).put("viewurl", "http://unknown.tracker.example/view?mac=__MAC__");
        writeData(data(placement, ad(101, 4, 1, "a.png", md5, 5)));
        initSdk();
        final List<Object> served = observe(AdPosition.VIDEO_PAUSE);
        await("served ad", () -> !served.isEmpty());
        AdHolder<AdPlacement> holder = new AdHolder<>((AdPlacement) served.get(0));
        holder.setFilter(new AdDisplayRecord());
        new AdRepository().reportAdEvent(holder, false);
        await("six tries", () -> lines("monitorStatisticsResult.do") == 6);
        // Each of the six tries is reported, each with issucceed=1.
        assertEquals(6, lines("issucceed=1"));
        Thread.sleep(500);
        // No seventh try after half a second, and no monitor kept for later.
        assertEquals(6, lines("monitorStatisticsResult.do"));
        assertEquals(0, DaoManager.getInstance().getMonitorCacheDao().query(null, null, null, null).size());
    }

    @Test
    public void sdkSwitchIsStoredAndTheDeviceRegisteredOnce() throws Throwable {
        writeData(data());
        initSdk();
        await("switch", () -> !SdkPrefs.isSdkSwitchExpired());
        // With status 0, isSdkSwitchOff() reads true here. Status 1 makes it false in
        // aSwitchedOffSdkOpensNoAds, where no ad opens.
        assertTrue(SdkPrefs.isSdkSwitchOff());
        await("registered", SdkPrefs::isDeviceInfoUploaded);
        // The same file opens again: no start-up write may be left half-way in it.
        awaitStartUp();
        // Restarts on the same file. freshSdk moves the request mark, so the zeros below count
        // only the second start.
        closeDatabase();
        freshSdk();
        initSdk();
        // Leaves time for start-up requests that the stored switch and registration should
        // prevent.
        Thread.sleep(300);
        assertEquals(0, lines("deviceRegister.do"));
        assertEquals(0, lines("sdkSwitch.do"));
    }

    @Test
    public void aSwitchedOffSdkOpensNoAds() throws Throwable {
        // Status 1, kept until far in the future, so no new check happens in this test.
        writeData(data().put("sdkSwitch", new JSONObject().put("status", 1).put("nexttime", FAR_FUTURE)));
        initSdk();
        await("switch", () -> !SdkPrefs.isSdkSwitchExpired());
        assertFalse(SdkPrefs.isSdkSwitchOff());
        Events events = open(com.dalsaria.euthenia.manager.DalsariaAdManager.getInstance().createSplashAdContainer(activity()));
        await("failed", () -> !events.events.isEmpty());
        // The exact failure a container reports when the SDK may not run.
        assertEquals("failed:euthenia sdk is unavailable!!!2", events.events.get(0));
    }
}
