/*
 * Holds fixed endpoint addresses for terminal and app info and activation, each built once when
 * the class loads by appending a path to the production base.
 */
package com.dalsaria.euthenia.provider.network.url;

public final class ApiUrls {
    private ApiUrls() {
    }

    public static final String baseUrl = "http://esmapi.tvads.example/";
    /**
     * No endpoint constant here uses the test base address.
     */
    public static final String testBaseUrl = "http://esmapitest.tvads.example/";

    public static final String terminalInfoUrl = baseUrl + "dbzs/m1/terminalInfo.do";
    public static final String appInfoUrl = baseUrl + "dbzs/m1/appInfo.do";
    public static final String terminalActiveUrl = baseUrl + "dbzs/m1/terminalActive.do";
    public static final String appActiveInfoUrl = baseUrl + "dbzs/m1/appActiveInfo.do";

}
