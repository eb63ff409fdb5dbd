package com.dalsaria.euthenia.ui.style.container;

/**
 * A corner container: the only kind whose corner can be chosen with setAdContainerAlign.
 */
public interface CornerStyle {
}
