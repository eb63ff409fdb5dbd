package com.dalsaria.euthenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

/**
 * The SDK's manifest and assets reach the app: the build packs them into the resource apk Robolectric reads.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkPackagingTest {

    @Test
    public void manifestAndAssetsArePackaged() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric runs under the SDK's package name, so the manifest checked is the SDK's own.
        assertEquals("com.dalsaria.euthenia", context.getPackageName());
        // getActivityInfo throws NameNotFoundException when H5Activity is not declared.
        assertNotNull(context.getPackageManager().getActivityInfo(
                new ComponentName(context, "com.dalsaria.euthenia.ui.style.h5.H5Activity"), 0));
        String[] assets = {"db_backtip.png", "db_loading.png", "db_icon_bg.png", "db_icon_skip.png",
                "db_icon_splash.png", "db_icon_exit.png", "app_recom_ad_bg.png", "db_push_app_bg.jpg",
                "db_push_line.png", "db_push_back.png"};
        for (String name : assets) {
            try (InputStream in = context.getAssets().open(name)) {
                // A missing asset fails at open. decodeStream returns null for bytes it cannot
                // decode, so a damaged asset fails here too.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                assertNotNull(name, bitmap);
                assertTrue(name, bitmap.getWidth() > 0 && bitmap.getHeight() > 0);
            }
        }
    }
}
