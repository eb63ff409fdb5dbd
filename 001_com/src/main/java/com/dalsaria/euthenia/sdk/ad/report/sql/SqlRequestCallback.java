/*
 * On a successful acknowledgement, sets the isRequsetSql flag in the dbfile preferences; a failure
 * leaves the flag unset.
 */
package com.dalsaria.euthenia.sdk.ad.report.sql;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.ad.response.AckResponse;
import com.dalsaria.euthenia.provider.net.request.ResultCallback;

public final class SqlRequestCallback implements ResultCallback<AckResponse> {
    final SqlRequestRecorder recorder;

    public SqlRequestCallback(SqlRequestRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void onSuccess(@NonNull AckResponse response) {
        // commit writes synchronously on the calling thread, unlike the apply used for the device
        // info flag.
        DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences("dbfile", Context.MODE_PRIVATE).edit().putBoolean("isRequsetSql", true).commit();
    }

    @Override
    public final void onFailure(int statusCode, @Nullable String message, @Nullable Throwable e) {
    }
}
