/*
 * Handles the result of one monitor ping. It decides whether the cached record is removed or kept
 * for a later try, then reports the outcome through MonitorReporter.
 */
package com.dalsaria.euthenia.report;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.ad.model.MonitorCache;
import com.dalsaria.euthenia.provider.ad.response.MonitorFakeResponse;
import com.dalsaria.euthenia.provider.net.request.ResultCallback;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public final class MonitorResultCallback implements ResultCallback<MonitorFakeResponse> {
    final MonitorCache entity;
    final MonitorReporter reporter;

    public MonitorResultCallback(MonitorReporter reporter, MonitorCache entity) {
        this.reporter = reporter;
        this.entity = entity;
    }

    @Override
    public final void onSuccess(@NonNull MonitorFakeResponse response) {
        this.reporter.deleteMonitorCache(this.entity);
        // The record is deleted before the success report is sent.
        this.reporter.reportResult(true, response.toString(), this.entity);
    }

    @Override
    public final void onFailure(int statusCode, @Nullable String message, @Nullable Throwable e) {
        // With no exception the failure is treated as final and the record is removed.
        if (e == null) {
            this.reporter.deleteMonitorCache(this.entity);
        } else {
            // Only host-lookup and timeout failures keep the record, so a later handleData call
            // can send it again.
            boolean needContinue = e instanceof UnknownHostException || e instanceof TimeoutException || e instanceof SocketTimeoutException;

            if (!needContinue) {
                this.reporter.deleteMonitorCache(this.entity);
            }
        }

        // A failure report is sent on every path; its message is empty when no exception was
        // given.
        this.reporter.reportResult(false, e == null ? "" : e.getMessage(), this.entity);
    }
}
