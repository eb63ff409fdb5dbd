package com.dalsaria.euthenia.report;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.ad.model.MonitorCache;
import com.dalsaria.euthenia.provider.ad.response.MonitorFakeResponse;
import com.dalsaria.euthenia.provider.net.request.ResultCallback;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

/**
 * Handles the response of a monitor request and decides whether its cached record is kept for a
 * retry.
 */
public final class MonitorReporter$1 implements ResultCallback<MonitorFakeResponse> {
    final MonitorCache entity;
    final MonitorReporter reporter;

    public MonitorReporter$1(MonitorReporter reporter, MonitorCache entity) {
        this.reporter = reporter;
        this.entity = entity;
    }

    @Override
    public final void onSuccess(@NonNull MonitorFakeResponse response) {
        MonitorFakeResponse resp = response;
        // On success the record is removed before the result is reported.
        this.reporter.deleteMonitorCache(this.entity);
        this.reporter.reportResult(true, resp.toString(), this.entity);
    }

    @Override
    public final void onFailure(int statusCode, @Nullable String message, @Nullable Throwable e) {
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
