/*
 * Posted by onSkipped on the main thread: calls show(ad, false) on the presenter, tells the
 * listener onSkipped, then unbinds and removes the view and releases the model, whatever the auto
 * flag.
 */
package com.dalsaria.euthenia.ui;

import android.view.View;

final class SkippedTask implements Runnable {

    final FactoryAdContainer container;

    SkippedTask(FactoryAdContainer container) {
        this.container = container;
    }

    @Override
    public final void run() {
        container.displayer.show(container.ad, false);

        if (container.adDisplayListener != null) {
            container.adDisplayListener.onSkipped();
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

        // Cleared last so no later task or error callback reaches this listener.
        container.adDisplayListener = null;
    }
}
