package com.dalsaria.euthenia.provider.ad.response;

import org.json.JSONObject;

/**
 * Empty http response model for common use.
 */
public class EmptyResponse extends BaseResponse {

    /**
     * The body is never read, so only code and msg are filled.
     */
    @Override
    protected void parseBody(JSONObject jsonObject) throws Throwable {
        // ignore anything
    }
}
