package com.dalsaria.euthenia.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.ad.model.FreqControl;
import com.dalsaria.euthenia.provider.ad.model.TransmitRequest;
import com.dalsaria.euthenia.provider.bll.ad.AdRepository;
import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.provider.bll.service.cleanup.AdCleaner;
import com.dalsaria.euthenia.provider.dao.DaoManager;
import com.dalsaria.euthenia.testing.StandInTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * What a materials sync writes to each table, the position query under close dates and frequency
 * limits, the cleaner, and result rows read back.
 */
@RunWith(RobolectricTestRunner.class)
public class AdStoreTest extends StandInTest {

    private static DaoManager daos() {
        return DaoManager.getInstance();
    }

    /**
     * Counts rows straight from SQLite, past the DAOs. The table name is concatenated, so pass
     * only fixed names.
     */
    private static int count(String table) throws Exception {
        android.database.Cursor c = com.dalsaria.euthenia.b.b.b.database.DatabaseHolder.getInstance().getDatabase()
                .rawQuery("select count(*) from " + table, null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    /**
     * Returns once at least one content and one monitor row exist. Rows written later (frequency,
     * app icon) are awaited by each test on its own.
     */
    private static void sync(JSONObject data) throws Exception {
        writeData(data);
        initSdk();
        // The start-up drops the closed ads it finds: the test's ads are stored after it.
        awaitStartUp();
        // The splash position is sent as adposition=1, which materialsReplyIsSaved checks.
        new AdRepository().syncAdPlacements(AdPosition.SPLASH.getId());
        await("materials stored", () -> count("ad_content") > 0 && count("monitor") > 0);
    }

    @Test
    public void materialsReplyIsSaved() throws Throwable {
        String md5 = media("db_icon_splash.png", "a.png");
        String iconMd5 = media("db_icon_bg.png", "icon.png");
        // Two placements sharing one media file, plus an app icon at the top level of the data.
        JSONObject data = data(placement(11, 101), ad(101, 1, 1, "a.png", md5, 5),
                placement(12, 102).put("dailyfreq", 3), ad(102, 1, 1, "a.png", md5, 5))
                .put("appicon", "http://eapi.primarycdn.example/media/icon.png").put("appiconmd5", iconMd5);
        sync(data);
        // Frequency rows come one per placement, even with freqtype 0, so there are 2 here.
        await("app icon", () -> count("app_icon") == 1 && count("freq_control") == 2);
        assertEquals(2, count("ad_placement"));
        assertEquals(2, count("advertisement"));
        assertEquals(2, count("ad_content"));
        assertEquals(2, count("monitor"));
        assertTrue(requested("adposition=1"));
    }

    @Test
    public void anAdWithoutContentKeepsTheAdsAfterIt() throws Throwable {
        String md5 = media("db_icon_splash.png", "a.png");
        JSONObject bare = ad(101, 1, 1, "a.png", md5, 5);
        // Ad 101 keeps its row without content. Ad 102 after it is still stored whole: 2 ads, 1
        // content row.
        bare.remove("content");
        sync(data(placement(11, 101), bare, placement(12, 102), ad(102, 1, 1, "a.png", md5, 5)));
        await("both ads", () -> count("advertisement") == 2);
        assertEquals(1, count("ad_content"));
    }

    @Test
    public void positionQueryKeepsOnlyOpenAdsUnderTheirLimits() throws Throwable {
        String md5 = media("db_icon_splash.png", "a.png");
        long now = System.currentTimeMillis();
        // 11 open. 12 closed a second ago. 13 with expiry an hour ahead. 14 with daily limit 2.
        sync(data(placement(11, 101), ad(101, 1, 1, "a.png", md5, 5),
                placement(12, 102), ad(102, 1, 1, "a.png", md5, 5).put("closedate", now - 1000),
                placement(13, 103).put("expiry", now + 3600000), ad(103, 1, 1, "a.png", md5, 5),
                placement(14, 104).put("freqtype", 1).put("dailyfreq", 2), ad(104, 1, 1, "a.png", md5, 5)));
        await("four frequency rows", () -> count("freq_control") == 4);
        List<AdPlacement> open = daos().getAdPlacementDao().queryByPosition(AdPosition.SPLASH);
        // Two of the four come back. The checks below show 14 is one of them.
        assertEquals(2, open.size());

        // Counts are raised by placement id (14), not ad id. Display 1 of 2 keeps 14 in the query.
        daos().getFreqControlDao().updateFreqControlCount(14L);
        assertEquals(2, daos().getAdPlacementDao().queryByPosition(AdPosition.SPLASH).size());
        daos().getFreqControlDao().updateFreqControlCount(14L);
        // Display 2 of 2 reaches the daily limit, so 14 drops out and one placement is left.
        assertEquals(1, daos().getAdPlacementDao().queryByPosition(AdPosition.SPLASH).size());
        try {
            // A third display throws ProviderException instead of counting past the limit.
            daos().getFreqControlDao().updateFreqControlCount(14L);
            throw new AssertionError("the daily limit did not stop a third display");
        } catch (ProviderException expected) {
        }
    }

    @Test
    public void dailyAndTotalCountsRiseSeparately() throws Throwable {
        String md5 = media("db_icon_splash.png", "a.png");
        // freqtype 2 with daily 5 and total 9: two displays raise both counts to 2, and neither
        // limit is reached.
        sync(data(placement(14, 104).put("freqtype", 2).put("dailyfreq", 5).put("totalfreq", 9), ad(104, 1, 1, "a.png", md5, 5)));
        await("frequency row", () -> count("freq_control") == 1);
        daos().getFreqControlDao().updateFreqControlCount(14L);
        daos().getFreqControlDao().updateFreqControlCount(14L);
        // The frequency row is found by ad id 104, although it was counted through placement 14.
        FreqControl row = daos().getFreqControlDao().queryOne(null, "adid = ?", new String[]{"104"}, null);
        assertEquals(Integer.valueOf(2), row.getDailyFreqCount());
        assertEquals(Integer.valueOf(2), row.getTotalFreqCount());
    }

    @Test
    public void expiredAdsAndResultsAreCleanedUp() throws Throwable {
        String md5 = media("db_icon_splash.png", "a.png");
        // A second ago: ad 102 and the result row below are closed.
        long past = System.currentTimeMillis() - 1000;
        sync(data(placement(11, 101), ad(101, 1, 1, "a.png", md5, 5),
                placement(12, 102), ad(102, 1, 1, "a.png", md5, 5).put("closedate", past)));
        await("both ads", () -> count("ad_content") == 2 && count("monitor") == 2 && count("freq_control") == 2);
        TransmitRequest stale = new TransmitRequest();
        stale.setCloseDate(past);
        stale.setPackageName(app().getPackageName());
        // A result row closed in the past, with this app's package name.
        daos().getTransmitRequestDao().insert(stale);

        new AdCleaner().clean();
        // Waits on the advertisement count. The other tables are checked after it has dropped.
        await("cleaned", () -> count("advertisement") == 1);
        // Only ad 101's rows remain in every table, and the closed result is gone.
        assertEquals(1, count("ad_content"));
        assertEquals(1, count("monitor"));
        assertEquals(1, count("freq_control"));
        assertEquals(0, count("transmit_request"));
    }

    @Test
    public void resultRowsComeBackAsTheyWereWritten() throws Throwable {
        initSdk();
        TransmitRequest written = new TransmitRequest();
        written.setAdFrom(1);
        written.setAdSign("sign");
        written.setDailyFreq(3);
        written.setTotalFreq(7);
        written.setFreqType(2);
        written.setPackageName(app().getPackageName());
        daos().getTransmitRequestDao().insert(written);
        // The row is found again by the uuid the written object holds after insert.
        TransmitRequest read = daos().getTransmitRequestDao().queryOne(null, "uuid = ?", new String[]{written.getUuid()}, null);
        assertNotNull(read);
        assertEquals(Integer.valueOf(1), read.getAdFrom());
        assertEquals("sign", read.getAdSign());
        assertEquals(Integer.valueOf(3), read.getDailyFreq());
        assertEquals(Integer.valueOf(7), read.getTotalFreq());
        assertEquals(Integer.valueOf(2), read.getFreqType());
        // equals compares the stored fields, and a blank request differs.
        assertEquals(written, read);
        assertFalse(written.equals(new TransmitRequest()));
    }
}
