package com.dalsaria.euthenia.net.queue;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.b.b.b.dao.LogDao;
import com.dalsaria.euthenia.cache.table.CacheRegistry;
import com.dalsaria.euthenia.provider.data.local.entity.MonitorCacheEntity;
import com.dalsaria.euthenia.request.core.Request;
import com.dalsaria.euthenia.net.response.MonitorResponse;
import com.dalsaria.euthenia.b.b.a.executor.Executors;
import com.dalsaria.euthenia.report.MonitorReporter;
import com.dalsaria.euthenia.report.MonitorReporter$1;

import java.util.List;

/**
 * Singleton worker that re-sends monitor GET requests from the local cache, allowing at most six
 * attempts per entry.
 */
public class RetryQueue extends QueueWorker<MonitorCacheEntity> {

  private static final String TAG6 = RetryQueue.class.getSimpleName();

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
    MonitorCacheEntity entity = poll();
    if (entity == null) {
      return;
    }
    // Retries are paced 100 ms apart, replacing the base 6000 ms default.
    setIntervalMillis(100L);
    try {
      MonitorReporter reporter = mReportHolder.reporter;
      // A null count is treated as a first attempt.
      int retryCount = entity.retryCount == null ? 0 : entity.retryCount;
      // 超过重试次数则放弃
      if (retryCount >= 6) {
        reporter.removeMonitor(entity);
        return;
      }
      // The count is stored before sending, so a crash mid-request still uses up an attempt.
      entity.retryCount = retryCount + 1;
      reporter.updateMonitor(entity);
      Request request = Request.create(entity.url, new MonitorResponse(), Executors.DIRECT);
      request.method = "Get";
      request.dispatcher = Executors.DIRECT;
      request.listener = new MonitorReporter$1(reporter, entity);
      request.execute();
    } catch (Throwable ignored) {
    }
  }

  @Nullable
  @Override
  protected final List<MonitorCacheEntity> fetchItems() {
    try {
      // Only rows for this app's package name are reloaded.
      return CacheRegistry.getInstance().getMonitorCacheTable().query("package_name = ? ", new String[] {DalsariaAdManager.getInstance().getPackageName()});
    } catch (Throwable ignored) {
    }
    return null;
  }

  @Override
  protected final void persist(final MonitorCacheEntity entity) {
    LogDao dao = CacheRegistry.getInstance().getMonitorCacheTable();
    try {
      dao.save(entity);
    } catch (Throwable ignored) {
    }
  }
}
