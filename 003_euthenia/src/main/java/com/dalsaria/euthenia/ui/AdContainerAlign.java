package com.dalsaria.euthenia.ui;

/**
 * The parent corner a corner ad is pinned to; DEFAULT is bottom-right.
 */
public enum AdContainerAlign {
    DEFAULT, LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
}
