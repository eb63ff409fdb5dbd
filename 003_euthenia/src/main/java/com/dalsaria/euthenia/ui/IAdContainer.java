/*
 * Public contract of an ad container. The open variants start one display and close ends it;
 * setters configure the listener, parent view, alignment and timeout, and two queries report
 * display state.
 */
package com.dalsaria.euthenia.ui;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.dalsaria.euthenia.manager.OnAdDisplayListener;

public interface IAdContainer {

    void open();

    void openedNoRemove();

    void open(boolean autoRemove);

    void close();

    void setOnAdDisplayListener(@Nullable OnAdDisplayListener displayListener);

    void setParentView(ViewGroup parentView);

    boolean isDisplaying();

    boolean isBeforeDisplaying();

    void setAdContainerAlign(AdContainerAlign align);

    void setTimeOut(int timeOut);
}
