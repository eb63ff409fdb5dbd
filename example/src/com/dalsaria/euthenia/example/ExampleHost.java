package com.dalsaria.euthenia.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.time.Duration;

import standin.StandInAdServer;

/**
 * Runs the example app in Robolectric as a device would, against the stand-in ad server serving
 * example/data.json: the application starts the SDK, the activity shows its splash ad, and the main
 * looper runs until the ad ends (at most a minute). The stand-in prints each request it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        // The SDK's default HTTP and HTTPS ports. The keystore path comes from the
        // standin.keystore system property.
        StandInAdServer server = StandInAdServer.start(Paths.get("example/data.json"), 80, 443,
                System.getProperty("standin.keystore"), "standin");
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        long end = System.currentTimeMillis() + 60000;
        // Runs 50 ms of main-looper time, then sleeps 20 ms so the SDK's own threads progress.
        // This stops after one real minute even if the ad never ends.
        while (!controller.get().isEnded() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        controller.pause().stop().destroy();
        // Leaves seven seconds for requests the SDK's threads still make after the activity is
        // destroyed to reach the server, and be printed, before it stops.
        Thread.sleep(7000);
        server.stop();
    }
}
