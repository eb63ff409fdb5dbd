package com.dalsaria.euthenia.core.data.support.sdk.task;

import com.dalsaria.euthenia.b.b.a.pool.ResultCallback;
import com.dalsaria.euthenia.core.domain.interactor.info.AdInfoRequester;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.database.SdkPrefs;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Asks again for the SDK switch once the time the server gave for the next check has passed; it
 * looks every ten minutes.
 */
public class ScheduleTask implements Runnable {

    /**
     * Ten minutes in milliseconds: 600000.
     */
    private static final long PERIOD = 10 * 60 * 1000L;
    private static Timer timer;

    @Override
    public void run() {
        // Only the first run creates the timer; later runs return, so the schedule exists once per
        // process.
        synchronized (ScheduleTask.class) {
            if (null != timer) {
                return;
            }
            // A daemon timer, so it does not keep the process alive.
            timer = new Timer("EutheniaSchedule", true);
        }
        // The first check comes one period after start, not at once.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (SdkPrefs.isSdkSwitchExpired()) {
                    DalsariaAdManager manager = DalsariaAdManager.getInstance();
                    // Results and errors are discarded here.
                    new AdInfoRequester().request(manager.getChannel(), manager.getKey(), new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean available) {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
                }
            }
        }, PERIOD, PERIOD);
    }
}
