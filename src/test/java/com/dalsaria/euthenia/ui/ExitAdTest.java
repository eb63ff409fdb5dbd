package com.dalsaria.euthenia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.ant.downloader.DownloadManager;
import com.ant.downloader.entities.DownloadEntry;
import com.dalsaria.euthenia.testing.StandInTest;
import com.dalsaria.euthenia.ui.push.PushAppDialog;
import com.dalsaria.euthenia.ui.style.ad.widget.DownloadButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.Arrays;

/**
 * Exit ads show in a dialog. These tests find its views by their text and click them.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitAdTest extends StandInTest {

    /**
     * Opens an exit ad and clicks the dialog's button with this text.
     */
    private static Events exitAndClick(Activity activity, String button) throws Exception {
        // Opens a fresh container on each call, so one test can run the dialog more than once.
        IAdContainer container = DalsariaAdManager.getInstance().createExitAdContainer(activity);
        Events events = new Events();
        container.setOnAdDisplayListener(events);
        container.open();
        await("displaying", () -> events.events.contains("displaying"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No second exit ad while this one shows.
        assertFalse(DalsariaAdManager.getInstance().isNeedShow(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        View view = find(dialog.getWindow().getDecorView(), TextView.class, button);
        assertNotNull(button, view);
        // The click must end the ad with a third event and close the dialog.
        view.performClick();
        await("ended", () -> events.events.size() > 2);
        assertFalse(dialog.isShowing());
        return events;
    }

    @Test
    public void exitDialogStaysOrExitsAndReportsTheExit() throws Exception {
        String md5 = media("db_icon_splash.png", "a.png");
        writeData(data(placement(11, 101), ad(101, 6, 1, "a.png", md5, 5)));
        initSdk();
        await("sdk switch", () -> requested("/sdkSwitch.do"));
        Activity activity = activity();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Only a BACK key-down asks for an exit ad. Key-up and other keys do not.
        assertTrue(DalsariaAdManager.getInstance().isNeedShow(back));
        assertFalse(DalsariaAdManager.getInstance().isNeedShow(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(DalsariaAdManager.getInstance().isNeedShow(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));

        // One button's click reports "skipped" and the other's "finished"; both close the dialog.
        assertEquals(Arrays.asList("fetch", "displaying", "skipped"), exitAndClick(activity, "再逛逛").events);
        assertEquals(Arrays.asList("fetch", "displaying", "finished"), exitAndClick(activity, "退出").events);
        // The exit is reported with event=2.
        await("exit event", () -> requested("/postActivityInfo.do") && requested("event=2"));
    }

    @Test
    public void recommendedAppsListTheMissingFirstAndDownloadOrLaunchThem() throws Exception {
        String icon = media("db_icon_splash.png", "icon.png");
        byte[] apk = "not really an apk".getBytes("UTF-8");
        Files.write(dir.resolve("media").resolve("a.apk"), apk);
        String installed = "com.example.installed";
        // A launcher activity plus an installed package make this app count as present and
        // launchable.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(installed);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = installed;
        main.activityInfo.name = installed + ".Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcher, main);
        PackageInfo info = new PackageInfo();
        info.packageName = installed;
        shadowOf(app().getPackageManager()).installPackage(info);

        // The installed app is served first and the missing one second.
        JSONArray apps = new JSONArray()
                .put(new JSONObject().put("title", "Installed").put("packname", installed)
                        .put("appico", "http://eapi.primarycdn.example/media/icon.png").put("appdistribute", "7"))
                .put(new JSONObject().put("title", "Missing").put("packname", "com.example.missing")
                        .put("appico", "http://eapi.primarycdn.example/media/icon.png").put("appdistribute", "8")
                        .put("url1", "http://eapi.primarycdn.example/media/a.apk").put("size", String.valueOf(apk.length))
                        .put("md5v", String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(apk)))));
        writeData(data(placement(11, 101), ad(101, 6, 4, "icon.png", icon, 5).put("apps", apps)));
        initSdk();
        await("sdk switch", () -> requested("/sdkSwitch.do"));
        IAdContainer container = DalsariaAdManager.getInstance().createExitAdContainer(activity());
        Events events = new Events();
        container.setOnAdDisplayListener(events);
        container.open();
        await("displaying", () -> events.events.contains("displaying"));
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View missing = find(decor, TextView.class, "Missing");
        View present = find(decor, TextView.class, "Installed");
        ViewGroup items = (ViewGroup) missing.getParent().getParent();
        // The missing app is listed first even though it was served second. The third slot exists
        // but is invisible.
        assertEquals(missing.getParent(), items.getChildAt(0));
        assertEquals(present.getParent(), items.getChildAt(1));
        assertEquals(View.INVISIBLE, items.getChildAt(2).getVisibility());

        ((View) present.getParent()).performClick();
        // Clicking the installed app launches its package.
        assertEquals(installed, shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
        ((View) missing.getParent()).performClick();
        await("downloaded", () -> {
            // The download entry is keyed by the missing app's "appdistribute" value, "8".
            DownloadEntry entry = DownloadManager.getInstance(app()).queryDownloadEntry("8");
            return null != entry && entry.status == DownloadEntry.DownloadStatus.completed;
        });
        assertTrue(requested("/media/a.apk"));
    }

    @Test
    public void fullScreenDownloadAdShowsProgressAndHandsTheApkToTheInstaller() throws Exception {
        String image = media("db_icon_splash.png", "a.png");
        byte[] apk = "another apk".getBytes("UTF-8");
        Files.write(dir.resolve("media").resolve("b.apk"), apk);
        JSONObject app = new JSONObject().put("appname", "Game").put("packname", "com.example.game")
                .put("url", "http://eapi.primarycdn.example/media/b.apk").put("applength", String.valueOf(apk.length))
                .put("md5", String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(apk))));
        writeData(data(placement(11, 101), ad(101, 6, 1, "a.png", image, 5).put("clickable", 2).put("jumpapp", app)));
        initSdk();
        await("sdk switch", () -> requested("/sdkSwitch.do"));
        Activity activity = activity();
        IAdContainer container = DalsariaAdManager.getInstance().createExitAdFullContainer(activity, 0);
        Events events = new Events();
        container.setOnAdDisplayListener(events);
        container.open();
        await("displaying", () -> events.events.contains("displaying"));
        DownloadButton button = find(activity.findViewById(android.R.id.content), DownloadButton.class, null);
        assertEquals("下载", button.getClickTv().getText().toString());

        button.performClick();
        await("installer", () -> {
            Intent install = shadowOf(app()).peekNextStartedActivity();
            return null != install && "application/vnd.android.package-archive".equals(install.getType());
        });
        // Once the installer gets the APK, the button shows 100%.
        assertEquals("正在下载\n100%", button.getClickTv().getText().toString());
        await("click upload", () -> requested("\"istriggered\":1"));
        // One download hands the APK to the installer once.
        shadowOf(app()).getNextStartedActivity();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aPushAppThatIsNotInstalledPopsUpAfterItsDelayOnceTheExitAdEnds() throws Exception {
        String md5 = media("db_icon_splash.png", "a.png");
        writeData(data(placement(11, 101), ad(101, 6, 1, "a.png", md5, 5)).put("pushApp", new JSONObject()
                .put("push_type", 1).put("app_package", "com.example.pushed").put("app_name", "Pushed")
                .put("showseconds", 2).put("show_time", 30).put("app_icon", "http://eapi.primarycdn.example/media/a.png")));
        initSdk();
        await("sdk switch", () -> requested("/sdkSwitch.do"));
        exitAndClick(activity(), "再逛逛");
        long ended = System.currentTimeMillis();
        await("pop-up", () -> ShadowDialog.getLatestDialog() instanceof PushAppDialog);
        // The pop-up must wait at least 2000 ms, matching "showseconds" of 2.
        assertTrue(System.currentTimeMillis() - ended >= 2000);
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(decor, TextView.class, "Pushed"));
        assertNotNull(find(decor, TextView.class, "立即下载"));
    }
}
