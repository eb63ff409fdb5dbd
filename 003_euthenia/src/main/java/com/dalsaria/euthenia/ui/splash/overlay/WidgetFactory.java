/*
 * Maps a WidgetType constant to a new overlay widget built on the application context, then
 * attaches it to the BaseWidget given at construction. The caller gets back a widget that its own
 * attachTo has already placed in that container, or null. A factory made with the no-argument
 * constructor has a null parent, and the shown widgets' attachTo methods add views to that
 * container.
 */
package com.dalsaria.euthenia.ui.splash.overlay;

import android.content.Context;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.ui.ad2.BaseWidget;
import com.dalsaria.euthenia.ui.splash.overlay.widget.AdSkipWidget;
import com.dalsaria.euthenia.ui.splash.overlay.widget.AdTagWidget;
import com.dalsaria.euthenia.ui.splash.overlay.widget.AppIconWidget;
import com.dalsaria.euthenia.ui.splash.overlay.widget.CountdownWidget;
import com.dalsaria.euthenia.ui.splash.overlay.widget.SkipWidget;
import com.dalsaria.euthenia.ui.splash.overlay.widget.SplashTipWidget;

public class WidgetFactory {

    private BaseWidget parent;

    public WidgetFactory() {

    }

    public WidgetFactory(BaseWidget parent) {
        this.parent = parent;
    }

    /**
     * Constants are compared by identity, so UNKNOWN, null or a constant of any other enum falls
     * through and returns null. AD_FONT gives an AdTagWidget and AD_SKIP gives an AdSkipWidget.
     */
    public BaseAdWidget create(Enum type) {
        BaseAdWidget widget = null;
        final Context context = DalsariaAdManager.getInstance().getApplicationContext();
        if (type == WidgetType.COUNTDOWN) {
            widget = new CountdownWidget(context);
        } else if (type == WidgetType.APP_ICON) {
            widget = new AppIconWidget(context);
        } else if (type == WidgetType.SPLASH_TIP) {
            widget = new SplashTipWidget(context);
        } else if (type == WidgetType.AD_FONT) {
            widget = new AdTagWidget(context);

        } else if (type == WidgetType.AD_SKIP) {
            widget = new AdSkipWidget(context);
        } else if (type == WidgetType.SKIP) {
            widget = new SkipWidget(context);
        }


        if (null != widget){
            widget.attachTo(parent);
        }
        return widget;
    }
}
