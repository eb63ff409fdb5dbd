package com.dalsaria.euthenia.report;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.cursor.CursorMapper;
import com.dalsaria.euthenia.provider.ad.response.DeleteIdsResponse2;
import com.dalsaria.euthenia.provider.net.request.ResultCallback;

import java.util.List;

public final class TransmitRequestSender$1 implements ResultCallback<DeleteIdsResponse2> {
    final List entities;
    final TransmitRequestSender sender;

    public TransmitRequestSender$1(TransmitRequestSender sender, List entities) {
        this.sender = sender;
        this.entities = entities;
    }

    @Override
    public final void onSuccess(@NonNull DeleteIdsResponse2 response) throws Throwable {
        DeleteIdsResponse2 resp = response;
        // A null isSuspicious counts as not suspicious. Only the value 1 triggers the database
        // deletion.
        boolean endSuspicious = resp.getSuspicious() != null && resp.getSuspicious().intValue() == 1 ? true : false;

        if (endSuspicious) {
            CursorMapper.deleteDatabase("when suspicious!");
        } else {
            // The sent requests are removed only when the server reports success.
            if (resp.isSuccess()) {
                this.sender.deleteTransmitRequests(this.entities);
            }

            // Ids returned by the server are removed from the item store whether or not the
            // request succeeded.
            this.sender.dataSource.deleteItems(resp.getDeleteIds());
        }
    }

    @Override
    public final void onFailure(int statusCode, @Nullable String message, @Nullable Throwable e) {
    }
}
