/*
 * Fans package events out to registered StatusListener objects: dispatchEvent passes each package
 * name and status to every listener in registration order. getInstance lazily creates one shared
 * hub, and the copy-on-write list lets dispatch iterate a snapshot while listeners are added or
 * removed.
 */
package com.dalsaria.euthenia.receiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerHub {
    private List<StatusListener> listeners = new CopyOnWriteArrayList<>();
    public static ListenerHub instance;

    public static ListenerHub getInstance() {
        if (instance == null) {
            instance = new ListenerHub();
        }
        return instance;
    }

    public void addListener(StatusListener listener) {
        listeners.add(listener);
    }

    public void removeListener(StatusListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void dispatchEvent(String packageName, int stat) {
        for (StatusListener listener : listeners) {
            listener.onPackageEvent(packageName, stat);
        }
    }
}
