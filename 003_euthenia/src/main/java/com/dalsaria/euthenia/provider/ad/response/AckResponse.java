/*
 * Response whose body parsing reads nothing, so it holds no data beyond BaseResponse.
 */
package com.dalsaria.euthenia.provider.ad.response;

import org.json.JSONObject;

public class AckResponse extends BaseResponse {

    public AckResponse() {
    }

    @Override
    protected void parseBody(JSONObject body) throws Throwable {

    }
}
