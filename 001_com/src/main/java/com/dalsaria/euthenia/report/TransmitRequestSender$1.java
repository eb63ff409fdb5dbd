package com.dalsaria.euthenia.report;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.cursor.CursorMapper;
import com.dalsaria.euthenia.request.core.ResponseCallback;
import com.dalsaria.euthenia.net.response.ApiResponse;
import com.dalsaria.euthenia.net.response.DeleteIdsResponse;

import java.util.List;

public final class TransmitRequestSender$1 implements ResponseCallback {
    final List entities;
    final TransmitRequestSender sender;

    public TransmitRequestSender$1(TransmitRequestSender sender, List entities) {
        this.sender = sender;
        this.entities = entities;
    }

    @Override
    public final void onSuccess(@NonNull ApiResponse response) {
        DeleteIdsResponse resp = (DeleteIdsResponse) response;
        // A null isSuspicious counts as not suspicious. Only the value 1 triggers the database
        // deletion.
        boolean endSuspicious = resp.isSuspicious != null && resp.isSuspicious.intValue() == 1 ? true : false;

        if (endSuspicious) {
            CursorMapper.deleteDatabase("when suspicious!");
        } else {
            // The sent requests are removed only when the server reports success.
            if (resp.isSuccess()) {
                this.sender.deleteTransmitRequests(this.entities);
            }

            // Ids returned by the server are removed from the item store whether or not the
            // request succeeded.
            this.sender.dataSource.deleteByIds(resp.deleteIds);
        }
    }

    @Override
    public final void onError(@Nullable Throwable e) {
    }
}
