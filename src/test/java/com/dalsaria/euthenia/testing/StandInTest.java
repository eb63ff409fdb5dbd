package com.dalsaria.euthenia.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaria.euthenia.b.b.b.database.DatabaseHolder;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.manager.OnAdDisplayListener;
import com.dalsaria.euthenia.provider.core.thread.pool.ThreadPools;
import com.dalsaria.euthenia.provider.queue.DataQueue;
import com.dalsaria.euthenia.provider.queue.PendingResultQueue;
import com.dalsaria.euthenia.provider.queue.TriggeredResultQueue;
import com.dalsaria.euthenia.ui.IAdContainer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import standin.StandInAdServer;

/**
 * Base of the tests that run the SDK against the stand-in ad server: writes the data file and its
 * media, starts the server on the SDK's ports, gives each test a fresh SDK, and waits for work on
 * the SDK's threads while running the main looper.
 */
public abstract class StandInTest {

    public static final String APP_KEY = "test-app-key";
    public static final String APP_SECRET = "0123456789abcdef";
    /**
     * Epoch milliseconds far past any run, used for close dates and the switch's next check.
     */
    public static final long FAR_FUTURE = 4102444800000L;

    protected static Path dir;
    protected static StandInAdServer server;
    /**
     * Index in server.requests() where this test's lines begin. Earlier lines belong to earlier
     * tests.
     */
    private static int firstRequest;

    @BeforeClass
    public static void startServer() throws Exception {
        dir = Files.createTempDirectory("standin");
        Files.createDirectories(dir.resolve("media"));
        writeData("{}");
        server = StandInAdServer.start(dir.resolve("data.json"), 80, 443, System.getProperty("standin.keystore"), "standin");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshSdk() throws Exception {
        firstRequest = server.requests().size();
        lastEvents = null;
        // A new manager through the private constructor, so init's run-once rule starts over in
        // each test.
        Constructor<DalsariaAdManager> constructor = DalsariaAdManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        DalsariaAdManager.setDalsariaAdManager(constructor.newInstance());
        // awaitStartUp waits for splashAds to turn non-null, so it must start null.
        setStatic(Class.forName("com.dalsaria.euthenia.provider.bll.ad.AdRepository"), "lastRequestTime", 0L);
        setStatic(Class.forName("com.dalsaria.euthenia.provider.bll.ad.AdRepository"), "splashAds", null);
        // Results an earlier test's ads left queued belong to that test's database.
        synchronized (PendingResultQueue.getInstance()) {
            pendingResults().clear();
        }
    }

    /** The result worker's in-memory queue; read it holding the queue's lock. */
    protected static List<?> pendingResults() throws Exception {
        // The list is declared on BaseQueue, which the result queue inherits.
        Field queue = Class.forName("com.dalsaria.euthenia.provider.queue.BaseQueue").getDeclaredField("queue");
        queue.setAccessible(true);
        return (List<?>) queue.get(PendingResultQueue.getInstance());
    }

    private static final List<org.robolectric.android.controller.ActivityController<Activity>> activities = new ArrayList<>();

    @After
    public void closeDatabase() throws Exception {
        // Ends what the test's ads still run (countdowns, the screen-saver loop).
        for (org.robolectric.android.controller.ActivityController<Activity> controller : activities) {
            controller.pause().stop().destroy();
        }
        activities.clear();
        // The SDK's pools outlive the test: their last requests and writes end before the next
        // test's database opens, so none of them lands there.
        awaitPools();
        // The DatabaseHolder singleton, read through its holder class.
        Field holder = Class.forName("com.dalsaria.euthenia.b.b.b.database.DatabaseHolder$SingletonHolder").getDeclaredField("INSTANCE");
        holder.setAccessible(true);
        DatabaseHolder old = (DatabaseHolder) holder.get(null);
        // The result and monitor queues' own threads load their rows under the queue's lock: closing
        // under the three locks ends no transaction half-way, which would keep the file locked for
        // the next open.
        synchronized (PendingResultQueue.getInstance()) {
            synchronized (TriggeredResultQueue.getInstance()) {
                synchronized (DataQueue.getInstance()) {
                    // Only an open database is closed. openDatabase builds the next holder.
                    if (old != null && old.getDatabase().isOpen()) {
                        old.getDatabase().close();
                    }
                }
            }
        }
    }

    /**
     * Waits, for at most ten seconds each, until the SDK's network and database pools are idle.
     */
    protected static void awaitPools() throws InterruptedException {
        // Both pools must be ThreadPoolExecutors, or the cast fails.
        for (Executor pool : new Executor[]{ThreadPools.NET_EXECUTOR, ThreadPools.DB_EXECUTOR}) {
            ThreadPoolExecutor executor = (ThreadPoolExecutor) pool;
            // 500 tries of 20 ms is ten seconds per pool. After that it returns without failing.
            for (int tries = 0; tries < 500 && (executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()); tries++) {
                Thread.sleep(20);
            }
        }
    }

    /**
     * Waits until the start-up has loaded the cached splash ads and dropped the closed ones.
     */
    protected static void awaitStartUp() throws Exception {
        Field splashAds = Class.forName("com.dalsaria.euthenia.provider.bll.ad.AdRepository").getDeclaredField("splashAds");
        splashAds.setAccessible(true);
        // Non-null once start-up has loaded the cached splash ads.
        await("start-up splash load", () -> splashAds.get(null) != null);
        // Then the pools go idle, so the closed-ad deletes are done.
        awaitPools();
    }

    /**
     * The database of this test's app: opened afresh once the SDK has its context.
     */
    protected static void openDatabase() throws Exception {
        Field holder = Class.forName("com.dalsaria.euthenia.b.b.b.database.DatabaseHolder$SingletonHolder").getDeclaredField("INSTANCE");
        holder.setAccessible(true);
        Constructor<DatabaseHolder> constructor = DatabaseHolder.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        // An earlier SDK's thread may still be finishing a write on the file.
        for (int tries = 1; ; tries++) {
            try {
                // A new holder replaces the old singleton, built with the context prepareDatabase
                // set.
                holder.set(null, constructor.newInstance());
                return;
            } catch (java.lang.reflect.InvocationTargetException e) {
                if (tries == 30 || !(e.getCause() instanceof android.database.sqlite.SQLiteDatabaseLockedException)) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void writeData(String json) throws Exception {
        Files.write(dir.resolve("data.json"), json.getBytes("UTF-8"));
    }

    /**
     * A data file with the switch on, the app secret, and these placements and ads.
     */
    protected static JSONObject data(JSONObject... placementsAndAds) throws Exception {
        // Status 0 with a far-future next time, so one switch check lasts the whole test. "adkey"
        // matches the "ad-key" results carry.
        JSONObject data = new JSONObject().put("appSecret", APP_SECRET).put("adkey", "ad-key")
                .put("sdkSwitch", new JSONObject().put("status", 0).put("nexttime", FAR_FUTURE));
        JSONArray placements = new JSONArray();
        JSONArray ads = new JSONArray();
        // Items with a placementid go to placements, the rest to ads, since ad() puts none.
        for (JSONObject item : placementsAndAds) {
            (item.has("placementid") ? placements : ads).put(item);
        }
        return data.put("placements", placements).put("ads", ads);
    }

    protected static void writeData(JSONObject data) throws Exception {
        writeData(data.toString());
    }

    /**
     * The placement of an ad, with no frequency limit and one view and one click monitor.
     */
    protected static JSONObject placement(long placementId, long adId) throws Exception {
        // freqtype 0 sets no frequency limit.
        return new JSONObject().put("placementid", placementId).put("adid", adId).put("adsign", "sign-" + adId)
                .put("freqtype", 0).put("appiconSwitch", 0)
                .put("monitors", new JSONArray().put(new JSONObject()
                        .put("viewurl", "http://tracker.primarycdn.example/monitor/view/" + adId + "?mac=__MAC__&id=__REQUESTID__")
                        .put("clickurl", "http://tracker.primarycdn.example/monitor/click/" + adId)));
    }

    /**
     * An ad open until far in the future, not clickable, whose media file is served by the stand-in.
     */
    protected static JSONObject ad(long adId, int position, int type, String mediaName, String md5, int seconds) throws Exception {
        // position is sent as adposition and type as adtype. Every ad is open from 0 to
        // FAR_FUTURE.
        return new JSONObject().put("adid", adId).put("adtype", type).put("adposition", position).put("seconds", seconds)
                .put("clickable", 0).put("clickparams", "").put("isfullscreen", 1).put("isshowad", 1).put("skiptime", 1)
                .put("url", "http://eapi.primarycdn.example").put("adfrom", 0).put("settlement", "cpm")
                .put("opendate", 0).put("closedate", FAR_FUTURE)
                .put("content", new JSONArray().put(new JSONObject()
                        .put("originalurl", "http://eapi.primarycdn.example/media/" + mediaName).put("originalmd5", md5)));
    }

    /**
     * Copies an asset of the SDK into the media folder and gives its md5.
     */
    protected static String media(String asset, String name) throws Exception {
        byte[] bytes;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
            bytes = new byte[in.available()];
            in.read(bytes);
        }
        Files.write(dir.resolve("media").resolve(name), bytes);
        // %032x keeps leading zeros: a digest starting with byte 0x0a gives "0a…", always 32
        // lowercase hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the SDK as a host app does, with an explicit channel, and waits for the SDK switch.
     */
    protected static void initSdk() throws Exception {
        prepareDatabase();
        // The four-argument init takes the channel as given. ManagerTest shows the three-argument
        // one reads the manifest.
        DalsariaAdManager.init(app(), APP_KEY, APP_SECRET, "partnerch");
    }

    /**
     * Opens this test's database first, so that the SDK's threads find it from the start.
     */
    protected static void prepareDatabase() throws Exception {
        // Sets the private context directly, so the holder built next has a context before init
        // runs.
        Field context = DalsariaAdManager.class.getDeclaredField("applicationContext");
        context.setAccessible(true);
        context.set(DalsariaAdManager.getInstance(), app());
        openDatabase();
    }

    /**
     * A full-screen activity, as a TV app's.
     */
    protected static Activity activity() {
        org.robolectric.android.controller.ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // The theme is set before setup, which runs onCreate.
        controller.get().setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        // Kept so closeDatabase can destroy it after the test.
        activities.add(controller.setup());
        return controller.get();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds (or the seconds given).
     */
    protected static void await(String what, Callable<Boolean> condition) throws Exception {
        await(what, 10, condition);
    }

    protected static void await(String what, int seconds, Callable<Boolean> condition) throws Exception {
        // seconds * 1000L is computed as a long.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the main looper's clock 50 ms and runs what falls due. The sleep gives
            // the SDK's real threads time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // Names the last recorded container events, if any, to show where the flow stopped.
        throw new AssertionError("timed out waiting for " + what + (lastEvents == null ? "" : ", events " + lastEvents.events));
    }

    /**
     * The first view of the type (with the text, when one is given) in the tree under the view.
     */
    protected static <T extends View> T find(View view, Class<T> type, String text) {
        // With a text given, type must be a TextView or a subclass, or the cast throws.
        if (type.isInstance(view) && (null == text || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The stand-in's lines for this test's requests.
     */
    protected static List<String> requests() {
        List<String> all = server.requests();
        // min keeps the sublist valid if the server's list is shorter than the mark.
        return all.subList(Math.min(firstRequest, all.size()), all.size());
    }

    protected static boolean requested(String pathPart) {
        return lines(pathPart) > 0;
    }

    protected static int lines(String part) {
        int n = 0;
        for (String line : requests()) {
            // Substring match: a query part such as "adposition=1" counts every line containing
            // it.
            if (line.contains(part)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Opens the container, recording the events it tells its host.
     */
    protected static Events open(IAdContainer container) {
        Events events = new Events();
        container.setOnAdDisplayListener(events);
        container.open();
        return events;
    }

    /**
     * Records the events a container tells its host.
     */
    private static Events lastEvents;

    /**
     * The constructor registers each new recorder as lastEvents. freshSdk clears it.
     */
    public static class Events implements OnAdDisplayListener {
        public final List<String> events = new ArrayList<>();

        public Events() {
            lastEvents = this;
        }

        @Override
        public void onFetch() {
            events.add("fetch");
        }

        @Override
        public void onDisplaying() {
            events.add("displaying");
        }

        @Override
        public void onFailed(Throwable throwable) {
            // The message may be null and is then recorded as "failed:null".
            events.add("failed:" + throwable.getMessage());
        }

        @Override
        public void onFinished() {
            events.add("finished");
        }

        @Override
        public void onClosed() {
            events.add("closed");
        }

        @Override
        public void onTerminated() {
            events.add("terminated");
        }

        @Override
        public void onSkipped() {
            events.add("skipped");
        }

        @Override
        public void onTriggered() {
            events.add("triggered");
        }
    }
}
