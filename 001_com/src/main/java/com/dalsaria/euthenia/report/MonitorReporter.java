/*
 * Sends third-party monitor pings for records in the monitor cache and reports each outcome to the
 * statistics endpoint. handleData counts the try in the cache, sends a GET to the record's monitor
 * address and hands the result to MonitorResultCallback. That callback deletes the record or keeps
 * it for another try, then calls reportResult. The delete and update helpers fall back to broader
 * cleanup when the DAO call fails.
 */
package com.dalsaria.euthenia.report;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.cursor.CursorMapper;
import com.dalsaria.euthenia.provider.ad.model.MonitorCache;
import com.dalsaria.euthenia.provider.ad.response.AckResponse;
import com.dalsaria.euthenia.provider.ad.response.MonitorFakeResponse;
import com.dalsaria.euthenia.provider.core.data.dao.ItemDao;
import com.dalsaria.euthenia.provider.core.thread.scheduler.Schedulers;
import com.dalsaria.euthenia.provider.dao.DaoManager;
import com.dalsaria.euthenia.provider.net.request.Request;
import com.dalsaria.euthenia.provider.net.request.ResultCallback;
import com.dalsaria.euthenia.provider.network.url.DomainUrls;
import com.dalsaria.euthenia.request.core.RequestStub;

public class MonitorReporter {
    private static final String TAG = MonitorReporter.class.getSimpleName();

    private RequestStub requestFactory = new RequestStub();
    private ItemDao monitorCache = DaoManager.getInstance().getMonitorCacheDao();

    /**
     * Sends one third-party monitor ping: at most six tries per record, each try counted before
     * it is sent.
     */
    public final void handleData(MonitorCache entity) {
        // Any failure while building or sending is swallowed, leaving the record with whatever
        // retry count was already written.
        try {
            // A null retry count is treated as 0.
            int retryCount = entity.getRetryCount() == null ? 0 : entity.getRetryCount();
            // 超过重试次数则放弃
            if (retryCount >= 6) {
                deleteMonitorCache(entity);
                return;
            }
            // Persisting the incremented count before sending means a try counts even if the send
            // never completes. A record at 5 is sent once more as 6 and is deleted on the next
            // call.
            entity.setRetryCount(retryCount + 1);
            updateMonitorCache(entity);
            // Both the request and its callback use Schedulers.IMMEDIATE; the callback decides
            // whether the record is kept.
            Request<MonitorFakeResponse> request = Request.newRequest(entity.getMonitor(), new MonitorFakeResponse(), Schedulers.IMMEDIATE)
                    .useGet()
                    .setCallbackExecutor(Schedulers.IMMEDIATE)
                    .setListener(new MonitorResultCallback(this, entity));
            request.execute();
        } catch (Throwable ignored) {
        }
    }

    /**
     * 上报监播结果
     */
    public final void reportResult(boolean success, String message, MonitorCache entity) {
        // issucceed is 0 for success and 1 for failure. retrycount is the value after handleData's
        // increment.
        Request<AckResponse> request = Request.newRequest(DomainUrls.monitorStatisticsUrl(), new AckResponse())
                .addParameter("uuid", entity.getUuid())
                .addParameter("issucceed", success ? 0 : 1)
                .addParameter("monitor", entity.getMonitor())
                .addParameter("placementid", entity.getPlacementId())
                .addParameter("retrycount", entity.getRetryCount())
                .addParameter("failedmsg", message)
                .usePost();
        // The acknowledgement is ignored whether it succeeds or fails, and this report is not
        // retried.
        request.setListener(new ResultCallback<AckResponse>() {
            @Override
            public void onSuccess(@NonNull AckResponse response) {

            }

            @Override
            public void onFailure(int statusCode, @Nullable String err, @Nullable Throwable e) {

            }
        });
        request.execute();
    }

    /**
     * 删除指定的监播地址缓存
     */
    public final int deleteMonitorCache(@NonNull MonitorCache entity) {
        try {
            // Returns the deleted-row count from the DAO.
            return monitorCache.delete(entity);
        } catch (Throwable throwable) {
            try {
                // If deleting the single record fails, deleteWhere with no selection is tried,
                // which the message below describes as clearing the monitor cache. If that also
                // fails, the database is deleted and 0 is returned.
                return monitorCache.deleteWhere(null, null);
            } catch (Throwable e) {
                CursorMapper.deleteDatabase("Delete monitor cache and clear monitor cache failed!");
                return 0;
            }
        }
    }

    /**
     * 更新指定的监播地址缓存，失败时删除该缓存
     */
    public final int updateMonitorCache(@NonNull MonitorCache entity) {
        try {
            return monitorCache.update(entity);
        } catch (Throwable e) {
            // A record that cannot be updated is deleted so it is not retried with a stale count;
            // handleData still sends the ping afterwards.
            deleteMonitorCache(entity);
            return 0;
        }
    }
}
