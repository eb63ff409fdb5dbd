package com.dalsaria.euthenia.ui;

import android.view.View;

import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.task.AdLoadTask;

/**
 * Main-thread teardown after the ad view leaves the window before playback ends.
 */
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
        if (view != null) {
            try {
                container.adWrapper.viewBinder.unbind(view);
            } catch (Throwable ignored) {
            }
        }

        // The view is usually already detached here; removeView on a non-child is harmless.
        FactoryAdContainer.removeFromParent(container.getContext(), container.getView(), container.getParentView());

        AdLoadTask modelBind = container.adWrapper.modelBinder;
        Request tmpAd = container.ad;
        if (tmpAd != null) {
            try {
                modelBind.release(tmpAd);
            } catch (Throwable ignored) {
            }
        }
        container.adDisplayListener = null;
    }
}
