package com.dalsaria.euthenia.report;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.cursor.CursorMapper;
import com.dalsaria.euthenia.b.b.b.dao.LogDao;
import com.dalsaria.euthenia.sdk.base.data.dao.manager.DaoManager;
import com.dalsaria.euthenia.sdk.base.data.entity.MonitorRecord;
import com.dalsaria.euthenia.sdk.base.net.http.request.Request;
import com.dalsaria.euthenia.request.core.RequestStub;
import com.dalsaria.euthenia.request.core.ResponseCallback;
import com.dalsaria.euthenia.net.response.ApiResponse;
import com.dalsaria.euthenia.net.response.SimpleResponse;

/**
 * Sends monitor results and maintains the local cache of monitor records.
 */
public class MonitorReporter {
    private static final String TAG = MonitorReporter.class.getSimpleName();

    private RequestStub requestFactory = new RequestStub();
    private LogDao monitorCache = ((DaoManager.Holder) null).getInstance().getLogDao();

    /**
     * 上报监播结果
     */
    public final void reportResult(boolean success, String message, MonitorRecord entity) {
        // The "issucceed" parameter is inverted: 0 is sent for success and 1 for failure.
        Request request = Request.create("http://stats.example/gold/v1/monitorStatisticsResult.do", new SimpleResponse())
                .addParameter("uuid", entity.uuid)
                .addParameter("issucceed", success ? 0 : 1)
                .addParameter("monitor", entity.monitor)
                .addParameter("placementid", entity.placementId)
                .addParameter("retrycount", entity.retryCount)
                .addParameter("failedmsg", message);
        request.method = "Post";
        // The result report is fire-and-forget, so its outcome is ignored and never retried.
        request.listener = new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull ApiResponse response) {

            }

            @Override
            public void onError(@Nullable Throwable e) {

            }
        };
        request.execute();
    }

    /**
     * 删除指定的监播地址缓存
     */
    public final int deleteMonitorCache(@NonNull MonitorRecord entity) {
        // Tries to delete just this record first. If that throws, the whole monitor cache is
        // cleared, and if that also throws, the database itself is deleted. Any of these failure
        // paths returns 0.
        try {
            return monitorCache.delete(entity);
        } catch (Throwable throwable) {
            try {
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
    public final int clearMonitorCache(@NonNull MonitorRecord entity) {
        // If the update fails, the record is removed instead, so a record that cannot be updated
        // is never left in the cache.
        try {
            return monitorCache.update(entity);
        } catch (Throwable e) {
            deleteMonitorCache(entity);
            return 0;
        }
    }
}
