/*
 * Runs a background loop over an in-memory list that a subclass fills from storage. start launches
 * at most one thread on this object, and run loads items through fetchItems. It then calls process
 * while items remain and DeviceIdUtils.isEnabled holds, pacing calls by intervalMillis. enqueue
 * writes each item through persist and either adds it to the running list or starts a new run.
 * This object's monitor guards the list and the running flag and is shared by subclasses.
 */
package com.dalsaria.euthenia.net.queue;

import android.support.annotation.Nullable;

import com.dalsaria.euthenia.util.DeviceIdUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public abstract class QueueWorker<T> implements Runnable {

  protected LinkedList<T> pendingItems = new LinkedList<>();
  protected long intervalMillis = 6000;
  private boolean running = false;

  // 频率控制
  private AtomicLong lastRunTime = new AtomicLong(0);

  private final String TAG = getClass().getSimpleName();

  /**
   * Persists first in every case. While a run is active, the item goes to the front unless an
   * equal one is already pending. Otherwise it is not added here, and the new run picks it up
   * through fetchItems.
   */
  public final void enqueue(T item) {
    synchronized (QueueWorker.this) {
      try {
        persist(item);
      } catch (Throwable ignored) {
      }
      if (running) {
        if (!pendingItems.contains(item)) {
          pendingItems.addFirst(item);
        }
      } else {
        start();
      }
    }
  }

  protected final synchronized boolean isQueueEmpty() {
    return pendingItems == null || pendingItems.isEmpty();
  }

  /**
   * Takes from the front, so an item enqueued during a run is handled before older ones; returns
   * null when the list is empty.
   */
  protected final synchronized T poll() {
    if (isQueueEmpty()) {
      return null;
    }

    try {
      return pendingItems.removeFirst();
    } catch (Throwable ignore) {
    }
    return null;
  }

  protected final synchronized int queueSize() {
    if (isQueueEmpty()) {
      return 0;
    }
    return pendingItems.size();
  }

  @Override
  public void run() {
    boolean drained = false;
    try {
      // 队列首次填充
      fillFromSource();

      // 队列非空且当前网络正常时，循环发送
      while (!isQueueEmpty() && DeviceIdUtils.isEnabled()) {
        // lastRunTime starts at zero and keeps its value across runs. Example: with an interval of
        // 6000, a previous call 4000 ms ago gives a 2000 ms sleep; one 5950 ms ago gives 50,
        // raised to the 100 ms floor.
        long lastTime = lastRunTime.get();
        long delta = System.currentTimeMillis() - lastTime;
        if (delta < intervalMillis) {
          long sleepTime = Math.max(100, intervalMillis - delta);
          try {
            Thread.sleep(sleepTime);
          } catch (InterruptedException ignored) {
          }
        }
        process();
        lastRunTime.set(System.currentTimeMillis());

        if (!DeviceIdUtils.isEnabled()) {
          break;
        }
        // 每次发送完毕后，检查本地缓存
        if (isQueueEmpty()) {
          fillFromSource();
        }
      }
      drained = true;
    } catch (Throwable ignored) {
    }

    // Leftover items are dropped on exit because the persistent store, not this list, holds them;
    // an item enqueued after the loop found the queue empty starts a new run, which reloads it.
    if (pendingItems == null) return;
    synchronized (QueueWorker.this) {
      // Leftovers after a clean finish with the check enabled come from enqueue calls after the
      // loop's last check. start runs after running is cleared, so it launches a fresh thread.
      boolean enqueuedLate = drained && !pendingItems.isEmpty() && DeviceIdUtils.isEnabled();
      QueueWorker.this.pendingItems.clear();
      QueueWorker.this.running = false;
      if (enqueuedLate) {
        start();
      }
    }
  }

  /**
   * running is set before the thread starts, so calls made under the monitor launch at most one
   * thread; if thread creation throws, the flag is reset so a later call can retry.
   */
  public final void start() {
    synchronized (QueueWorker.this) {
      try {
        // 启动线程
        if (!running) {
          running = true;
          new Thread(QueueWorker.this).start();
        }
      } catch (Throwable ignored) {
        running = false;
      }
    }
  }

  protected abstract void process();

  /**
   * Appends fetched items that are not already present by equals; a null result leaves the list
   * unchanged.
   */
  private void fillFromSource() {
    synchronized (QueueWorker.this) {
      List<T> cache = null;
      if ((cache = fetchItems()) != null) {
        for (T item : cache) {
          if (!pendingItems.contains(item)) {
            pendingItems.add(item);
          }
        }
      }
    }
  }

  @Nullable
  protected abstract List<T> fetchItems();

  protected abstract void persist(final T item);

  protected final void setIntervalMillis(Long interval) {
    QueueWorker.this.intervalMillis = interval;
  }
}
