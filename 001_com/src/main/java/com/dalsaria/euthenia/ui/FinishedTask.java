/*
 * Posted by onFinished on the main thread: calls show(ad, false) on the presenter and tells the
 * listener onFinished, then, only in auto mode, unbinds, removes the view and releases the model.
 */
package com.dalsaria.euthenia.ui;

import android.view.View;

final class FinishedTask implements Runnable {

    final FactoryAdContainer container;

    FinishedTask(FactoryAdContainer container) {
        this.container = container;
    }

    @Override
    public final void run() {
        container.displayer.show(container.ad, false);

        if (container.adDisplayListener != null) {
            container.adDisplayListener.onFinished();
        }

        // After open(false) the view stays attached and the model unreleased, yet the listener is
        // still cleared below.
        if (container.autoOpen) {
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
        }

        container.adDisplayListener = null;
    }
}
