package com.dalsaria.euthenia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.euthenia.testing.StandInTest;
import com.dalsaria.euthenia.ui.style.h5.H5Activity;
import com.dalsaria.euthenia.ui.style.h5.H5Loader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class H5PageTest extends StandInTest {

    @Test
    public void pageShowsAfterLoadingDownloadsApkLinksAndClosesOnHome() throws Exception {
        byte[] apk = new byte[64 * 1024];
        Files.write(dir.resolve("media").resolve("c.apk"), apk);
        writeData(data());
        initSdk();
        String page = "http://eapi.primarycdn.example/page.html";
        H5Loader.getInstance().init().open2(page, false);
        ActivityController<H5Activity> controller = Robolectric.buildActivity(H5Activity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        H5Activity activity = controller.get();
        View content = activity.findViewById(android.R.id.content);
        WebView web = find(content, WebView.class, null);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, web.getVisibility());

        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertNotNull(find(content, ImageView.class, null));

        shadowOf(web).getDownloadListener().onDownloadStart("http://eapi.primarycdn.example/media/c.apk?from=page", "", "", "application/vnd.android.package-archive", apk.length);
        await("progress", () -> null != find(content, TextView.class, "100%"));
        assertTrue(requested("/media/c.apk"));
        await("installer", () -> {
            Intent installer = shadowOf(app()).getNextStartedActivity();
            return null != installer && installer.getData().getPath().endsWith("/c.apk");
        });

        assertFalse(activity.isFinishing());
        app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        await("closed", activity::isFinishing);
        controller.pause().stop().destroy();
    }
}
