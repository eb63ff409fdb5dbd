/*
 * Replays stored monitor records one at a time: each process call takes the front item with poll
 * and passes it to the reporter held by ReportHolder. Records are stored through persist and
 * reloaded through fetchItems, filtered by the manager's package name, and storage errors on both
 * paths are swallowed.
 */
package com.dalsaria.euthenia.net.queue;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.ad.model.MonitorCache;
import com.dalsaria.euthenia.provider.core.data.dao.ItemDao;
import com.dalsaria.euthenia.provider.dao.DaoManager;

import java.util.List;

public class RetryQueue extends QueueWorker<MonitorCache> {

  private static final String TAG = RetryQueue.class.getSimpleName();

  /**
   * 请求辅助类
   */
  private ReportHolder mReportHolder = new ReportHolder();

  private static final class InstanceHolder {
    @SuppressLint("StaticFieldLeak")
    private static RetryQueue instance = new RetryQueue();
  }

  public static RetryQueue getInstance() {
    return InstanceHolder.instance;
  }

  private RetryQueue() {
  }

  @Override
  protected final void process() {
    MonitorCache entity = poll();
    if (entity == null) {
      return;
    }
    // Once an item has been handled, the gap drops to 100 ms and stays there for this instance;
    // before that the default of 6000 ms applies.
    setIntervalMillis(100L);
    mReportHolder.reporter.handleData(entity);
  }

  @Nullable
  @Override
  protected final List<MonitorCache> fetchItems() {
    try {
      return DaoManager.getInstance().getMonitorCacheDao().query(null, "package_name = ? ", new String[] {DalsariaAdManager.getInstance().getPackageName()}, null);
    } catch (Throwable ignored) {
    }
    return null;
  }

  @Override
  protected final void persist(final MonitorCache entity) {
    ItemDao dao = DaoManager.getInstance().getMonitorCacheDao();
    try {
      dao.insert(entity);
    } catch (Throwable ignored) {
    }
  }
}
