/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.dalsaria.euthenia.request.core;

public final class RequestStub {
}
