/*
 * Posted by onTriggered on the main thread: the only task that calls show with true, then it tells
 * the listener onTriggered and, like the other ending tasks, unbinds and removes the view and
 * releases the model.
 */
package com.dalsaria.euthenia.ui;

import android.view.View;

final class TriggeredTask implements Runnable {

    final FactoryAdContainer container;

    TriggeredTask(FactoryAdContainer container) {
        this.container = container;
    }

    @Override
    public final void run() {
        container.displayer.show(container.ad, true);

        if (container.adDisplayListener != null) {
            container.adDisplayListener.onTriggered();
        }

        View view = container.getView();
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

        // Cleared so later callbacks reach no listener.
        container.adDisplayListener = null;
    }
}
