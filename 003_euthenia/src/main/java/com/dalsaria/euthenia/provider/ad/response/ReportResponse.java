/*
 * Response whose body parsing reads nothing, so it keeps only what BaseResponse holds.
 */
package com.dalsaria.euthenia.provider.ad.response;

import org.json.JSONObject;

public class ReportResponse extends BaseResponse {
    public ReportResponse() {
    }

    @Override
    protected void parseBody(JSONObject body) throws Throwable {
    }
}
