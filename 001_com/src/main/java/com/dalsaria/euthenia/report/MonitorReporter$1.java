package com.dalsaria.euthenia.report;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.sdk.base.data.entity.MonitorRecord;
import com.dalsaria.euthenia.request.core.ResponseCallback;
import com.dalsaria.euthenia.net.response.ApiResponse;
import com.dalsaria.euthenia.net.response.MonitorResponse;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

/**
 * Handles the response of a monitor request and decides whether its cached record is kept for a
 * retry.
 */
public final class MonitorReporter$1 implements ResponseCallback {
    final MonitorRecord entity;
    final MonitorReporter reporter;

    public MonitorReporter$1(MonitorReporter reporter, MonitorRecord entity) {
        this.reporter = reporter;
        this.entity = entity;
    }

    @Override
    public final void onSuccess(@NonNull ApiResponse response) {
        MonitorResponse resp = (MonitorResponse) response;
        // On success the record is removed before the result is reported.
        this.reporter.deleteMonitorCache(this.entity);
        this.reporter.reportResult(true, resp.toString(), this.entity);
    }

    @Override
    public final void onError(@Nullable Throwable e) {
        // A null error is treated as final and the record is dropped.
        if (e == null) {
            this.reporter.deleteMonitorCache(this.entity);
        } else {
            boolean needContinue;

            // Only unknown-host and timeout failures keep the record for a later retry. Every
            // other error drops it.
            if ((e instanceof UnknownHostException || e instanceof TimeoutException || e instanceof SocketTimeoutException) || e instanceof SocketTimeoutException) {
                needContinue = true;
            } else {
                needContinue = false;
            }

            if (!needContinue) {
                this.reporter.deleteMonitorCache(this.entity);
            }
        }

        // Every failure is reported, with an empty message when the error is null.
        this.reporter.reportResult(false, e == null ? "" : e.getMessage(), this.entity);
    }
}
