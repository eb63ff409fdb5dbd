/*
 * Base class for the splash-ad overlay widgets. Each widget is a RelativeLayout that keeps the
 * application context from DalsariaAdManager for building child views, plus a map from SkipElement
 * to child view that callers read through getSubElementsFromWidget. WidgetFactory constructs a
 * subclass and then calls attachTo with the hosting BaseWidget. Subclasses create their views in
 * attachTo, take layout through setWidgetLayoutParams, and hide and drop the views in release.
 */
package com.dalsaria.euthenia.ui.splash.overlay;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.ui.ad2.BaseWidget;
import com.dalsaria.euthenia.ui.splash.overlay.widget.SkipWidget;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAdWidget extends RelativeLayout {
    protected static final String TAG = BaseAdWidget.class.getSimpleName();
    protected Context context;
    protected BaseWidget parent;
    /**
     * Starts empty in every constructor; among the shown widgets, only SkipWidget fills it.
     */
    protected Map<SkipWidget.SkipElement, View> subElements;

    public BaseAdWidget(Context context) {
        super(context);
        // The constructor's context argument is only handed to the superclass; child views are
        // built from the application context returned by DalsariaAdManager.
        this.context = DalsariaAdManager.getInstance().getApplicationContext();
        this.subElements = new HashMap<>();
    }

    public BaseAdWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = DalsariaAdManager.getInstance().getApplicationContext();
        this.subElements = new HashMap<>();
    }

    public BaseAdWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = DalsariaAdManager.getInstance().getApplicationContext();
        this.subElements = new HashMap<>();
    }

    protected void attachTo(BaseWidget container){
        parent = container;
    }

    public abstract void release();

    public abstract void setWidgetLayoutParams(LayoutParams layoutParams);

    /**
     * Returns the field itself, so entries a subclass adds later are seen through the same map.
     */
    public Map<SkipWidget.SkipElement, View> getSubElementsFromWidget() {
        return this.subElements;
    }
}
