/*
 * Teardown that close() posts to the main thread after it marks the record closed: it calls
 * show(ad, false) on the presenter, tells the listener onClosed, then unbinds the view, removes it
 * from its parent and releases the model.
 */
package com.dalsaria.euthenia.ui;

import android.view.View;

final class ClosedTask implements Runnable {

    final FactoryAdContainer container;

    ClosedTask(FactoryAdContainer container) {
        this.container = container;
    }

    @Override
    public final void run() {
        container.displayer.show(container.ad, false);

        if (container.adDisplayListener != null) {
            container.adDisplayListener.onClosed();
        }

        View view = container.getView();
        if (view != null) {
            // Unbind and release failures are swallowed so the remaining teardown steps still run.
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
