/*
 * Posted when the ad view is detached from its window during the display phase: calls show(ad,
 * false), tells the listener onTerminated, then unbinds, removes the view and releases the model.
 */
package com.dalsaria.euthenia.ui;

import android.view.View;

final class TerminatedTask implements Runnable {

    final FactoryAdContainer container;

    TerminatedTask(FactoryAdContainer container) {
        this.container = container;
    }

    @Override
    public final void run() {
        container.displayer.show(container.ad, false);

        if (container.adDisplayListener != null) {
            container.adDisplayListener.onTerminated();
        }

        View view = container.getView();
        // getView may be null here when the view was collected, in which case unbind is skipped
        // and removeFromParent returns false.
        if (view != null) {
            try {
                container.adWrapper.viewBinder.unbind(view);
            } catch (Throwable ignored) {
            }
        }

        FactoryAdContainer.removeFromParent(container.getContext(), container.getView(), container.getParentView());

        if (container.ad != null) {
            try {
                container.adWrapper.modelBinder.release(container.ad);
            } catch (Throwable ignored) {
            }
        }
        container.adDisplayListener = null;
    }
}
