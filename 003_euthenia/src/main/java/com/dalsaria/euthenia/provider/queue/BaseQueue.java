package com.dalsaria.euthenia.provider.queue;

import android.support.annotation.Nullable;

import com.dalsaria.euthenia.util.DeviceIdUtils;
import com.dalsaria.euthenia.util.Logger;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Single-worker queue: items are stored through handleItem, also reloaded from loadItems, and
 * handed to process at most once per delayMillis.
 */
public abstract class BaseQueue<T> implements Runnable {

    private static final String TAG = "BaseQueue";

    protected LinkedList<T> queue = new LinkedList<>();
    protected long delayMillis = 6000L;
    private boolean running = false;
    private AtomicLong lastRunTime = new AtomicLong(0);

    public void enqueue(T item) {
        if (null == item) {
            return;
        }
        // Locking on this serializes enqueue with the worker's refill and startWorker.
        synchronized (this) {
            try {
                handleItem(item);
            } catch (Throwable e) {
                Logger.logError(TAG, e);
            }
            // The item is put at the head, so newer items are processed first; equal items are not
            // added twice.
            if (!queue.contains(item)) {
                queue.addFirst(item);
            }
            startWorker();
        }
    }

    public void enqueueAll(List<T> data) throws Throwable {
        if (null == data) {
            return;
        }
        if (null == queue) {
            queue = new LinkedList<>();
        }

        synchronized (this) {
            // Items are only added in memory while a worker runs; otherwise the new worker reloads
            // them through loadItems.
            for (T p : data) {
                handleItem(p);
                if (running) {
                    queue.addFirst(p);
                }
            }
            if (!running) {
                startWorker();
            }
        }
    }

    protected synchronized boolean isEmpty() {
        return null == queue || queue.isEmpty();
    }

    protected synchronized T dequeue() {
        if (isEmpty()) {
            return null;
        }
        try {
            return queue.removeFirst();
        } catch (Throwable e) {
            Logger.logError(TAG, e);
        }
        return null;
    }

    private void reset(boolean drained) {
        if (null == queue) {
            return;
        }
        synchronized (this) {
            // An item enqueued after the loop found the queue empty starts a new worker, which
            // reloads it.
            boolean enqueuedLate = drained && !queue.isEmpty() && DeviceIdUtils.isEnabled();
            queue.clear();
            running = false;
            if (enqueuedLate) {
                startWorker();
            }
        }
    }

    protected synchronized int size() {
        if (isEmpty()) {
            return 0;
        } else {
            return queue.size();
        }
    }

    @Override
    public void run() {
        boolean drained = false;
        try {
            fillFromSource();
            // The loop stops when the queue is empty or DeviceIdUtils.isEnabled() turns false.
            while (!isEmpty() && DeviceIdUtils.isEnabled()) {
                long lastTime = lastRunTime.get();
                long deltaTime = System.currentTimeMillis() - lastTime;
                if (deltaTime < delayMillis) {
                    // Waits out the rest of the interval, at least 100 ms; for example a 6000 ms
                    // delay with 4500 ms gone sleeps 1500 ms.
                    long sleepTime = Math.max(100, delayMillis - deltaTime);
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        Logger.logError(TAG, e);
                    }
                }

                process();

                // The time is taken after process, so the delay counts from the end of one step to
                // the start of the next.
                lastRunTime.set(System.currentTimeMillis());

                if (DeviceIdUtils.isEnabled()) {
                    if (isEmpty()) {
                        fillFromSource();
                    }
                } else {
                    break;
                }
            }
            drained = true;
        } catch (Throwable e) {
            Logger.logError(TAG, e);
        }
        // Clearing the queue and running flag lets a later enqueue start a fresh worker.
        reset(drained);
    }

    public void startWorker() {
        synchronized (this) {
            try {
                // The running flag ensures at most one worker thread at a time.
                if (!running) {
                    running = true;
                    new Thread(this).start();
                }
            } catch (Throwable e) {
                Logger.logError(TAG, e);
                // If the thread cannot start, the flag is cleared so a later call can try again.
                running = false;
            }
        }
    }

    protected abstract void process();

    private void fillFromSource() {
        synchronized (this) {
            List<T> items = loadItems();
            if (null != items) {
                for (T p : items) {
                    if (!queue.contains(p)) {
                        queue.add(p);
                    }
                }
            }
        }
    }

    @Nullable
    protected abstract List<T> loadItems();

    protected abstract void handleItem(T item) throws Throwable;

    protected void setDelay(Long delay) {
        this.delayMillis = delay;
    }

}
