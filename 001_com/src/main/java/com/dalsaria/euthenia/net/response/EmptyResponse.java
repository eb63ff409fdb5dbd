/*
 * Response with no fields beyond the shared code and message.
 */
package com.dalsaria.euthenia.net.response;

import org.json.JSONObject;

public final class EmptyResponse extends ApiResponse {

  @Override
  protected final void parseFields(final JSONObject jsonObject) {
  }
}
