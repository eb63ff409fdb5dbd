package com.dalsaria.euthenia.ui;

import static org.junit.Assert.assertEquals;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.testing.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest extends StandInTest {

    @Test
    public void imageSplashShowsThenFinishesAndIsReported() throws Exception {
        String md5 = media("db_icon_splash.png", "splash.png");
        writeData(data(placement(11, 101), ad(101, 1, 1, "splash.png", md5, 2)));
        initSdk();
        await("sdk switch", () -> requested("/sdkSwitch.do"));
        IAdContainer container = DalsariaAdManager.getInstance().createSplashAdContainer(activity());
        final Events events = new Events();
        container.setOnAdDisplayListener(events);
        container.open();
        await("finished", () -> events.events.contains("finished"));
        assertEquals(Arrays.asList("fetch", "displaying", "finished"), events.events);
        await("impression upload", () -> requested("/transmitResult.do"));
        await("monitor ping", () -> requested("/monitor/view/101"));
    }
}
