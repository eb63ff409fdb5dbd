/*
 * Holds a log tag and a RequestStub; SqlRequestCallback keeps a reference to it.
 */
package com.dalsaria.euthenia.sdk.ad.report.sql;

import com.dalsaria.euthenia.request.core.RequestStub;

public class SqlRequestRecorder {
    static final String TAG = SqlRequestRecorder.class.getSimpleName();

    private RequestStub requestFactory = new RequestStub();
}
