/*
 * On a successful acknowledgement, sets isUploadDeviceInfos in the dbfile preferences to mark
 * device info as uploaded. A failure leaves the flag unset.
 */
package com.dalsaria.euthenia.upload;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.ad.response.AckResponse;
import com.dalsaria.euthenia.provider.net.request.ResultCallback;

public final class DeviceInfoUploadCallback implements ResultCallback<AckResponse> {
    final DeviceInfoUploader uploader;

    public DeviceInfoUploadCallback(DeviceInfoUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void onSuccess(@NonNull AckResponse response) {
        // apply writes asynchronously, so the flag may not be on disk yet when this returns.
        DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences("dbfile", Context.MODE_PRIVATE).edit().putBoolean("isUploadDeviceInfos", true).apply();
    }

    @Override
    public final void onFailure(int statusCode, @Nullable String message, @Nullable Throwable e) {
    }
}
