/*
 * Response model whose parseBody always throws ProviderException, so fromJson on it never returns
 * normally, although code and msg are read first. Its two strings are filled only through the
 * setters, and toString appends them after the base text.
 */
package com.dalsaria.euthenia.provider.ad.response;

import org.json.JSONObject;

import com.dalsaria.euthenia.provider.bll.exception.ProviderException;

public class MonitorFakeResponse extends BaseResponse {
    private String succeedStr;
    private String errorStr;

    public String getSucceedStr() {
        return succeedStr;
    }

    public void setSucceedStr(String succeedStr) {
        this.succeedStr = succeedStr;
    }

    public void setErrorStr(String errorStr) {
        this.errorStr = errorStr;
    }

    public String getErrorStr() {
        return errorStr;
    }

    @Override
    public String toString() {
        return super.toString() + "]]]]" + "MonitorFakeHttpResponse{" +
                "succeedStr='" + succeedStr + '\'' +
                ", errorStr='" + errorStr + '\'' +
                '}';
    }

    @Override
    protected void parseBody(JSONObject jsonObject) throws Throwable {
        throw new ProviderException("Fake http response for Monitor!");
    }
}
