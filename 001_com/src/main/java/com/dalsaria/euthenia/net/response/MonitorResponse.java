/*
 * Holds success and error strings that callers assign directly; parse reads code and message and
 * then fails in parseFields.
 */
package com.dalsaria.euthenia.net.response;

import com.dalsaria.euthenia.provider.bll.exception.ProviderException;

import org.json.JSONObject;

public final class MonitorResponse extends ApiResponse {

  public String succeedStr;
  public String errorStr;

  @Override
  public final String toString() {
    // Appends both strings after the base class text.
    return super.toString() + "]]]]MonitorFakeHttpResponse{" +
        "succeedStr='" + succeedStr + '\'' +
        ", errorStr='" + errorStr + '\'' +
        '}';
  }

  /**
   * Parsing is not supported; any attempt throws ProviderException.
   */
  @Override
  protected final void parseFields(final JSONObject jsonObject) {
    throw new ProviderException("Fake http response for Monitor!");
  }
}
