/*
 * Batches stored transmit records for upload. The worker thread from QueueWorker calls process,
 * which takes up to three pending records sharing one result URL and hands them to ReportUploader.
 * There is a single instance, reached through getInstance. Records enter through enqueue, which
 * stores them via persist. The worker reloads them through fetchItems, which reads rows for the
 * manager's package name.
 */
package com.dalsaria.euthenia.net.queue;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.ad.model.TransmitRequest;
import com.dalsaria.euthenia.provider.dao.DaoManager;

import java.util.ArrayList;
import java.util.List;

public class BatchQueue extends QueueWorker<TransmitRequest> {

  private static final String TAG = BatchQueue.class.getSimpleName();

  /**
   * 请求辅助类
   */
  private ReportUploader uploader = new ReportUploader();

  private static final class InstanceHolder {
    @SuppressLint("StaticFieldLeak")
    private static BatchQueue instance = new BatchQueue();
  }

  public static BatchQueue getInstance() {
    return InstanceHolder.instance;
  }

  private BatchQueue() {
  }

  @Override
  public final void process() {
    // Resets the gap to six seconds on every batch; run compares this value with the time since
    // the previous process call before making the next one.
    setIntervalMillis(6000L);

    List<TransmitRequest> itemsToPost = new ArrayList<TransmitRequest>();
    // The batch is built under the worker's lock, so an enqueue cannot shift the indices.
    synchronized (this) {
      if (!isQueueEmpty()) {
        // 每次最多取3条同一地址的记录
        String currentBaseUrl = "default";
        // Scans front to back: the first record fixes the URL, and later records with a different
        // URL are skipped, not removed. Example: pending A(x), B(y), C(x), D(x), E(x) yields A, C,
        // D, while B and E stay for later batches.
        for (int i = 0, size = queueSize(); i < size && itemsToPost.size() < 3; i++) {
          if ("default".equals(currentBaseUrl) || TextUtils.equals(currentBaseUrl, pendingItems.get(i).getResultUrl())) {
            currentBaseUrl = pendingItems.get(i).getResultUrl();
            itemsToPost.add(pendingItems.get(i));
          }
        }

        // Removal happens after the scan so indices stay valid during it; remove drops the first
        // element equal to each chosen record.
        for (TransmitRequest entity : itemsToPost) {
          pendingItems.remove(entity);
        }
      }
    }
    // Called after the synchronized block ends, so enqueue can take the lock while the request
    // runs; an empty batch is passed through too.
    uploader.uploadPlacements(itemsToPost);
  }

  @Nullable
  @Override
  public final List<TransmitRequest> fetchItems() {
    try {
      DaoManager.getInstance().getTransmitRequestDao().clearAll();
      return DaoManager.getInstance().getTransmitRequestDao().query(null, "package_name = ? ", new String[]{DalsariaAdManager.getInstance().getPackageName()}, null);
    } catch (Throwable ignored) {
    }
    return null;
  }

  @Override
  protected final void persist(final TransmitRequest entity) {
    // Storage failures are swallowed, so such a record can only reach an upload through the
    // in-memory list.
    try {
      DaoManager.getInstance().getTransmitRequestDao().insert(entity);
    } catch (Throwable ignored) {
    }
  }
}
