/*
 * Posted by onTargetBind so the listener, when set, hears onDisplaying on the main thread; nothing
 * is torn down.
 */
package com.dalsaria.euthenia.ui;

final class DisplayingTask implements Runnable {

    final FactoryAdContainer container;

    DisplayingTask(FactoryAdContainer container) {
        this.container = container;
    }

    @Override
    public final void run() {
        if (container.adDisplayListener != null) {
            container.adDisplayListener.onDisplaying();
        }
    }
}
