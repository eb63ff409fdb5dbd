/*
 * Holds the DAOs for cached transmit requests and ad placements. TransmitResultCallback uses it to
 * drop sent requests and server-listed placements.
 */
package com.dalsaria.euthenia.report;

import android.support.annotation.NonNull;

import com.dalsaria.euthenia.cursor.CursorMapper;
import com.dalsaria.euthenia.provider.ad.model.TransmitRequest;
import com.dalsaria.euthenia.provider.core.data.dao.AdItemDao;
import com.dalsaria.euthenia.provider.core.data.dao.ResultDao;
import com.dalsaria.euthenia.provider.dao.DaoManager;
import com.dalsaria.euthenia.request.core.RequestStub;

import java.util.List;

public class TransmitRequestSender {
    private static final String TAG = TransmitRequestSender.class.getSimpleName();

    private RequestStub requestFactory = new RequestStub();
    private ResultDao requestCache = DaoManager.getInstance().getTransmitRequestDao();
    /**
     * Package-private so TransmitResultCallback can delete the placements named in the server's
     * reply.
     */
    AdItemDao dataSource = DaoManager.getInstance().getAdPlacementDao();

    /**
     * Deletes the given cached requests and returns the count. On failure it falls back to
     * deleteWhere with no selection, and if that fails too it deletes the database and returns 0.
     */
    final int deleteTransmitRequests(@NonNull List<TransmitRequest> entities) {
        try {
            return requestCache.deleteAll(entities);
        } catch (Throwable e) {
            try {
                return requestCache.deleteWhere(null, null);
            } catch (Throwable e1) {
                CursorMapper.deleteDatabase("Delete transmit request cache and clear transmit request cache failed!");
                return 0;
            }
        }
    }

}
