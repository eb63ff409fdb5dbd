package com.dalsaria.euthenia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.provider.ad.model.AdContent;
import com.dalsaria.euthenia.provider.ad.model.AdMediaType;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.bll.ad.AdRepository;
import com.dalsaria.euthenia.provider.core.thread.pool.SafeObserver;
import com.dalsaria.euthenia.provider.core.thread.scheduler.MainThreadScheduler;
import com.dalsaria.euthenia.testing.StandInTest;
import com.dalsaria.euthenia.ui.ad2.AdVideoView;
import com.dalsaria.euthenia.ui.style.container.SplashAdContainer;
import com.dalsaria.euthenia.ui.style.h5.H5Activity;
import com.dalsaria.euthenia.ui.style.image.ImageAdView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.util.Arrays;

/**
 * Each test serves data through the base class, opens a container and checks the exact order of
 * listener events it records.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayTest extends StandInTest {

    /**
     * A small orange GIF.
     */
    private static byte[] gif() throws Exception {
        // The image is built at run time so the MD5 sent with the ad is taken from the very bytes
        // written to the media folder.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                image.setRGB(x, y, 0xF59E0B);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "gif", out);
        return out.toByteArray();
    }

    private static DalsariaAdManager manager() {
        return DalsariaAdManager.getInstance();
    }

    private static void serve(JSONObject... items) throws Exception {
        writeData(data(items));
        initSdk();
        // Returns only after the SDK has asked for "/sdkSwitch.do", so containers are opened after
        // that request.
        await("sdk switch", () -> requested("/sdkSwitch.do"));
    }

    private static View adView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Takes the last child of the content frame, so the ad's view must be added after anything
        // else there.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static void press(View view, int keyCode) {
        // A missing view drops the key instead of failing, so polling loops can press before the
        // ad view exists.
        if (null != view) {
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        }
    }

    @Test
    public void gifSplashShowsThenFinishes() throws Exception {
        byte[] gif = gif();
        Files.write(dir.resolve("media").resolve("a.gif"), gif);
        // Sign 1 keeps the digest positive. "%032x" pads to 32 hex digits, because the number
        // drops leading zero bytes and a short string would not match.
        String md5 = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(gif)));
        serve(placement(11, 101), ad(101, 1, 3, "a.gif", md5, 1));
        Events events = open(manager().createSplashAdContainer(activity()));
        await("finished", () -> events.events.contains("finished"));
        assertEquals(Arrays.asList("fetch", "displaying", "finished"), events.events);
    }

    @Test
    public void rightSkipsOnceTheSkipTimeHasPassed() throws Exception {
        String md5 = media("db_icon_splash.png", "a.png");
        serve(placement(11, 101), ad(101, 1, 1, "a.png", md5, 30).put("skiptime", 2));
        Activity activity = activity();
        Events events = open(manager().createSplashAdContainer(activity));
        await("displaying", () -> events.events.contains("displaying"));
        // The right key comes before the skip time has passed, so the events must not change.
        press(adView(activity), KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(Arrays.asList("fetch", "displaying"), events.events);
        // Back is pressed on every poll, because it only skips once the skip time has passed.
        // Exactly one "skipped" must follow.
        await("skipped", () -> {
            press(adView(activity), KeyEvent.KEYCODE_BACK);
            return events.events.contains("skipped");
        });
        assertEquals(Arrays.asList("fetch", "displaying", "skipped"), events.events);
    }

    @Test
    public void okOnAClickableSplashOpensItsPageAndReportsTheClick() throws Exception {
        String md5 = media("db_icon_splash.png", "a.png");
        serve(placement(11, 101), ad(101, 1, 1, "a.png", md5, 30).put("clickable", 1)
                .put("clickparams", "h5Url:http://eapi.primarycdn.example/page.html"));
        Activity activity = activity();
        Events events = open(manager().createSplashAdContainer(activity));
        await("displaying", () -> events.events.contains("displaying"));
        press(adView(activity), KeyEvent.KEYCODE_DPAD_CENTER);
        await("triggered", () -> events.events.contains("triggered"));
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://eapi.primarycdn.example/page.html", page.getStringExtra(H5Activity.EXTRA_TARGET_URL));
        // Matches the click flag whether its quote is escaped or plain.
        await("click upload", () -> requested("istriggered\\\":1") || requested("\"istriggered\":1"));
    }

    /**
     * The width of the image an image ad shows now.
     */
    private static int shownWidth(Activity activity) {
        ImageAdView view = find(activity.getWindow().getDecorView(), ImageAdView.class, null);
        Drawable image = null == view ? null : view.getAdImageView().getDrawable();
        // 0 stands for "no image yet", so a poll on a width just keeps waiting.
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getWidth() : 0;
    }

    @Test
    public void aSplashOfTwoImagesShowsEachInItsTurn() throws Exception {
        serve(placement(11, 101), ad(101, 1, 1, "a.png", media("db_icon_splash.png", "a.png"), 4));
        media("db_loading.png", "b.png");
        // The real-time reply carries one image: the source adds a second.
        AdRepository twoImages = new AdRepository() {
            @Override
            public void requestAds(AdPosition position, SafeObserver<AdPlacement> callback) {
                super.requestAds(position, new SafeObserver<AdPlacement>() {
                    @Override
                    protected void doNext(AdPlacement placement) {
                        AdContent second = new AdContent();
                        second.setAdMediaUrl("http://eapi.primarycdn.example/media/b.png");
                        // The added content has only a media URL. It goes into the required
                        // advertisement before the placement is passed on.
                        placement.getRequiredAdvertisement().getContents().add(second);
                        callback.onNext(placement);
                    }

                    @Override
                    protected void doError(Throwable e) {
                        // Errors pass straight through, so a failed request still fails the
                        // container.
                        callback.onError(e);
                    }
                });
            }
        };
        Activity activity = activity();
        Events events = open(new SplashAdContainer(activity, AdPosition.SPLASH, twoImages));
        await("displaying", () -> events.events.contains("displaying"));
        // The first image is 60 wide and the second 320. Switching images must add no events.
        assertEquals(60, shownWidth(activity));
        await("second image", () -> shownWidth(activity) == 320);
        assertEquals(Arrays.asList("fetch", "displaying"), events.events);
    }

    @Test
    public void aTestTextAdShowsItsPlacementId() throws Exception {
        // A test-text ad has no media. Its text names the placement id 11, not the ad id 101.
        serve(placement(11, 101), ad(101, 4, AdMediaType.TEST_TEXT.getCode(), "none", "0", 30));
        Activity activity = activity();
        Events events = open(manager().createVideoPauseAdContainer(activity));
        await("displaying", () -> events.events.contains("displaying"));
        assertNotNull(find(activity.getWindow().getDecorView(), TextView.class, "Ad placement id: 11"));
    }

    @Test
    public void anImageThatCannotBeFetchedReportsTheRealTimeStamps() throws Exception {
        serve(placement(11, 101), ad(101, 4, 1, "missing.png", "0", 30));
        Events events = open(manager().createVideoPauseAdContainer(activity()));
        // Failure events carry a reason after "failed", so they are matched by prefix.
        await("failed", () -> events.events.stream().anyMatch(event -> event.startsWith("failed")));
        await("report", () -> requested("/postActivityInfo.do"));
        String report = requests().stream().filter(line -> line.contains("/postActivityInfo.do")).findFirst().get();
        assertTrue(report, report.contains("errortype=4"));
        for (String stamp : new String[]{"openAdTime", "startRealTime", "overRealTime", "downloadImageStart", "errorInDownload"}) {
            // Each stamp must be followed by digits. The download never succeeded, so its stamp
            // stays null.
            assertTrue(report, report.matches(".*" + stamp + " = \\d+.*"));
        }
        assertTrue(report, report.contains("downloadImageSucceed = null"));
    }

    @Test
    public void noAdForThePositionFails() throws Exception {
        // With no placements served, the first event must be a failure.
        serve();
        Events events = open(manager().createSplashAdContainer(activity()));
        await("failed", () -> !events.events.isEmpty());
        assertTrue(events.events.get(0), events.events.get(0).startsWith("failed"));
    }

    @Test
    public void aContainerOpensOnce() throws Exception {
        String md5 = media("db_icon_splash.png", "a.png");
        serve(placement(11, 101), ad(101, 4, 1, "a.png", md5, 30));
        IAdContainer container = manager().createVideoPauseAdContainer(activity());
        Events events = open(container);
        await("displaying", () -> events.events.contains("displaying"));
        container.open();
        // A second open() on the same container adds a third event refusing reuse. It does not
        // show the ad again.
        await("refused", () -> events.events.size() > 2);
        assertTrue(events.events.get(2), events.events.get(2).contains("CAN NOT be reused"));
    }

    @Test
    public void aLateAdIsNotShownAfterTheTimeout() throws Exception {
        String md5 = media("db_icon_splash.png", "a.png");
        // A delayMs of 2500 is above the 2000 ms timeout set below, so the container should time
        // out first.
        writeData(data(placement(11, 101), ad(101, 4, 1, "a.png", md5, 30)).put("delayMs", 2500));
        initSdk();
        // This wait is longer than usual because the served replies are delayed.
        await("sdk switch", 15, () -> requested("/sdkSwitch.do"));
        IAdContainer container = manager().createVideoPauseAdContainer(activity());
        container.setTimeOut(2000);
        Events events = open(container);
        await("timeout", 15, () -> !events.events.isEmpty());
        assertTrue(events.events.get(0), events.events.get(0).startsWith("failed:time out"));
        // The sleep outlasts the delayed reply. After "/liveReveal.do" is requested, the timeout
        // must still be the only event.
        Thread.sleep(3000);
        await("late reply handled", () -> requested("/liveReveal.do"));
        assertEquals(1, events.events.size());
    }

    @Test
    public void screenSaverShowsOneAdAfterAnotherUntilAKey() throws Exception {
        String md5 = media("db_icon_splash.png", "a.png");
        serve(placement(11, 101), ad(101, 2, 1, "a.png", md5, 2));
        final Activity activity = activity();
        // The second round is keyed half a second after it shows, as the remote would.
        Events events = new Events() {
            @Override
            public void onDisplaying() {
                super.onDisplaying();
                // The first and last "displaying" differ only from the second round on. The first
                // round runs to "finished" by itself.
                if (events.indexOf("displaying") != events.lastIndexOf("displaying")) {
                    // Posted 500 ms ahead, so the key lands while the second ad shows.
                    MainThreadScheduler.HANDLER.postDelayed(() -> activity.dispatchKeyEvent(
                            new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)), 500);
                }
            }
        };
        IAdContainer container = manager().createScreenSaverAdContainer(activity);
        container.setOnAdDisplayListener(events);
        container.open();
        await("skipped", () -> events.events.contains("skipped"));
        // After finishing, the screen saver fetches and shows again until the key.
        assertEquals(Arrays.asList("fetch", "displaying", "finished", "fetch", "displaying", "skipped"), events.events);
    }

    @Test
    public void pauseAdIsCentredAndStaysUntilClosed() throws Exception {
        String md5 = media("db_icon_splash.png", "a.png");
        serve(placement(11, 101), ad(101, 4, 1, "a.png", md5, 1));
        Activity activity = activity();
        RelativeLayout parent = new RelativeLayout(activity);
        activity.setContentView(parent);
        IAdContainer container = manager().createVideoPauseAdContainer(activity);
        container.setParentView(parent);
        Events events = open(container);
        await("displaying", () -> events.events.contains("displaying"));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parent.getChildAt(0).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_IN_PARENT]);
        // The main looper is moved three seconds on. A pause ad must still report nothing beyond
        // "displaying" until close().
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(Arrays.asList("fetch", "displaying"), events.events);
        container.close();
        await("closed", () -> events.events.contains("closed"));
    }

    @Test
    public void floatAdIsPinnedToTheChosenCornerOfARelativeLayout() throws Exception {
        String md5 = media("db_icon_splash.png", "a.png");
        serve(placement(11, 101), ad(101, 5, 1, "a.png", md5, 30));
        Activity activity = activity();
        RelativeLayout parent = new RelativeLayout(activity);
        activity.setContentView(parent);
        IAdContainer container = manager().createVideoFloatAdContainer(activity);
        container.setParentView(parent);
        container.setAdContainerAlign(AdContainerAlign.LEFT_TOP);
        Events events = open(container);
        await("displaying", () -> events.events.contains("displaying"));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parent.getChildAt(0).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);

        // The same kind of container given a FrameLayout parent must end in a failure.
        IAdContainer inFrame = manager().createVideoFloatAdContainer(activity);
        inFrame.setParentView(new FrameLayout(activity));
        Events refused = open(inFrame);
        await("failed", () -> !refused.events.isEmpty() && refused.events.get(refused.events.size() - 1).startsWith("failed"));
    }

    /**
     * Gives each video view its surface, which a device's window would create, and a
     * clip of thirty seconds to every media player.
     */
    private static boolean surface(View view) {
        // Callbacks fire only once the view has registered some. The set's add() returns false for
        // views already seen, so repeated polls never create a surface twice.
        if (view instanceof AdVideoView && !shadowOf((AdVideoView) view).getFakeSurfaceHolder().getCallbacks().isEmpty()
                && surfaced.add(view)) {
            for (SurfaceHolder.Callback callback : shadowOf((AdVideoView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(((AdVideoView) view).getHolder());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surface(((ViewGroup) view).getChildAt(i));
            }
        }
        // Always true, so it can sit first in an await condition joined with &&.
        return true;
    }

    /**
     * Static and never cleared, so views stay in it across tests.
     */
    private static final java.util.Set<View> surfaced = new java.util.HashSet<>();

    private static String video(String name) throws Exception {
        // Every media player reports a 30000 ms clip with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // The bytes only need a checkable MD5; they are not a real clip.
        byte[] bytes = ("a clip called " + name).getBytes("UTF-8");
        Files.write(dir.resolve("media").resolve(name), bytes);
        return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(bytes)));
    }

    @Test
    public void videoSplashPlaysThenFinishes() throws Exception {
        serve(placement(11, 101), ad(101, 1, 2, "v.mp4", video("v.mp4"), 2));
        Activity activity = activity();
        Events events = open(manager().createSplashAdContainer(activity));
        // Surfaces are handed out on every poll because the video view only appears after the
        // fetch.
        await("finished", () -> surface(activity.getWindow().getDecorView()) && events.events.contains("finished"));
        assertEquals(Arrays.asList("fetch", "displaying", "finished"), events.events);
    }

    @Test
    public void videoPreRollFillsItsParentAndIsSkippedAfterTheSkipTime() throws Exception {
        JSONObject ad = ad(101, 3, 2, "p.mp4", video("p.mp4"), 30).put("skiptime", 2);
        // The m3u8 address points at the same file as the media.
        ad.getJSONArray("content").getJSONObject(0).put("m3u8url", "http://eapi.primarycdn.example/media/p.mp4");
        serve(placement(11, 101), ad);
        Activity activity = activity();
        RelativeLayout parent = new RelativeLayout(activity);
        activity.setContentView(parent);
        IAdContainer container = manager().createVideoPreAdContainer(activity);
        container.setParentView(parent);
        Events events = open(container);
        await("displaying", () -> surface(parent) && events.events.contains("displaying"));
        // The pre-roll's view must fill its parent's width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, parent.getChildAt(0).getLayoutParams().width);
        // Right before the skip time must not skip.
        press(parent.getChildAt(0), KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(Arrays.asList("fetch", "displaying"), events.events);
        await("skipped", () -> {
            press(parent.getChildAt(0), KeyEvent.KEYCODE_DPAD_RIGHT);
            return events.events.contains("skipped");
        });
    }
}
