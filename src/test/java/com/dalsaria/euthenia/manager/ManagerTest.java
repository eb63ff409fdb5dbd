package com.dalsaria.euthenia.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.testing.StandInTest;
import com.db.android.api.AdSystem;
import com.db.android.api.listener.AdListener;
import com.db.android.api.type.SplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Init rules of the manager and the older AdSystem and SplashAd API, each run on a fresh manager
 * from StandInTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerTest extends StandInTest {

    /**
     * The host app's manifest channel, as its meta-data carries it.
     */
    private static void manifestChannel(String channel) {
        // putString with null keeps the key with a null value. The init failure message then reads
        // "euthenia_channel = null".
        Bundle metaData = new Bundle();
        metaData.putString("euthenia_channel", channel);
        // Replaces the whole meta-data bundle of the installed package info, so each call drops
        // the previous channel.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData = metaData;
    }

    private static DalsariaAdManager manager() {
        return DalsariaAdManager.getInstance();
    }

    @Test
    public void theOlderApiStartsTheSdkAndShowsASplashThroughAnAdListener() throws Exception {
        // The ad's md5 is the served file's own, so its media passes verification.
        String md5 = media("db_icon_splash.png", "a.png");
        writeData(data(placement(11, 101), ad(101, 1, 1, "a.png", md5, 1)));
        manifestChannel("partnerch");
        // The database is opened before init, so the SDK's threads find this test's file.
        prepareDatabase();
        AdSystem.getInstance(app()).init(APP_KEY, APP_SECRET);
        // The splash opens only after the switch request was made.
        await("sdk switch", () -> requested("/sdkSwitch.do"));

        final List<String> heard = new ArrayList<>();
        SplashAd splash = new SplashAd(activity());
        splash.setmListener(new AdListener() {
            @Override
            public void onAdOpened(boolean isShow) {
                heard.add("opened " + isShow);
            }

            @Override
            public void onAdCloseed() {
                heard.add("closed");
            }
        });
        splash.open();
        await("closed", () -> heard.contains("closed"));
        // Exactly these two callbacks, in this order, with the splash shown.
        assertEquals(Arrays.asList("opened true", "closed"), heard);
    }

    @Test
    public void initIsRefusedWithoutKeyOrTheRightChannelAndRunsOnce() throws Exception {
        writeData(data());
        prepareDatabase();
        // Before any init, the manager hands out no container.
        assertNull(manager().createSplashAdContainer(activity()));

        // An empty key is refused quietly: no exception, still no container.
        DalsariaAdManager.init(app(), "", APP_SECRET, "partnerch");
        assertNull(manager().createSplashAdContainer(activity()));
        // With the manifest channel absent or different, the three-argument init throws
        // ProviderException naming the channel it found.
        for (String channel : new String[]{null, "another"}) {
            manifestChannel(channel);
            try {
                DalsariaAdManager.init(app(), APP_KEY, APP_SECRET);
                fail("channel " + channel + " accepted");
            } catch (ProviderException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().contains("euthenia_channel = " + channel));
            }
        }
        // With the fifth argument "another.process" the manager still hands out no container.
        DalsariaAdManager.init(app(), APP_KEY, APP_SECRET, "partnerch", "another.process");
        assertNull(manager().createSplashAdContainer(activity()));

        manifestChannel("partnerch");
        DalsariaAdManager.init(app(), APP_KEY, APP_SECRET);
        // A second init is ignored: the key stays APP_KEY, and only one switch request is made.
        DalsariaAdManager.init(app(), "other-key", APP_SECRET);
        await("sdk switch", () -> requested("/sdkSwitch.do"));
        assertEquals(APP_KEY, manager().getKey());
        assertNotNull(manager().createSplashAdContainer(activity()));
        assertNotNull(manager().createExitAdContainer(activity()));
        assertNotNull(manager().createVideoPreAdContainer(activity()));
        // Gives a second init time to make its own switch request, which the count below would
        // catch.
        Thread.sleep(500);
        assertEquals(1, lines("/sdkSwitch.do"));
    }
}
