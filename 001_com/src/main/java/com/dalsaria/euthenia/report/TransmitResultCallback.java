/*
 * Applies the server's reply to a batch of transmitted requests. Cached requests are cleared on
 * success and placements listed by the server are deleted, unless the reply is flagged suspicious.
 */
package com.dalsaria.euthenia.report;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.cursor.CursorMapper;
import com.dalsaria.euthenia.provider.ad.model.TransmitRequest;
import com.dalsaria.euthenia.provider.ad.response.DeleteIdsResponse2;
import com.dalsaria.euthenia.provider.net.request.ResultCallback;

import java.util.List;

public final class TransmitResultCallback implements ResultCallback<DeleteIdsResponse2> {
    final List<TransmitRequest> entities;
    final TransmitRequestSender sender;

    public TransmitResultCallback(TransmitRequestSender sender, List<TransmitRequest> entities) {
        this.sender = sender;
        this.entities = entities;
    }

    @Override
    public final void onSuccess(@NonNull DeleteIdsResponse2 response) throws Throwable {
        // Suspicious only when the field is present and equal to 1.
        boolean endSuspicious = response.getSuspicious() != null && response.getSuspicious().intValue() == 1;

        if (endSuspicious) {
            // In that case the database is deleted and neither request nor placement cleanup runs.
            CursorMapper.deleteDatabase("when suspicious!");
        } else {
            if (response.isSuccess()) {
                this.sender.deleteTransmitRequests(this.entities);
            }

            // Runs whether or not the reply reports success.
            this.sender.dataSource.deleteItems(response.getDeleteIds());
        }
    }

    @Override
    public final void onFailure(int statusCode, @Nullable String message, @Nullable Throwable e) {
    }
}
