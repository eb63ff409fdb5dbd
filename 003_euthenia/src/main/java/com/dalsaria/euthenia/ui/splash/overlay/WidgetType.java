/*
 * Overlay widget kinds that WidgetFactory.create maps to classes; UNKNOWN yields null.
 */
package com.dalsaria.euthenia.ui.splash.overlay;

public enum WidgetType {
    COUNTDOWN,
    APP_ICON,
    SPLASH_TIP,
    SKIP,
    AD_FONT,
    AD_SKIP,
    UNKNOWN

}
