package com.dalsaria.euthenia.core.domain.interactor.event;

import com.dalsaria.euthenia.provider.ad.response.AckResponse;
import com.dalsaria.euthenia.provider.net.request.LoggingCallback;
import com.dalsaria.euthenia.provider.net.request.Request;
import com.dalsaria.euthenia.provider.network.url.DomainUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the host app's events (1 started, 2 exited) to the activity-info URL. Events reported
 * while it is stopped wait and are sent when it starts or resumes.
 */
public class EventReporter {

    private static final String TAG = EventReporter.class.getSimpleName();

    /**
     * Events reported while stopped, in the order they came. Guarded by this object's lock, as are
     * running and the flush in start.
     */
    private final List<Integer> pending = new ArrayList<>();
    private boolean running;

    public synchronized void start() {
        running = true;
        // Pending events go out in report order, then the list is cleared, still under the lock,
        // so none is sent twice or lost to a concurrent report.
        for (Integer event : pending) {
            send(event);
        }
        pending.clear();
    }

    public synchronized void stop() {
        running = false;
    }

    /**
     * Same as start: flushes anything reported while stopped.
     */
    public void resume() {
        start();
    }

    public synchronized void report(int event) {
        if (running) {
            send(event);
        } else {
            pending.add(event);
        }
    }

    /**
     * "time" is taken when sending, so a queued event carries its flush time, not the time it was
     * reported.
     */
    private void send(int event) {
        Request.newRequest(DomainUrls.postActivityInfoUrl(), new AckResponse())
                .addParameter("event", event)
                .addParameter("time", System.currentTimeMillis())
                .usePost()
                .setListener(new LoggingCallback(TAG, "event"))
                .execute();
    }
}
