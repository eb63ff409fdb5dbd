/*
 * Marker interface with no members.
 */
package com.dalsaria.euthenia.ui.style.video;

public interface VideoAdTag {
}
