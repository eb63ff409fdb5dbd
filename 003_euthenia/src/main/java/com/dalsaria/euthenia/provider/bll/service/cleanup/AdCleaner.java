package com.dalsaria.euthenia.provider.bll.service.cleanup;

import com.dalsaria.euthenia.provider.ad.model.Advertisement;
import com.dalsaria.euthenia.provider.bll.executor.AdTaskExecutor;
import com.dalsaria.euthenia.provider.dao.DaoManager;
import com.dalsaria.euthenia.util.Logger;

import java.util.List;

/**
 * Removes what has expired from the local store: ads past their close date with their contents,
 * monitors and frequency rows, and the results of ads that have closed.
 */
public class AdCleaner extends AdTaskExecutor {

    private static final String TAG = AdCleaner.class.getSimpleName();

    public void clean() {
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DaoManager daoManager = DaoManager.getInstance();
                    // close_date is compared with the current time in milliseconds, which is bound
                    // as a string argument.
                    List<Advertisement> expired = daoManager.getAdvertisementDao().query(null,
                            "close_date < ?", new String[]{String.valueOf(System.currentTimeMillis())}, null);
                    // Content, monitor and frequency rows are removed per expired ad, keyed by its
                    // ad id, before the table-wide clears.
                    for (Advertisement advertisement : expired) {
                        daoManager.getAdContentDao().deleteById(advertisement.getAdId());
                        daoManager.getMonitorDao().deleteByAdId(advertisement.getAdId());
                        daoManager.getFreqControlDao().deleteByAdid(advertisement.getAdId());
                    }
                    daoManager.getAdvertisementDao().clearAll();
                    daoManager.getTransmitRequestDao().clearAll();
                } catch (Throwable throwable) {
                    Logger.error(TAG, throwable);
                }
            }
        });
    }
}
