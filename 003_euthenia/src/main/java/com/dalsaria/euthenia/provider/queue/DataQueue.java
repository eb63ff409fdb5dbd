package com.dalsaria.euthenia.provider.queue;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.core.data.dao.ItemDao;
import com.dalsaria.euthenia.provider.dao.DaoManager;
import com.dalsaria.euthenia.provider.ad.model.MonitorCache;
import com.dalsaria.euthenia.util.Logger;

import java.util.List;

/**
 * Stores monitor records and reports them one at a time every 100 ms.
 */
public class DataQueue extends BaseQueue {
    private static final String TAG = DataQueue.class.getSimpleName();
    private ResultDataReporter reporter = new ResultDataReporter();

    private DataQueue() {
    }

    public static DataQueue getInstance() {
        return Builder.INSTANCE;
    }

    private static class Builder {
        @SuppressLint("StaticFieldLeak")
        private static DataQueue INSTANCE = new DataQueue();
    }

    protected void insertData(MonitorCache monitorCache) throws Throwable {
        ItemDao itemDao = DaoManager.getInstance().getMonitorCacheDao();
        try {
            itemDao.insert(monitorCache);
        } catch (Throwable throwable) {
            Logger.logError(TAG, throwable);
        }
    }

    @Override
    protected void process() {
        // Takes the head of the queue; an empty queue makes this step do nothing.
        MonitorCache monitorCache = (MonitorCache) dequeue();
        if (null == monitorCache) {
            return;
        }
        // Only set once an item was taken, so delayMillis stays at 6000 until the first report.
        setDelay(100L);
        reporter.saveData(monitorCache);
    }

    @Nullable
    @Override
    protected List<MonitorCache> loadItems() {
        try {
            // Only rows for this app's package are loaded.
            return DaoManager.getInstance().getMonitorCacheDao().query(null, "package_name = ? ", new String[]{DalsariaAdManager.getInstance().getPackageName()}, null);
        } catch (Throwable throwable) {
            Logger.logError(TAG, throwable);
        }
        return null;
    }

    @Override
    protected void handleItem(Object item) throws Throwable {
        insertData((MonitorCache) item);
    }
}
