package com.dalsaria.euthenia.ui.style.container;

/**
 * A splash container: while it shows, the manager reports a splash or exit ad on screen.
 */
public interface SplashStyle {
}
