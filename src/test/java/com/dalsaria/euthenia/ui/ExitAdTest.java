package com.dalsaria.euthenia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.testing.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExitAdTest extends StandInTest {

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens an exit ad and clicks the dialog's button with this text.
     */
    private static Events exitAndClick(Activity activity, String button) throws Exception {
        IAdContainer container = DalsariaAdManager.getInstance().createExitAdContainer(activity);
        Events events = new Events();
        container.setOnAdDisplayListener(events);
        container.open();
        await("displaying", () -> events.events.contains("displaying"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No second exit ad while this one shows.
        assertFalse(DalsariaAdManager.getInstance().isNeedShow(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        View view = withText(dialog.getWindow().getDecorView(), button);
        assertNotNull(button, view);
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
        assertTrue(DalsariaAdManager.getInstance().isNeedShow(back));
        assertFalse(DalsariaAdManager.getInstance().isNeedShow(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(DalsariaAdManager.getInstance().isNeedShow(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));

        assertEquals(Arrays.asList("fetch", "displaying", "skipped"), exitAndClick(activity, "再逛逛").events);
        assertEquals(Arrays.asList("fetch", "displaying", "finished"), exitAndClick(activity, "退出").events);
        await("exit event", () -> requested("/postActivityInfo.do") && requested("event=2"));
    }
}
