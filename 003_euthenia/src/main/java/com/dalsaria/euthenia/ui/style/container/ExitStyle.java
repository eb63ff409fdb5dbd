package com.dalsaria.euthenia.ui.style.container;

/**
 * An exit container: its ad shows in its own dialog, and a push app may follow it.
 */
public interface ExitStyle {
}
