/*
 * Serializable type with no fields or methods of its own.
 */
package com.dalsaria.euthenia.provider.ad.model;

import java.io.Serializable;

public class AdPlaceholder implements Serializable {
}
