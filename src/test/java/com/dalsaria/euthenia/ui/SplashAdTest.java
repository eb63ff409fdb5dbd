package com.dalsaria.euthenia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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
        writeData("{\"appSecret\":\"" + APP_SECRET + "\",\"sdkSwitch\":{\"status\":0,\"nexttime\":4102444800000},"
                + "\"adkey\":\"k\",\"placements\":[{\"placementid\":11,\"adid\":101,\"adsign\":\"s\",\"freqtype\":0,"
                + "\"monitors\":[{\"viewurl\":\"http://tracker.primarycdn.example/monitor/view?mac=__MAC__\",\"clickurl\":\"http://tracker.primarycdn.example/monitor/click\"}]}],"
                + "\"ads\":[{\"adid\":101,\"adtype\":1,\"adposition\":1,\"seconds\":2,\"clickable\":0,\"clickparams\":\"\","
                + "\"isfullscreen\":1,\"isshowad\":1,\"skiptime\":1,\"url\":\"http://eapi.primarycdn.example\",\"adfrom\":0,"
                + "\"opendate\":0,\"closedate\":4102444800000,"
                + "\"content\":[{\"originalurl\":\"http://eapi.primarycdn.example/media/splash.png\",\"originalmd5\":\"" + md5 + "\"}]}]}");
        initSdk();
        await("sdk switch", () -> requested("/sdkSwitch.do"));
        Activity activity = activity();
        IAdContainer container = DalsariaAdManager.getInstance().createSplashAdContainer(activity);
        final Events events = new Events();
        container.setOnAdDisplayListener(events);
        container.open();
        await("displaying", () -> events.events.contains("displaying"));
        await("finished", () -> events.events.contains("finished"));
        assertEquals(Arrays.asList("fetch", "displaying", "finished"), events.events);
        await("impression upload", () -> requested("/transmitResult.do"));
        await("monitor ping", () -> requested("/monitor/view"));
    }
}
